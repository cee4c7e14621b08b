/*
 * Immutable event pairing a game id with a queue state code. The code is a plain int that is not
 * validated, so listeners compare it against 291 to 294 themselves.
 */
package io.melrevan.virtualapp.bean.event;

/**
 * Cloud-game queue state of a game: 291 ok, 292 error, 293 queueing, 294 cancelled.
 */
public class CloudGameQueueingEvent {

    private final int gameId;
    private final int type;

    public CloudGameQueueingEvent(int gameId, int type) {
        this.gameId = gameId;
        this.type = type;
    }

    public int getGameId() {
        return gameId;
    }

    public int getType() {
        return type;
    }
}
