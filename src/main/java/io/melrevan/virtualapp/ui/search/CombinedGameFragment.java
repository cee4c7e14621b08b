/*
 * Reuses SearchGameFragment's search flow against searchCombined and overrides only what a row's
 * actions do.
 */
package io.melrevan.virtualapp.ui.search;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.AppUtils;
import com.xmbz.base.utils.IntentUtils;

import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.GameDownloadBean;
import io.melrevan.virtualapp.bean.HomeGameBean;
import io.melrevan.virtualapp.download.strategy.FeDownloadManager;
import io.melrevan.virtualapp.utils.GameStatusUtil;

/**
 * The "combined" result tab (shown when config 1008 is "1"): the 合集 entries for the keyword,
 * with their own list, count and keyword. A row opens its 合集 page; its button opens the entry
 * installed on the phone (打开), else downloads it as a combined download.
 */
public class CombinedGameFragment extends SearchGameFragment {

    public static CombinedGameFragment newInstance() {
        return new CombinedGameFragment();
    }

    @Override
    protected String getSearchUrl() {
        return ServiceInterface.searchCombined;
    }

    @Override
    protected void onGameAction(HomeGameBean game, int action) {
        // 1000 opens CombinedDetailActivity with the game under "combined", the key that activity
        // reads back.
        if (action == 1000) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("combined", game);
            // The cast requires the host to be an AppCompatActivity, or it throws
            // ClassCastException.
            IntentUtils.startActivityWithBundle((AppCompatActivity) mActivity, CombinedDetailActivity.class, bundle);
        } else if (action == 1001 && "打开".equals(GameStatusUtil.getGameStatusText(game))) {
            AppUtils.launchApp(game.getApkName());
        } else if (action == 1001) {
            FeDownloadManager.getInstance().startH5Download(new GameDownloadBean(game));
        }
    }
}
