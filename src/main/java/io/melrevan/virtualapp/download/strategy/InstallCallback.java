package io.melrevan.virtualapp.download.strategy;

/** Asked by FeDownloadManager when installing needs the "install unknown apps" permission. */
public interface InstallCallback {
    /**
     * Called when installing needs the "install unknown apps" permission.
     */
    void onRequestInstallPermission();
}
