/*
 * Builds a per-package preference key from the switch name, an underscore and the package name,
 * then reads it from the multi-process store so that any process gets the same value. For example,
 * speed_toggle_com.example.game holding true yields 1.
 */
package io.melrevan.virtualapp.manager;

import io.melrevan.virtualapp.utils.multiProcessSp.MultiProcessSp;

/**
 * The in-game plugin switches of a space game (speed-up, auto-click, value search), kept per
 * package in the shared multi-process preferences: 1 = on, 0 = off (the default).
 */
public class PluginManager {

    private static final PluginManager INSTANCE = new PluginManager();

    public static PluginManager getInstance() {
        return INSTANCE;
    }

    public int getSpeedToggle(String packageName) {
        return toggle("speed_toggle", packageName);
    }

    public int getClickToggle(String packageName) {
        return toggle("click_toggle", packageName);
    }

    public int getValueToggle(String packageName) {
        return toggle("value_toggle", packageName);
    }

    private int toggle(String key, String packageName) {
        return MultiProcessSp.getInstance().getBoolean(key + "_" + packageName, false) ? 1 : 0;
    }
}
