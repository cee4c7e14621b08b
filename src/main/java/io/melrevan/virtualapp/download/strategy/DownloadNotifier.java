/*
 * Receives reports from a running DownloadTask. onStart comes once the block is ready, and
 * onProgress comes at most every 200 ms. onUnzip comes during unpacking. Each run ends with
 * onPause, onComplete or onError.
 */
package io.melrevan.virtualapp.download.strategy;

import io.melrevan.virtualapp.bean.GameDownloadBean;

/**
 * What a running download task reports; FeDownloadManager's notifier fans it out to the listeners.
 */
public interface DownloadNotifier {

    void onPause();

    void onRequestInstallPermission();

    void onStart(GameDownloadBean info);

    void onMessage(String message);

    /**
     * apkPath is the path returned by the task's finish step.
     */
    void onComplete(GameDownloadBean info, String apkPath);

    void onError(int code, String msg);

    void onProgress(GameDownloadBean info, long progressSoFar, long total);

    void onSpeed(long speed);

    void onUnzip(GameDownloadBean info, int progress);
}
