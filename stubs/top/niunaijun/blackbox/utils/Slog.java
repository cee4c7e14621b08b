/*
 * Stand-in for the BlackBox virtual engine's log helper: it writes to android.util.Log.
 */
package top.niunaijun.blackbox.utils;

import android.util.Log;

public class Slog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
