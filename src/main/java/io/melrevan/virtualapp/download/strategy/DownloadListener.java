/*
 * Gets the outcome of one plugin download, with the bean naming the plugin. PluginDownloadTask
 * calls only success or failure.
 */
package io.melrevan.virtualapp.download.strategy;

import io.melrevan.virtualapp.bean.PluginDownloadBean;

/**
 * Outcome of a plugin download (PluginDownloadTask, FeDownloadManager.downloadPlugin,
 * TranslateConfig.loadPlugin).
 */
public interface DownloadListener {

    void onDownloadSuccess(PluginDownloadBean downloadBean);

    void onDownloadFailed(PluginDownloadBean downloadBean);

    void onPause();
}
