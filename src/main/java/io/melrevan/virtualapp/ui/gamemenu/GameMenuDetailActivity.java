/*
 * Supplies the title, the list endpoint and the request parameter that CommonGameActivity uses to
 * list the games of one game menu. start puts the menu id into the launch bundle under "id".
 */
package io.melrevan.virtualapp.ui.gamemenu;

import android.content.Context;
import android.os.Bundle;

import com.xmbz.base.utils.IntentUtils;

import java.util.Map;

import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.ui.category.CommonGameActivity;

/**
 * 游戏单: the games of the game menu "id".
 */
public class GameMenuDetailActivity extends CommonGameActivity {

    public static void start(Context context, int menuId) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", menuId);
        IntentUtils.startActivity(context, GameMenuDetailActivity.class, bundle);
    }

    @Override
    protected String getTitleText() {
        return "游戏单";
    }

    @Override
    protected String getListUrl() {
        return ServiceInterface.gameMenuDetail;
    }

    @Override
    protected void putParams(Map<String, Object> params) {
        // Sends the inherited id field under "id", the same key start uses for the menu id in the
        // bundle.
        params.put("id", id);
    }
}
