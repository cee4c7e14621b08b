/*
 * Receives game download events from FeDownloadManager. Only onSpeed has an empty default body, so
 * every other method must be implemented.
 */
package io.melrevan.virtualapp.download.strategy;

import io.melrevan.virtualapp.bean.GameDownloadBean;

/**
 * Listener of FeDownloadManager's game downloads (addListener/removeListener).
 */
public interface DownloadCallback {

    void onContentLength(long length);

    /**
     * downloaded and total are byte counts for the whole task, summed over its ranges.
     */
    void onProgress(GameDownloadBean bean, long downloaded, long total);

    /** A task started, paused or finished; listeners re-read the status. */
    void onDownloadStateChanged(GameDownloadBean bean);

    void onDownloadComplete(GameDownloadBean bean, String filePath);

    void onError(int code, String msg);

    void onPause();

    /**
     * progress is a percentage from 0 to 100.
     */
    void onUnzipProgress(GameDownloadBean bean, int progress);

    default void onSpeed(long speed) {
    }
}
