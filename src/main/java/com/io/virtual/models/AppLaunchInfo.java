/*
 * Copies the fields a launch needs from the virtual space's InstalledAppInfo record into a
 * snapshot of its own.
 */
package com.io.virtual.models;

import android.content.Context;

import top.niunaijun.blackbox.entity.pm.InstalledAppInfo;

/**
 * What is needed to start a game installed in the virtual space: its package, user and APK.
 */
public class AppLaunchInfo {

    public String packageName;
    public int userId;
    public String apkPath;
    public int versionCode;

    public AppLaunchInfo(Context context, InstalledAppInfo info) {
        packageName = info.packageName;
        userId = info.userId;
        apkPath = info.apkPath;
        versionCode = info.versionCode;
    }
}
