/*
 * Shows paged game search results for a keyword and handles taps on each result. searchKeyWord
 * stores the keyword and, once initViews has built the SmartListGroup, refreshes it. The group
 * asks loadPage for each page; that posts keyword, page and page size to the search endpoint and
 * pushes the returned list into the Rx emitter. A DefaultLoadingView covers the list and shows
 * error or no-data states for page 1 only. Item actions from the result delegate open details,
 * start downloads or change reservations, and each tap is reported as a statistics event.
 */
package io.melrevan.virtualapp.ui.search;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import bzdevicesinfo.ResultCallback;

import com.google.gson.reflect.TypeToken;
import com.shanwan.virtual.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.GameSearchResultViewDelegate;
import io.melrevan.virtualapp.bean.ArchInfoBean;
import io.melrevan.virtualapp.bean.FootBean;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.GameDownloadBean;
import io.melrevan.virtualapp.bean.GameSearchListBean;
import io.melrevan.virtualapp.bean.HomeGameBean;
import io.melrevan.virtualapp.bean.event.MainTabJumpEvent;
import io.melrevan.virtualapp.http.JsonHttpCallback;
import io.melrevan.virtualapp.manager.ArchInfoManager;
import io.melrevan.virtualapp.manager.GameCacheManager;
import io.melrevan.virtualapp.manager.GameDetailManager;
import io.melrevan.virtualapp.manager.GameDownloadManager;
import io.melrevan.virtualapp.manager.GameReservationManager;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.ui.qqminigame.QQMiniGameActivity;
import io.melrevan.virtualapp.utils.StatisticsUtil;
import io.melrevan.virtualapp.view.DefaultLoadingView;
import io.melrevan.virtualapp.view.SmartListCallback;
import io.melrevan.virtualapp.view.SmartListGroup;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SearchGameFragment extends BaseLogicFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.defaultLoading_view)
    DefaultLoadingView defaultLoadingView;

    /**
     * Sent as list_rows on each request and also given to SmartListGroup, so the request and the
     * list agree on page size.
     */
    private int pageSize = 20;
    private SmartListGroup<HomeGameBean> listGroup;
    private GeneralTypeAdapter adapter;
    private GameSearchResultViewDelegate resultDelegate;

    private String keyWord;

    private SearchNumListener searchNumListener;

    /**
     * Both retry paths reload from the first page; listGroup stays null until initViews has run,
     * hence the guard.
     */
    private void reloadList() {
        if (listGroup != null) {
            listGroup.refresh();
        }
    }

    private void reloadOnRetry() {
        if (listGroup != null) {
            listGroup.refresh();
        }
    }

    /**
     * Posts a MainTabJumpEvent built with 291 on the default EventBus, then finishes the hosting
     * activity.
     */
    private void openGameLibrary(View v) {
        EventBus.getDefault().post(new MainTabJumpEvent(291));
        ((AppCompatActivity) mActivity).finish();
    }

    /**
     * Dispatches on the delegate's action code. For 1000 and 1001, a game of type 5 is saved,
     * recorded and opened in QQMiniGameActivity; otherwise 1000 opens the detail screen and 1001
     * fetches arch info and then starts a download. 1004 reserves and 1005 cancels a reservation,
     * and any other code only reaches the statistics event below.
     */
    protected void onGameAction(HomeGameBean game, int action) {
        if (action == 1000) {
            if (game.getGameType() == 5) {
                GameDetailBean gameDetailBean = game.getGameDetailBean();
                GameDetailManager.getInstance().saveGame(gameDetailBean);
                GameDetailManager.getInstance().recordLaunch(mActivity, gameDetailBean);
                QQMiniGameActivity.start(mActivity, gameDetailBean);
            } else {
                GameDetailActivity.startDetail((AppCompatActivity) mActivity, game.getId());
            }
        } else if (action == 1001) {
            if (game.getGameType() == 5) {
                GameDetailBean gameDetailBean = game.getGameDetailBean();
                GameDetailManager.getInstance().saveGame(gameDetailBean);
                GameDetailManager.getInstance().recordLaunch(mActivity, gameDetailBean);
                QQMiniGameActivity.start(mActivity, gameDetailBean);
            } else {
                // The download starts only inside this callback, after the game's arch and the
                // fetched arch info have been copied onto the detail bean held by the download
                // bean.
                ArchInfoManager.getInstance().fetchArchInfo(mActivity, new ResultCallback<ArchInfoBean>() {
                    @Override
                    public void onResult(ArchInfoBean archInfoBean) {
                        GameDownloadBean gameDownloadBean = game.getGameDownloadBean();
                        GameDetailBean gameDetailBean = gameDownloadBean.getGameDetailBean();
                        gameDetailBean.setArch(game.getArch());
                        gameDetailBean.setArch_info(archInfoBean);
                        GameDownloadManager.getInstance().startDownload(mActivity, gameDownloadBean);
                    }
                });
            }
        } else if (action == 1004) {
            GameReservationManager.getInstance().reserveGame((AppCompatActivity) mActivity, String.valueOf(game.getId()), game.getBookingTime(), (result, resultCode) -> {
                onBookingResult(result, resultCode);
            });
        } else if (action == 1005) {
            GameReservationManager.getInstance().cancelReservation((AppCompatActivity) mActivity, String.valueOf(game.getId()), (result, resultCode) -> {
                onCancelBookingResult(result, resultCode);
            });
        }

        // Recorded after whichever branch ran, unknown action codes included, with id, name and
        // class type sent as strings.
        Map<String, String> map = new HashMap<>();
        map.put("gameId", String.valueOf(game.getId()));
        map.put("name", game.getName());
        map.put("type", String.valueOf(game.getClassType()));
        StatisticsUtil.onEvent("bz_analysis_search_game_click", map);
    }

    /**
     * A result code of 200 redraws every item through notifyDataSetChanged; any other code changes
     * nothing on screen.
     */
    private void onBookingResult(Object result, int resultCode) {
        if (resultCode == 200) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private void onCancelBookingResult(Object result, int resultCode) {
        if (resultCode == 200) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    public static SearchGameFragment newInstance(Object... key) {
        return new SearchGameFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_game;
    }


    @Override
    protected void initViews() {
        adapter = new GeneralTypeAdapter();
        adapter.setOnRetryListener(() -> {
            reloadList();
        });

        defaultLoadingView.setOnDefaultLoadingListener(() -> {
            reloadOnRetry();
        });
        defaultLoadingView.setNoDataText("未找到您查找的游戏～");
        defaultLoadingView.setNoDataButton("前往游戏库", v -> {
            openGameLibrary(v);
        });
        resultDelegate = new GameSearchResultViewDelegate((game, action) -> {
            onGameAction(game, action);
        });
        adapter.register(HomeGameBean.class, resultDelegate);

        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        // The list group handles paging: it is bound to the RecyclerView with pageSize and to the
        // activity lifecycle, and it reuses the one adapter built above. Each page wraps
        // requestPage in an Observable that emits only when the HTTP callback calls the emitter.
        listGroup = new SmartListGroup<HomeGameBean>().bindRecyclerView(recyclerView, pageSize)
                .bindLifecycle((AppCompatActivity) mActivity)
                .setCallback(new SmartListCallback<HomeGameBean>() {
                    @Override
                    public GeneralTypeAdapter createAdapter(List<?> list) {
                        return adapter;
                    }

                    @Override
                    public Observable<List<?>> loadPage(int page) {
                        return Observable.create(emitter -> {
                            requestPage(page, emitter);
                        });
                    }
                });
        // Covers a keyword set through searchKeyWord before the views existed; it was only stored
        // then, and the first load starts here.
        if (!TextUtils.isEmpty(keyWord)) {
            // 搜索关键字
            defaultLoadingView.showLoading();
            listGroup.refresh();
        }
    }


    /**
     * Before initViews only the keyword is kept. Afterwards the list scrolls to the top and
     * reloads from page 1 behind the loading view.
     */
    public void searchKeyWord(String keyWord) {
        this.keyWord = keyWord;
        if (listGroup != null) {
            recyclerView.scrollToPosition(0);
            defaultLoadingView.showLoading();
            listGroup.refresh();
        }
    }

    /** The search request of this tab. */
    protected String getSearchUrl() {
        return ServiceInterface.searchGame;
    }

    public void setSearchNumListener(SearchNumListener searchGameNumListener) {
        this.searchNumListener = searchGameNumListener;
    }

    /**
     * The request body carries key_word, page and list_rows. For page 1, failure and no-data
     * switch the loading view to its error or empty state. For a later page, failure marks the
     * footer as having no more items, and no-data emits an empty list and completes.
     */
    private void requestPage(int page, ObservableEmitter emitter) {
        Map<String, Object> map = new HashMap<>();
        map.put("key_word", keyWord);
        map.put("page", page);
        map.put("list_rows", pageSize);
        Type type = new TypeToken<GameSearchListBean>() {
        }.getType();
        OkhttpRequestUtil.post(mActivity, getSearchUrl(), map, new JsonHttpCallback<GameSearchListBean>(mActivity, type) {
            @Override
            public void onFailure(int code, String errorMsg) {
                if (page == 1) {
                    defaultLoadingView.showError();
                } else {
                    adapter.setLoadMoreStatus(FootBean.STATE_NO_MORE);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                // Errors take the same path as failures, including the page 1 versus later-page
                // split.
                onFailure(code, errorMsg);
            }

            @Override
            public void onNoData(int code, String errorMsg) {
                if (page == 1) {
                    defaultLoadingView.showNoData();
                } else {
                    emitter.onNext(new ArrayList<>());
                    emitter.onComplete();
                }
            }

            @Override
            public void onSuccess(GameSearchListBean response, int id) {
                // Any successful page hides the loading view and caches its games before emitting
                // them. The total is forwarded only for page 1, as the string taken from the
                // response.
                defaultLoadingView.setVisible(View.GONE);
                GameCacheManager.getInstance().cacheGames(response.getList());
                emitter.onNext(response.getList());
                emitter.onComplete();
                if (page == 1 && searchNumListener != null) {
                    searchNumListener.onResultCount(response.getTotal());
                }
            }
        });
    }

    /**
     * Receives the total result count that the first page of each search reports.
     */
    public interface SearchNumListener {
        void onResultCount(String count);
    }
}
