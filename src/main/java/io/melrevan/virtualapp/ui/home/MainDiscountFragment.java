/*
 * Loads a paged list of home-screen game content and routes taps on its rows. Page 1 posts to the
 * main list endpoint and feeds the returned HomeBean sections through buildItems. Later pages post
 * to the more-data endpoint and push plain HomeGameCardBean rows. Only a successful response
 * reaches the ObservableEmitter supplied by the base class, and every path stops the refresh
 * spinner. bindAdapter gives each row bean class a view delegate whose click callback leads to one
 * of the handlers here. Those handlers open detail, game-menu or category screens, or reserve,
 * cancel or download a game, and each logs an analytics event under the same event name.
 */
package io.melrevan.virtualapp.ui.home;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import bzdevicesinfo.ClickCallback;
import bzdevicesinfo.ResultCallback;

import com.google.gson.reflect.TypeToken;
import com.xmbz.base.utils.IntentUtils;

import io.reactivex.ObservableEmitter;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.FindGameTitleViewDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.HomeFindVerticalRvDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MainDiscountActiveRvDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MainHomeBannerRvDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MainHomeHorizonCommonRvDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MainHomeVerCommonDelegate;
import io.melrevan.virtualapp.bean.ArchInfoBean;
import io.melrevan.virtualapp.bean.FindGameTitleBean;
import io.melrevan.virtualapp.bean.FootBean;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.GameDownloadBean;
import io.melrevan.virtualapp.bean.HomeBean;
import io.melrevan.virtualapp.bean.HomeFindVerListBeanWrap;
import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.bean.MainHomeBannerBean;
import io.melrevan.virtualapp.bean.MainHomeBannerBeanWrap;
import io.melrevan.virtualapp.bean.MainHomeDiscountActiveBean;
import io.melrevan.virtualapp.bean.MainHomeDiscountActiveWrap;
import io.melrevan.virtualapp.bean.MainHomeHorizonCommonBeanWrap;
import io.melrevan.virtualapp.http.JsonHttpCallback;
import io.melrevan.virtualapp.manager.ArchInfoManager;
import io.melrevan.virtualapp.manager.GameDownloadManager;
import io.melrevan.virtualapp.manager.GameReservationManager;
import io.melrevan.virtualapp.manager.GameCacheManager;
import io.melrevan.virtualapp.ui.category.CommonGameActivity;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.ui.gamemenu.GameMenuDetailActivity;
import io.melrevan.virtualapp.utils.StatisticsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * requestId, moduleId, pageSize, listGroup, adapter, mRefreshLayout, mLoadingView and mActivity
 * are not declared here and come from BaseMainHomeListFragment or above. This class supplies only
 * the two requests, the row delegates and the click routing.
 */
public class MainDiscountFragment extends BaseMainHomeListFragment {

