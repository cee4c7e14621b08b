/*
 * Stand-in for the cloud-game streaming engine's log helper: it writes to android.util.Log.
 */
package com.zjrx.common.util;

import android.util.Log;

public class LogUtil {

    public static void d(String msg) {
        Log.d("zjrx", msg);
    }
}
