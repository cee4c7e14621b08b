/*
 * Supplies the archive list endpoint and the "des" text key to GameDetailListFragment, which does
 * the fetching and drawing; row titles use the default "title" key.
 */
package io.melrevan.virtualapp.ui.detail;

import io.melrevan.virtualapp.ServiceInterface;

/** 存档: the game's shared saves from the server. */
public class GameDetailArchiveFragment extends GameDetailListFragment {

    public static GameDetailArchiveFragment newInstance(String gameId) {
        return withGameId(new GameDetailArchiveFragment(), gameId);
    }

    @Override
    protected String listPath() {
        return ServiceInterface.gameArchiveList;
    }

    @Override
    protected String desKey() {
        return "des";
    }
}
