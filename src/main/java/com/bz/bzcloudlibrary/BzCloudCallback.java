/*
 * The app implements this callback to follow a cloud game; BzCloudManager calls each method from a
 * Runnable posted to the main looper, and skips the call when no callback is set.
 */
package com.bz.bzcloudlibrary;

import android.content.Intent;

/**
 * What the app hears about a cloud game started through BzCloudManager, always on the main thread.
 */
public interface BzCloudCallback {
    void onShare(String gameKey, String type);

    void onError(int code, String msg);

    void onOnlineTime(int onlineTime);

    void onBuyVip();

    /** status 201: waiting at position; 200: a slot is free, position is the seconds left. */
    void onQueueStatus(int status, int position);

    void onGameBegin();

    void onValidTime(int validTime);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onQueueCancel();
}
