/*
 * A CommonGameActivity list filled from qqGameList, titled by the "title" extra, with each
 * HomeGameCardBean row drawn by QqVerticalListDelegate. A tap hands the card's GameDetailBean to
 * start, which passes it on to MainQQFragment.launchGame, so this screen and the QQ tab start
 * games through the same call.
 */
package io.melrevan.virtualapp.ui.qqminigame;

import android.app.Activity;
import android.text.TextUtils;

import java.util.Map;

import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.QqVerticalListDelegate;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.ui.category.CommonGameActivity;
import io.melrevan.virtualapp.ui.home.MainQQFragment;

/**
 * QQ游戏: the QQ mini games under "title"; a card starts its game. {@link #start} starts one
 * game through the QQ mini-game host (login and anti-addiction checks first).
 */
public class QQMiniGameActivity extends CommonGameActivity {

    public static void start(Activity activity, GameDetailBean gameDetailBean) {
        MainQQFragment.launchGame(activity, gameDetailBean);
    }

    @Override
    protected String getTitleText() {
        String title = getIntent().getStringExtra("title");
        // A missing or empty extra falls back to "QQ游戏".
        return TextUtils.isEmpty(title) ? "QQ游戏" : title;
    }

    @Override
    protected String getListUrl() {
        return ServiceInterface.qqGameList;
    }

    @Override
    protected void putParams(Map<String, Object> params) {
    }

    @Override
    protected void registerRows(GeneralTypeAdapter adapter) {
        // The position is ignored; the tapped card's own GameDetailBean is what gets launched.
        adapter.register(HomeGameCardBean.class, new QqVerticalListDelegate((item, position) ->
                start(mActivity, item.getGameDetailBean())));
    }
}
