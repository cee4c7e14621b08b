/*
 * Writes an event code and message to logcat; code 5 with "start" logs as "5: start".
 */
package bzdevicesinfo;

import android.util.Log;

/** Logs an app event under its numeric code. */
public class EventLogger {
    public static void log(int code, String msg) {
        Log.i("EventLogger", code + ": " + msg);
    }
}
