/*
 * Reads the package name and version code from the ad plugin APK and compares them with what the
 * virtual engine has installed for user 0. It installs only when the file exists and parses as an
 * APK, and the engine either lacks the package or holds an older version. Repeated calls with an
 * unchanged file therefore do nothing.
 */
package io.melrevan.virtualapp.manager;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;

import bzdevicesinfo.AdPluginManager;
import top.niunaijun.blackbox.BlackBoxCore;
import top.niunaijun.blackbox.entity.pm.InstalledAppInfo;

/**
 * Puts the downloaded in-game ad plugin into the plugin process's virtual engine (user 0) when it
 * isn't there yet or a newer one was downloaded, so the games started there find it.
 */
public class PluginLoader {

    public static void load(Context context, boolean is64Bit) {
        File apk = new File(AdPluginManager.getInstance().getPluginPath(context));
        if (!apk.isFile()) {
            return;
        }
        // Flags 0 read only the name and version; a corrupt or partial file gives null and is
        // ignored.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
        if (info == null) {
            return;
        }
        InstalledAppInfo installed = BlackBoxCore.get().getInstalledAppInfo(info.packageName, 0);
        // An equal version skips the install, and so does a file older than the installed one.
        if (installed == null || installed.versionCode < info.versionCode) {
            BlackBoxCore.get().installPackageAsUser(apk, 0);
        }
    }
}
