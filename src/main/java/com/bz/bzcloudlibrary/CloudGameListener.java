/*
 * GameEventDispatcher fans these events out to its listeners; BzCloudManager's implementation
 * posts most of them to the app's BzCloudCallback and ignores onQueueReady and onStatus.
 */
package com.bz.bzcloudlibrary;

import android.content.Intent;

/**
 * Receives the events that GameEventDispatcher fans out.
 */
public interface CloudGameListener {
    void onCancelled();

    void onQueuePosition(int code, int position);

    void onQueueReady();

    void onError(int code, String message);

    void onGameBegin();

    void onStatus(int status);

    void onMessage(String type, String message);

    void onActivityResult(int requestCode, int resultCode, Intent intent);

    void onCode(int code);
}
