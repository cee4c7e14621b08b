/*
 * Wraps one SharedPreferences file, named after the package plus "_preferences" and shared with
 * AppGlobals.sPreferences, behind a process-wide singleton. init opens the file at most once and
 * stores it in both places. Every getter and setter goes through prefs, which runs init with the
 * Application itself if nothing has yet. Writes use apply, so they show in memory at once and
 * reach disk later.
 */
package io.melrevan.virtualapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import io.melrevan.virtualapp.AppGlobals;

/**
 * The app's preferences (AppGlobals.sPreferences), usable without a context once
 * {@link #init(Context)} has run in the Application.
 */
public class PreferenceHelper {

    private static final PreferenceHelper INSTANCE = new PreferenceHelper();
    private SharedPreferences mPreferences;

    public static PreferenceHelper getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        // Reuses a file already opened elsewhere, so a second init does not replace it.
        if (AppGlobals.sPreferences == null) {
            AppGlobals.sPreferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        }
        INSTANCE.mPreferences = AppGlobals.sPreferences;
    }

    private SharedPreferences prefs() {
        if (mPreferences == null) {
            init(AppGlobals.getApplication());
        }
        return mPreferences;
    }

    public String getString(String key) {
        // A missing key reads as the empty string rather than null; getInt and getLong likewise
        // fall back to 0.
        return prefs().getString(key, "");
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
