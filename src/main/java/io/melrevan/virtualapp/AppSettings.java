/*
 * Lazily creates one shared instance with double-checked locking, the volatile field publishing it
 * fully built to other threads; getNetworkType asks NetworkUtils afresh on each call and caches
 * nothing.
 */
package io.melrevan.virtualapp;

import android.content.Context;

import com.blankj.utilcode.util.NetworkUtils;

/**
 * Device settings the download manager reads.
 */
public class AppSettings {

    private static volatile AppSettings instance;

    public static AppSettings getInstance(Context context) {
        if (instance == null) {
            synchronized (AppSettings.class) {
                if (instance == null) {
                    instance = new AppSettings();
                }
            }
        }
        return instance;
    }

    public NetworkUtils.NetworkType getNetworkType() {
        return NetworkUtils.getNetworkType();
    }
}
