/*
 * Stand-in for the cloud-game streaming engine's settings: the mode a game is started in.
 */
package com.zjrx.jyengine;

public class JyConfig {

    public enum START_GAME_MODE {
        GAME_MODE_NORMAL
    }
}
