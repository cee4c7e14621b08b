/*
 * Stores the application context, debug flag, device model and device id in CloudConfig for the
 * rest of the library.
 */
package com.bz.bzcloudlibrary;

import android.app.Application;
import android.os.Build;

/**
 * Entry point of the cloud-game library: keeps the application context, the device model and the
 * device id that the queue and game requests send.
 */
public class CloudSdk {

    /**
     * Call this before any game opens, because AppSettings reads CloudConfig.context.
     */
    public static void init(Application application, boolean debug) {
        CloudConfig.context = application.getApplicationContext();
        CloudConfig.debug = debug;
        CloudConfig.modelName = Build.MODEL;
    }

    public static void setDeviceId(String deviceId) {
        CloudConfig.deviceId = deviceId;
    }
}
