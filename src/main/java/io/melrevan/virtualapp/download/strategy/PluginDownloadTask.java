/*
 * Fetches a plugin with a plain GET and no resume. It writes to savePath.tmp and renames that to
 * the save path only after the whole body has arrived, so a partial body never sits at the save
 * path. The listener always hears exactly one of success or failure.
 */
package io.melrevan.virtualapp.download.strategy;

import io.melrevan.virtualapp.bean.PluginDownloadBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches an ad plugin to its save path (a .tmp file renamed when complete) and tells the
 * listener of success or failure.
 */
public class PluginDownloadTask implements Runnable {

    private final PluginDownloadBean bean;
    private final DownloadListener listener;

    public PluginDownloadTask(PluginDownloadBean bean, DownloadListener listener) {
        this.bean = bean;
        this.listener = listener;
    }

    @Override
    public void run() {
        File target = new File(bean.getSavePath());
        File temp = new File(target.getPath() + ".tmp");
        try {
            // The parent folder is made first so the temp file can be opened.
            target.getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(bean.getUrl()).openConnection();
            try {
                // Only 200 is accepted; any other status fails the download without reading the
                // body.
                if (connection.getResponseCode() != 200) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[16 * 1024];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            } finally {
                connection.disconnect();
            }
            // A failed rename is handled like a network error, which removes the temp file and
            // reports failure.
            if (!temp.renameTo(target)) {
                throw new IOException("rename failed");
            }
            listener.onDownloadSuccess(bean);
        } catch (IOException e) {
            // On any failure the temp file is removed so the next attempt starts empty.
            temp.delete();
            listener.onDownloadFailed(bean);
        }
    }
}
