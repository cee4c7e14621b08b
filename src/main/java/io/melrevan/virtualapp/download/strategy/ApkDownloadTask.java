/*
 * Downloads a whole file with DownloadTask's flow, using one byte range and the default finish, so
 * the fetched file's path is passed on unchanged.
 */
package io.melrevan.virtualapp.download.strategy;

import io.melrevan.virtualapp.bean.GameDownloadBean;

/**
 * The plain APK download (H5-link games, pkg_type 3 and 4, combined entries): one range, the file
 * handed on as fetched.
 */
public class ApkDownloadTask extends DownloadTask {

    public ApkDownloadTask(GameDownloadBean info) {
        super(info);
    }

    @Override
    protected int blockCount() {
        // For a file of total bytes, the single range is 0 to total-1.
        return 1;
    }
}
