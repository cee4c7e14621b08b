/*
 * Static settings of the running game, backed by the SharedPreferences file bz_cloud_settings.
 * load copies one game's stored values into the fields, which the game screen then reads. Each
 * save method updates its field and stores it under a key the caller builds, so that key must
 * match the one load reads.
 */
package com.bz.bzcloudlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bz.bzcloudlibrary.CloudConfig;

/**
 * In-game settings of the running cloud game. The setting panel saves each choice under a key
 * made from the game key; load(gameKey) reads them back when a game opens.
 */
public class AppSettings {
    private static final String PREFS = "bz_cloud_settings";
    /** Picture grade 0..4 (the engine's grades 6..10). */
    public static int displayGrade = 2;
    public static boolean isFreeCloudGame;
    public static boolean defaultHandle = true;
    /** The player's own gamepad layout (ViewPositionBean JSON), used when defaultHandle is off. */
    public static String handleConfig;
    public static boolean vibration = true;
    /** "0": the mainland servers, which offer the handle and vibration settings. */
    public static String regionCode = "0";

    private static SharedPreferences prefs() {
        // Needs CloudSdk.init to have set CloudConfig.context first.
        return CloudConfig.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void load(String gameKey) {
        SharedPreferences sp = prefs();
        // Clamped to 0..4 with 2 as the default: a stored 7 loads as 4, and -1 loads as 0.
        displayGrade = Math.max(0, Math.min(4, sp.getInt(gameKey + "_displayGrade", 2)));
        defaultHandle = sp.getBoolean(gameKey + "_defaultHandle", true);
        handleConfig = sp.getString(gameKey + "_handleConfig", null);
        // The key is the game key followed directly by vibrator.
        vibration = sp.getBoolean(gameKey + "vibrator", true);
    }

    public static void saveVibration(String key, boolean value) {
        vibration = value;
        // apply writes in the background; the field is already updated for the current run.
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void saveDisplayGrade(String key, int value) {
        // No clamping happens here; the 0..4 range is enforced only when load reads the value
        // back.
        displayGrade = value;
        prefs().edit().putInt(key, value).apply();
    }

    public static void saveDefaultHandle(String key, boolean value) {
        defaultHandle = value;
        prefs().edit().putBoolean(key, value).apply();
    }
}
