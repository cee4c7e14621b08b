package io.melrevan.virtualapp.download.strategy;

/**
 * Told when installing a downloaded game needs the "install unknown apps" permission.
 */
public interface InstallCallback {

    void onRequestInstallPermission();
}
