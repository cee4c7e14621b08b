/*
 * Cloud-game home tab that loads its rows in two request shapes. Page 1 posts lm_id to
 * mainHomeListData and turns the modules into rows through buildItems, which also sets moduleId
 * and pageSize. Later pages post those values with the page number to mainHomeMoreData, and each
 * page is emitted as a single MainCloudBottomBeanWrap row. From page 3 on, appendToBottomRow moves
 * cards from the new page into the previous bottom row so that row ends up even. Clicks open game
 * detail, game menu or category screens, and each one logs a bz_analysis_home_cloud_click
 * statistics event.
 */
package io.melrevan.virtualapp.ui.home;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bzdevicesinfo.ClickCallback;

import com.blankj.utilcode.util.SizeUtils;
import com.google.gson.reflect.TypeToken;
import com.xmbz.base.utils.IntentUtils;

import io.reactivex.ObservableEmitter;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.FindGameTitleViewDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MainCloudBottomRvDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MainCloudHorizonRvDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MainHomeHorizonCommonRvDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MainHomeBannerRvDelegate;
import io.melrevan.virtualapp.bean.FindGameTitleBean;
import io.melrevan.virtualapp.bean.FootBean;
import io.melrevan.virtualapp.bean.HomeBean;
import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.bean.MainCloudBottomBeanWrap;
import io.melrevan.virtualapp.bean.MainCloudHorizonBeanWrap;
import io.melrevan.virtualapp.bean.MainHomeBannerBean;
import io.melrevan.virtualapp.bean.MainHomeBannerBeanWrap;
import io.melrevan.virtualapp.bean.MainHomeHorizonCommonBeanWrap;
import io.melrevan.virtualapp.http.JsonHttpCallback;
import io.melrevan.virtualapp.manager.GameCacheManager;
import io.melrevan.virtualapp.ui.category.CommonGameActivity;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.ui.gamemenu.GameMenuDetailActivity;
import io.melrevan.virtualapp.utils.StatisticsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MainCloudGameFragment extends BaseMainHomeListFragment {

    @Override
    protected void loadPage(int pageIndex, ObservableEmitter<List<?>> emitter) {
        Map<String, Object> params = new HashMap<>();
        // Page 1 fetches the full module list; every later page depends on the moduleId and
        // pageSize that buildItems set during this request.
        if (pageIndex == 1) {
            params.put("lm_id", requestId);
            Type type = new TypeToken<ArrayList<HomeBean>>() {
            }.getType();
            OkhttpRequestUtil.post(mContext, ServiceInterface.mainHomeListData, params, new JsonHttpCallback<ArrayList<HomeBean>>(mContext, type) {

                @Override
                public void onNoData(int ver, String response) {
                    // An item count of one or less means nothing but the footer is showing, so the
                    // error view appears only before any content has loaded; a failed refresh
                    // leaves existing rows in place.
                    if (adapter.getItemCount() <= 1) { //用于请求失败时,主动加载默认的 错误布局
                        mLoadingView.showError();
                    }
                }

                @Override
                public void onFailure(int ver, String response) {
                    if (adapter.getItemCount() <= 1) { //用于请求失败时,主动加载默认的 错误布局
                        mLoadingView.showError();
                    }
                }

                @Override
                public void onError(int ver, String response) {
                    // Errors are handled exactly like failures.
                    onFailure(ver, response);
                }

                @Override
                public void onSuccess(ArrayList<HomeBean> response, int ver) {
                    // buildItems also updates moduleId and pageSize, which the next page request
                    // reads.
                    List<Object> data = buildItems(response, ver);
                    emitter.onNext(data);
                    emitter.onComplete();

                    //至少加载完成一次,才能进行展示页面
                    mLoadingView.setVisible(View.GONE);
                }

                @Override
                public void onFinish(int ver) {
                    // Clears the group's loading flag so that pull-to-refresh and load-more can
                    // start again, then stops the spinner.
                    super.onFinish(ver);
                    if (listGroup != null) {
                        listGroup.setLoading(false);
                    }
                    mRefreshLayout.setRefreshing(false);
                }
            });
        } else {
            // 云游戏底部滑动更多 分页请求
            params.put("module_id", moduleId);
            params.put("page", pageIndex);
            params.put("list_rows", pageSize);
            params.put("lm_id", requestId);

            Type type = new TypeToken<ArrayList<HomeGameCardBean>>() {
            }.getType();
            OkhttpRequestUtil.post(mContext, ServiceInterface.mainHomeMoreData, params, new JsonHttpCallback<ArrayList<HomeGameCardBean>>(mContext, type) {
                @Override
                public void onNoData(int ver, String response) {
                    mRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onFailure(int ver, String response) {
                    mRefreshLayout.setRefreshing(false);
                    // A failed page request ends paging by marking the footer as having no more
                    // items.
                    adapter.setLoadMoreStatus(FootBean.STATE_NO_MORE);
                }

                @Override
                public void onSuccess(ArrayList<HomeGameCardBean> response, int ver) {
                    // Cards are cached before any of them are moved into the previous row.
                    GameCacheManager.getInstance().cacheGames(response);

                    // Page 2 follows the first-page bottom row, which buildItems already trimmed
                    // to an even count, so filling begins with the row from page 2.
                    if (pageIndex >= 3) {
                        appendToBottomRow(response);
                    }

                    List list = new ArrayList<>();
                    // The whole page, after any cards were moved out, becomes one two-column row
                    // appended below the previous one.
                    MainCloudBottomBeanWrap wrap = new MainCloudBottomBeanWrap(response);
                    list.add(wrap);

                    emitter.onNext(list);
                    emitter.onComplete();

                    mRefreshLayout.setRefreshing(false);
                    //至少加载完成一次,才能进行展示页面
                    mLoadingView.setVisible(View.GONE);
                }

                @Override
                public void onFinish(int ver) {
                    super.onFinish(ver);
                    if (listGroup != null) {
                        listGroup.setLoading(false);
                    }
                }
            });
        }
    }

    /**
     * 底部列表的数量为奇数时，从新一页数据中取出补齐，使其两两成排
     */
    private void appendToBottomRow(List<HomeGameCardBean> response) {
        // With items [banner, title, wrapA, wrapB, footer], the count is 5 and lastIndex is 3,
        // which is wrapB; the check below requires at least three items.
        int lastIndex = adapter.getItemCount() - 2; // 最后一个位置为 FootBean
        if (lastIndex > 0) {
            Object o = adapter.getItems().get(lastIndex);
            if (o instanceof MainCloudBottomBeanWrap) {
                MainCloudBottomBeanWrap wrap = (MainCloudBottomBeanWrap) adapter.getItems().get(lastIndex);
                // An odd count is one card short, so cardsNeeded is 2 - 1 = 1. One card moves from
                // response into the previous row and is removed from response so it is not shown
                // twice.
                int surplus = wrap.getList().size() % 2;
                if (surplus != 0) {
                    int cardsNeeded = 2 - surplus; // 1
                    List<HomeGameCardBean> itemList = new ArrayList<>();
                    Iterator<HomeGameCardBean> iterator = response.iterator();
                    while (iterator.hasNext()) {
                        HomeGameCardBean next = iterator.next();
                        // 移除
                        itemList.add(next);
                        iterator.remove();
                        // cardsNeeded = 1 循环一次即可
                        if (itemList.size() == cardsNeeded) {
                            break;
                        }
                    }
                    wrap.getList().addAll(itemList);
                    // If the response was empty, no card moves, but the row is still redrawn.
                    adapter.notifyItemChanged(lastIndex);
                }
            }
        }
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new MainHomeCommonItemDecoration();
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false) {
            @Override
            protected void calculateExtraLayoutSpace(@NonNull RecyclerView.State state, @NonNull int[] extraLayoutSpace) {
                // Lays out an extra 300dp at the end edge so that bottom rows are inflated before
                // they scroll into view.
                extraLayoutSpace[1] = SizeUtils.dp2px(300f);
            }
        };
    }

    @Override
    protected void bindAdapter(GeneralTypeAdapter adapter) {
        // Registers one delegate for each row class that buildItems produces for cloud-tab styles.
        adapter.register(MainHomeBannerBeanWrap.class, new MainHomeBannerRvDelegate(this::onBannerClick));
        MainHomeHorizonCommonRvDelegate horizonCommonRvDelegate = new MainHomeHorizonCommonRvDelegate(mContext, new ClickCallback<HomeGameCardBean>() {
            @Override
            public void onClick(HomeGameCardBean t, int position) {
                GameDetailActivity.startDetail(mContext, t.getGameId());
                // 数数
                Map<String, String> map = new HashMap<>();
                map.put("game_click", t.getName());
                StatisticsUtil.onEvent("bz_analysis_home_cloud_click", map);
            }
        });
        // The "more" tab only logs its statistics event; it opens no screen.
        horizonCommonRvDelegate.setMoreTabListener((t, position) -> {
            // 数数
            Map<String, String> map = new HashMap<>();
            map.put("more_tab", t.getName());
            StatisticsUtil.onEvent("bz_analysis_home_cloud_click", map);
        });
        adapter.register(MainHomeHorizonCommonBeanWrap.class, horizonCommonRvDelegate);
        adapter.register(FindGameTitleBean.class, new FindGameTitleViewDelegate(this::onTitleClick));
        adapter.register(MainCloudHorizonBeanWrap.class, new MainCloudHorizonRvDelegate(this::onCloudHorizonGameClick));
        adapter.register(MainCloudBottomBeanWrap.class, new MainCloudBottomRvDelegate(this::onCloudBottomGameClick));

    }

    private void onBannerClick(MainHomeBannerBean bean, int position) {
        // Jump type 1 opens game detail and 2 opens a game menu; any other value opens the
        // category list with type 1 and the banner's id and title.
        if (bean.getJump_type() == 1) {
            GameDetailActivity.startDetail(mContext, bean.getJump_assoc_id());
        } else if (bean.getJump_type() == 2) {
            GameMenuDetailActivity.start(mContext, bean.getJump_assoc_id());
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("type", 1);
            map.put("id", String.valueOf(bean.getJump_assoc_id()));
            map.put("name", bean.getJump_title());
            map.put("isFromMainListTab", true);
            IntentUtils.startActivity(mContext, CommonGameActivity.class, map);
        }
        // 数数
        Map<String, String> map = new HashMap<>();
        map.put("banner", bean.getTitle());
        StatisticsUtil.onEvent("bz_analysis_home_cloud_click", map);
    }

    /**
     * Opens the category list for this module's id and title, then logs the tab name.
     */
    private void onTitleClick(FindGameTitleBean bean, int position) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", 1);
        params.put("isFromMainListTab", true);
        params.put("id", bean.getId());
        params.put("name", bean.getTitle());
        IntentUtils.startActivity(mContext, CommonGameActivity.class, params);
        // 数数
        Map<String, String> map = new HashMap<>();
        map.put("more_tab", bean.getTitle());
        StatisticsUtil.onEvent("bz_analysis_home_cloud_click", map);
    }

    /**
     * Horizontal-list and bottom-grid game clicks do the same thing: open game detail and log the
     * game name.
     */
    private void onCloudHorizonGameClick(HomeGameCardBean bean, int position) {
        GameDetailActivity.startDetail(mContext, bean.getGameId());
        // 数数
        Map<String, String> map = new HashMap<>();
        map.put("game_click", bean.getName());
        StatisticsUtil.onEvent("bz_analysis_home_cloud_click", map);
    }

    private void onCloudBottomGameClick(HomeGameCardBean bean, int position) {
        GameDetailActivity.startDetail(mContext, bean.getGameId());
        // 数数
        Map<String, String> map = new HashMap<>();
        map.put("game_click", bean.getName());
        StatisticsUtil.onEvent("bz_analysis_home_cloud_click", map);
    }
}
