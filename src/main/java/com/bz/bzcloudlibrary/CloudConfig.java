/*
 * Static fields shared across the process: CloudSdk writes them, and AppLog, AppSettings and
 * CloudGameApi read them.
 */
package com.bz.bzcloudlibrary;

import android.content.Context;

/**
 * Process-wide settings of the cloud-game library, filled by CloudSdk.init and setDeviceId.
 */
public class CloudConfig {
    public static Context context;
    public static String modelName;
    public static String deviceId;
    public static boolean debug;
}