    @Override
    protected void loadPage(int page, ObservableEmitter<List<?>> subscriber) {
        Map<String, Object> bodyMap = new HashMap<>();
        if (page == 1) {
            // Page 1 sends lm_id alone, without module_id, page or list_rows.
            bodyMap.put("lm_id", requestId);
            // The anonymous TypeToken subclass keeps the generic ArrayList<HomeBean> type at
            // runtime, so the callback can parse the JSON array into HomeBean objects rather than
            // raw maps.
            Type type = new TypeToken<ArrayList<HomeBean>>() {
            }.getType();
            OkhttpRequestUtil.post(mActivity, ServiceInterface.mainHomeListData, bodyMap, new JsonHttpCallback<ArrayList<HomeBean>>(mActivity, type) {
                @Override
                public void onFailure(int id, String error) {
                    mRefreshLayout.setRefreshing(false);
                    if (listGroup != null) listGroup.setLoading(false);
                    // A list holding at most one row counts as empty here, and the full-screen
                    // error view replaces it. With two or more rows already shown, the failure
                    // leaves them in place and only clears the spinner and loading flag.
                    if (adapter.getItemCount() <= 1) {
                        mLoadingView.showError();
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    mRefreshLayout.setRefreshing(false);
                    if (listGroup != null) listGroup.setLoading(false);
                    if (adapter.getItemCount() <= 1) {
                        mLoadingView.showError();
                    }
                }

                @Override
                public void onSuccess(ArrayList<HomeBean> response, int id) {
                    // The callback id is passed through to buildItems unchanged. The list
                    // buildItems returns, not the raw response, is what the emitter receives.
                    List<Object> list = buildItems(response, id);
                    subscriber.onNext(list);
                    subscriber.onComplete();
                    if (null != listGroup) {
                        listGroup.setLoading(false);
                    }
                    mRefreshLayout.setRefreshing(false);
                    // The loading view is hidden only after a successful first page, so after a
                    // failed load it stays in its error state.
                    mLoadingView.setVisible(View.GONE);
                }
            });

        } else {
            // Later pages send module_id, page and list_rows together with lm_id. For example, a
            // call with page 3 sends page 3 and list_rows equal to pageSize.
            bodyMap.put("module_id", moduleId);
            bodyMap.put("page", page);
            bodyMap.put("list_rows", pageSize);
            bodyMap.put("lm_id", requestId);
            // This TypeToken carries ArrayList<HomeGameCardBean>, because the more-data endpoint
            // returns bare cards rather than sections.
            Type type = new TypeToken<ArrayList<HomeGameCardBean>>() {
            }.getType();
            OkhttpRequestUtil.post(mActivity, ServiceInterface.mainHomeMoreData, bodyMap
                , new JsonHttpCallback<ArrayList<HomeGameCardBean>>(mActivity, type) {

                    // The list-group loading flag is cleared when a more-page request finishes;
                    // a page that brought no rows then ends the list.
                    @Override
                    public void onFinish(int id) {
                        // super.onFinish runs before the flag is cleared, so whatever the base
                        // callback does on finish happens first.
                        super.onFinish(id);
                        if (null != listGroup) {
                            listGroup.setLoading(false);
                        }
                    }

                    @Override
                    public void onFailure(int id, String error) {
                        // A failure on a later page only stops the spinner. The footer status and
                        // the rows already shown stay as they are.
                        mRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        mRefreshLayout.setRefreshing(false);
                        // An error response sets the footer to STATE_NO_MORE, so after a
                        // server-side error the list shows it has nothing more to load.
                        adapter.setLoadMoreStatus(FootBean.STATE_NO_MORE);
                    }

                    @Override
                    public void onSuccess(ArrayList<HomeGameCardBean> response, int id) {
                        // The cards are handed to GameCacheManager before they are emitted, so
                        // every successful more-page is cached whether or not the list shows it.
                        GameCacheManager.getInstance().cacheGames(response);
                        // Unlike page 1, the parsed cards are emitted as they come. Each element
                        // is a HomeGameCardBean, which matches the vertical delegate registered
                        // for that class in bindAdapter.
                        subscriber.onNext(response);
                        subscriber.onComplete();
                        mRefreshLayout.setRefreshing(false);
                        mLoadingView.setVisible(View.GONE);
                    }
                });
        }
    }


    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new MainHomeCommonItemDecoration();
    }

