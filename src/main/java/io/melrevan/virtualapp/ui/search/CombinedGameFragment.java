package io.melrevan.virtualapp.ui.search;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.xmbz.base.utils.IntentUtils;

import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.GameDownloadBean;
import io.melrevan.virtualapp.bean.HomeGameBean;
import io.melrevan.virtualapp.download.strategy.FeDownloadManager;

/**
 * The "combined" result tab (shown when config 1008 is "1"): the 合集 entries for the keyword,
 * with their own list, count and keyword. A row opens its 合集 page; its button downloads the
 * entry as a combined download.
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
        if (action == 1000) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("combined", game);
            IntentUtils.startActivityWithBundle((AppCompatActivity) mActivity, CombinedDetailActivity.class, bundle);
        } else if (action == 1001) {
            FeDownloadManager.getInstance().startH5Download(new GameDownloadBean(game));
        }
    }
}
