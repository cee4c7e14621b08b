/*
 * Writes each message to logcat at info level under the tag "SearchLogger".
 */
package io.melrevan.virtualapp.utils;

import android.util.Log;

/** Log of the searches made. */
public class SearchLogger {
    private static final String TAG = "SearchLogger";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }
}