    @Override
    protected void bindAdapter(GeneralTypeAdapter adapter) {

        adapter.register(MainHomeBannerBeanWrap.class,
            new MainHomeBannerRvDelegate((bean, clickType) -> onBannerClick(bean, clickType)));
        adapter.register(FindGameTitleBean.class,
            new FindGameTitleViewDelegate((bean, clickType) -> onGameTitleClick(bean, clickType)));
        adapter.register(MainHomeDiscountActiveWrap.class,
            new MainDiscountActiveRvDelegate(
                (bean, clickType) -> onDiscountActiveClick(bean, clickType)));

        HomeFindVerticalRvDelegate findVerDelegate =
            new HomeFindVerticalRvDelegate((bean, clickType) -> onFindCardClick(bean, clickType));
        // The title flag is set on the delegate before it is registered for
        // HomeFindVerListBeanWrap rows.
        findVerDelegate.setShowTitle(true);
        adapter.register(HomeFindVerListBeanWrap.class, findVerDelegate);

        MainHomeHorizonCommonRvDelegate horizonCommonRvDelegate =
            new MainHomeHorizonCommonRvDelegate(mActivity, new ClickCallback<HomeGameCardBean>() {
                @Override
                public void onClick(HomeGameCardBean bean, int clickType) {

                    // A card tap inside a horizontal section always opens game detail, whatever
                    // clickType is. It has none of the reserve, cancel or download branches of
                    // onGameCardClick.
                    GameDetailActivity.startDetail(mActivity, bean.getGameId());

                    Map<String, String> map = new HashMap<>();
                    map.put("game_click", bean.getName());
                    StatisticsUtil.onEvent("bz_analysis_home_discount_click", map);
                }
            });
        // The more-tab listener only logs the section's name under more_tab; it opens no screen.
        horizonCommonRvDelegate.setMoreTabListener((wrap, clickType) -> {

            Map<String, String> map = new HashMap<>();
            map.put("more_tab", wrap.getName());
            StatisticsUtil.onEvent("bz_analysis_home_discount_click", map);
        });

        adapter.register(MainHomeHorizonCommonBeanWrap.class, horizonCommonRvDelegate);

        MainHomeVerCommonDelegate verCommonDelegate =
            new MainHomeVerCommonDelegate((bean, clickType) -> onGameCardClick(bean, clickType));
        // setMargin(19) is applied to the vertical card delegate before registration, so every
        // top-level HomeGameCardBean row uses it.
        verCommonDelegate.setMargin(19);

        adapter.register(HomeGameCardBean.class, verCommonDelegate);
    }

    /**
     * jump_type 1 opens game detail and 2 opens the game-menu detail. Any other value, 0 or
     * unknown ones included, opens CommonGameActivity with type 1, the jump id as a String, the
     * jump title and isFromMainListTab set to true.
     */
    private void onBannerClick(MainHomeBannerBean bean, int clickType) {
        if (bean.getJump_type() == 1) {
            GameDetailActivity.startDetail(mActivity, bean.getJump_assoc_id());
        } else if (bean.getJump_type() == 2) {
            GameMenuDetailActivity.start(mActivity, bean.getJump_assoc_id());
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("type", 1);
            map.put("id", String.valueOf(bean.getJump_assoc_id()));
            map.put("name", bean.getJump_title());
            map.put("isFromMainListTab", true);
            IntentUtils.openWithParams(mActivity, CommonGameActivity.class, map);
        }

        // The analytics event fires after navigation for every jump_type, keyed by the banner's
        // title. It reuses the name map only because the earlier map is scoped to the else block.
        Map<String, String> map = new HashMap<>();
        map.put("banner", bean.getTitle());
        StatisticsUtil.onEvent("bz_analysis_home_discount_click", map);
    }

    /**
     * Opens the same CommonGameActivity screen as a banner's fallback jump, but with the title
     * bean's own id passed as returned and its title. It then logs that title under more_tab.
     */
    private void onGameTitleClick(FindGameTitleBean bean, int clickType) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", 1);
        params.put("isFromMainListTab", true);
        params.put("id", bean.getId());
        params.put("name", bean.getTitle());
        IntentUtils.openWithParams(mActivity, CommonGameActivity.class, params);

