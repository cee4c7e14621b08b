/*
 * A GameDetailListFragment that supplies gameStrategyList as its list path and "summary" as its
 * desKey; newInstance stores the game id through withGameId.
 */
package io.melrevan.virtualapp.ui.strategy;

import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.ui.detail.GameDetailListFragment;

/** 攻略: the game's guides from the server. */
public class GameStrategyFragment extends GameDetailListFragment {

    public static GameStrategyFragment newInstance(String gameId) {
        return withGameId(new GameStrategyFragment(), gameId);
    }

    @Override
    protected String listPath() {
        return ServiceInterface.gameStrategyList;
    }

    @Override
    protected String desKey() {
        return "summary";
    }
}
