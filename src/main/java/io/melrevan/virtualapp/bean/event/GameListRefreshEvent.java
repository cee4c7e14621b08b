package io.melrevan.virtualapp.bean.event;

/**
 * Asks the game lists to reload.
 */
public class GameListRefreshEvent {
}