        Map<String, String> map = new HashMap<>();
        map.put("more_tab", bean.getTitle());
        StatisticsUtil.onEvent("bz_analysis_home_discount_click", map);
    }

    /**
     * Discount-activity rows always open game detail using getGame_id, with no clickType
     * branching.
     */
    private void onDiscountActiveClick(MainHomeDiscountActiveBean bean, int clickType) {
        GameDetailActivity.startDetail(mActivity, bean.getGame_id());
        Map<String, String> map = new HashMap<>();
        map.put("game_click", bean.getName());
        StatisticsUtil.onEvent("bz_analysis_home_discount_click", map);
    }

    /**
     * clickType selects the action. 1004 reserves the game with its booking time, 1005 cancels the
     * reservation, 1001 fetches arch info and then starts a download, and any other value opens
     * game detail. The game_click event is logged in every branch.
     */
    private void onFindCardClick(HomeGameCardBean bean, int clickType) {
        if (clickType == 1004) {
            // mActivity must be an AppCompatActivity for this cast to succeed. The reservation
            // result callback does nothing, so the list is not updated from here after reserving.
            GameReservationManager.getInstance()
                .reserveGame((AppCompatActivity) mActivity, String.valueOf(bean.getGameId()),
                    bean.getBookingTime(), (data, code) -> {
                    });

        } else if (clickType == 1005) {
            GameReservationManager.getInstance()
                .cancelReservation((AppCompatActivity) mActivity, String.valueOf(bean.getGameId()),
                    (data, code) -> {
                    });

        } else if (clickType == 1001) {
            ArchInfoManager.getInstance().fetchArchInfo(mActivity, new ResultCallback<ArchInfoBean>() {
                @Override
                public void onResult(ArchInfoBean result) {
                    // Runs when arch info arrives. The card's arch and the fetched ArchInfoBean
                    // are written onto the download bean's GameDetailBean before startDownload, so
                    // the download starts with both set.
                    GameDownloadBean gameDownloadBean = bean.getGameDownloadBean();
                    GameDetailBean gameDetailBean = gameDownloadBean.getGameDetailBean();
                    gameDetailBean.setArch(bean.getArch());
                    gameDetailBean.setArch_info(result);
                    GameDownloadManager.getInstance().startDownload(mActivity, gameDownloadBean);
                }
            });

        } else {
            GameDetailActivity.startDetail(mActivity, bean.getGameId());
        }

        Map<String, String> map = new HashMap<>();
        map.put("game_click", bean.getName());
        StatisticsUtil.onEvent("bz_analysis_home_discount_click", map);
    }

    /**
     * Same dispatch as onFindCardClick but protected, so a subclass can change how top-level
     * vertical cards react without touching the find-section cards.
     */
    protected void onGameCardClick(HomeGameCardBean bean, int clickType) {

        if (clickType == 1004) {
            GameReservationManager.getInstance()
                .reserveGame((AppCompatActivity) mActivity, String.valueOf(bean.getGameId()),
                    bean.getBookingTime(), (data, code) -> {
                    });

        } else if (clickType == 1005) {
            GameReservationManager.getInstance()
                .cancelReservation((AppCompatActivity) mActivity, String.valueOf(bean.getGameId()),
                    (data, code) -> {
                    });

        } else if (clickType == 1001) {

            // Download happens only inside this callback. When the card is tapped, the event below
            // is logged straight after fetchArchInfo is called, without waiting for the callback.
            ArchInfoManager.getInstance().fetchArchInfo(mActivity, new ResultCallback<ArchInfoBean>() {
                @Override
                public void onResult(ArchInfoBean result) {
                    GameDownloadBean gameDownloadBean = bean.getGameDownloadBean();
                    GameDetailBean gameDetailBean = gameDownloadBean.getGameDetailBean();
                    gameDetailBean.setArch(bean.getArch());
                    gameDetailBean.setArch_info(result);
                    GameDownloadManager.getInstance().startDownload(mActivity, gameDownloadBean);
                }
            });

        } else {
            GameDetailActivity.startDetail(mActivity, bean.getGameId());
        }

        Map<String, String> map = new HashMap<>();
        map.put("game_click", bean.getName());
        StatisticsUtil.onEvent("bz_analysis_home_discount_click", map);

    }
}
