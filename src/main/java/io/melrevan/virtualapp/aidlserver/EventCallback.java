/*
 * A single callback that PluginBinder calls on the main thread for each LaunchEvent it receives.
 */
package io.melrevan.virtualapp.aidlserver;

import bzdevicesinfo.LaunchEvent;

/**
 * Receives the host's LaunchEvents in the plugin process (through PluginBinder).
 */
public interface EventCallback {
    void onEvent(LaunchEvent event);
}
