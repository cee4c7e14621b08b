/*
 * Keeps CommonGameActivity's request and paging and swaps only the row type.
 */
package io.melrevan.virtualapp.ui.category;

import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.QqVerticalListDelegate;
import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.ui.home.MainQQFragment;

/**
 * All QQ mini games of a QQ-tab module ("id", "name"); a card starts its game as the QQ tab does.
 */
public class QqMoreGameListActivity extends CommonGameActivity {

    @Override
    protected void registerRows(GeneralTypeAdapter adapter) {
        // onGameClick() is not wired to these rows; the row's position is ignored, and its detail
        // bean is passed to launchGame.
        adapter.register(HomeGameCardBean.class, new QqVerticalListDelegate((item, position) ->
                MainQQFragment.launchGame(mActivity, item.getGameDetailBean())));
    }
}
