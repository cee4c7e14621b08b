/*
 * Treats one PreferenceHelper string as a comma-joined list: containsValue splits it and matches
 * whole entries only.
 */
package io.melrevan.virtualapp.utils;

import android.text.TextUtils;

import java.util.Arrays;

/** Preferences holding a comma-separated set of values under one key. */
public class SpUtil {
    public static boolean containsValue(String key, String value) {
        String saved = PreferenceHelper.getInstance().getString(key);
        return !TextUtils.isEmpty(saved) && Arrays.asList(saved.split(",")).contains(value);
    }

    public static void addValue(String key, String value) {
        String saved = PreferenceHelper.getInstance().getString(key);
        // Appends without checking for an existing entry, and a value holding a comma later splits
        // into two entries.
        PreferenceHelper.getInstance().putString(key, TextUtils.isEmpty(saved) ? value : saved + "," + value);
    }
}
