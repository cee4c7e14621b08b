/*
 * Sends error messages to android.util.Log only while CloudConfig.debug is set, so nothing is
 * logged until CloudSdk.init turns debug on.
 */
package com.bz.bzcloudlibrary;

import android.util.Log;

/**
 * Log output of the cloud-game library; quiet unless CloudSdk was started in debug mode.
 */
public class AppLog {
    public static void e(String tag, String msg) {
        if (CloudConfig.debug) {
            Log.e(tag, msg);
        }
    }
}
