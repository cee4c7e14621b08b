/*
 * Runs the game search screen. A title bar sends typed text and submitted keywords into three
 * overlay views that share one FrameLayout container. While the user types, the correlation view
 * loads suggestions. A submitted keyword, from the title bar or a tapped keyword, is saved to the
 * local search history table, the result view is shown and the suggestions are hidden. Back
 * presses close the correlation view first, then the result view, and only then leave the
 * activity; setupContent must run before any handler, since every handler uses the three views it
 * creates.
 */
package io.melrevan.virtualapp.ui.search;

import android.text.TextUtils;
import android.widget.FrameLayout;

import butterknife.BindView;

import bzdevicesinfo.ToastUtil;

import com.activeandroid.query.Select;
import com.blankj.utilcode.util.KeyboardUtils;
import com.xmbz.base.R;

import io.melrevan.virtualapp.db.SearchHistory;
import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.view.GameSearchTitleBarView;

public class SearchActivity extends BaseLogicActivity implements GameSearchTitleBarView.GameSearchTitleBarListener, GameSearchDefaultView.OnKeywordClickListener {

    @BindView(com.shanwan.virtual.R.id.gameSearch_titleBarView)
    GameSearchTitleBarView gameSearchTitleBarView;

    @BindView(R.id.container)
    FrameLayout container;

    private GameSearchDefaultView defaultView;
    private GameSearchCorrelationView correlationView;
    private GameSearchResultView resultView;

    @Override
    public void performSearch(String key) {
        // Dots are removed before the emptiness check, so a key of ".." becomes empty and is
        // rejected with a toast.
        String searchKey = key.replace(".", "");
        if (TextUtils.isEmpty(searchKey)){
            ToastUtil.show("请输入关键字");
            return;
        }
        KeyboardUtils.hideSoftInput(this);
        // 记录搜索历史
        try {
            // An existing history row for the same keyword is reused, so a repeated search updates
            // its time instead of adding a second row. A database error is only logged, and the
            // search still runs.
            SearchHistory searchHistory = new Select().from(SearchHistory.class)
                    .where("key=?", searchKey).executeSingle();
            if (searchHistory == null) {
                searchHistory = new SearchHistory();
            }
            searchHistory.setSearchName(searchKey);
            searchHistory.setTime(System.currentTimeMillis());
            searchHistory.save();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!resultView.isShowing) {
            resultView.show();
        }

        if (correlationView.isShowing) {
            correlationView.hide();
        }

        // History is refreshed after the save so the default view already lists the keyword just
        // searched.
        defaultView.refreshHistory();
        resultView.search(searchKey);
        correlationView.clearData();
    }


    @Override
    public void onKeywordClick(String key) {
        gameSearchTitleBarView.setSearchMsg(key);
        performSearch(key);
    }

    @Override
    public void onSearchTextChanged(String key) {
        if (TextUtils.isEmpty(key)) {
            if (correlationView.isShowing) {
                correlationView.hide();
                return;
            }
        }
        correlationView.loadCorrelation(key);
    }

    @Override
    public void onBackClicked() {
        onBackPressed();
    }

    @Override
    protected int getLayoutId() {
        return com.shanwan.virtual.R.layout.activity_search;
    }

    @Override
    protected void setupContent() {
        gameSearchTitleBarView.setGameSearchTitleBarListener(this);
        defaultView = new GameSearchDefaultView(mContext, container);
        defaultView.show();
        defaultView.setListener(this);
        resultView = new GameSearchResultView(mContext, container);
        correlationView = new GameSearchCorrelationView(mContext, container);
        correlationView.setListener(this);
    }

    @Override
    public void onBackPressed() {
        if (correlationView.isShowing) {
            correlationView.hide();
            return;
        }
        if (resultView.isShowing) {
            resultView.hide();
            return;
        }
        super.onBackPressed();
    }
}
