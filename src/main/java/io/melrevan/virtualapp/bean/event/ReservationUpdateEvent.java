/*
 * Immutable, and carries only the game id. Listeners cannot tell from it whether the game was
 * reserved or the reservation cancelled.
 */
package io.melrevan.virtualapp.bean.event;

/**
 * Posted when a game is reserved or its reservation cancelled.
 */
public class ReservationUpdateEvent {

    private final int gameId;

    public ReservationUpdateEvent(int gameId) {
        this.gameId = gameId;
    }

    public int getGameId() {
        return gameId;
    }
}
