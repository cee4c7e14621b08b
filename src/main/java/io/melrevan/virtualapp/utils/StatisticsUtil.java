/*
 * Only logs the event id followed by the map's toString at info level; nothing is sent or stored.
 */
package io.melrevan.virtualapp.utils;

import android.util.Log;

import java.util.Map;

/**
 * Analytics events: an event id and its string attributes, written to the log (no analytics SDK
 * is linked in).
 */
public class StatisticsUtil {

    private static final String TAG = "StatisticsUtil";

    public static void onEvent(String eventId, Map<String, String> params) {
        Log.i(TAG, eventId + " " + params);
    }
}
