/*
 * Writes download events to logcat under the DownloadRecords tag.
 */
package bzdevicesinfo;

import android.util.Log;

/**
 * Log of download events worth keeping: a failed plugin download, a retried game download.
 */
public class DownloadRecords {

    private static final String TAG = "DownloadRecords";

    /**
     * @param id  the game id, or an event code for a plugin download
     * @param url the url being downloaded
     */
    public static void record(int id, String url) {
        // For example, id 12 and url u are logged as "12 u".
        Log.i(TAG, id + " " + url);
    }
}
