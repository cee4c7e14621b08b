/*
 * Immutable serializable record of one game id, fixed at construction.
 */
package io.melrevan.virtualapp.bean;

import java.io.Serializable;

/**
 * Which game a package installed in the space was downloaded for (written next to the package).
 */
public class GamePackageInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps a stored copy readable after edits that leave the field
     * unchanged.
     */
    private static final long serialVersionUID = 1L;

    private final int gameId;

    public GamePackageInfo(int gameId) {
        this.gameId = gameId;
    }

    public int getGameId() {
        return gameId;
    }
}
