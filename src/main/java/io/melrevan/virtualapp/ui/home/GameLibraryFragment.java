/*
 * Fills a multi-type list from the game-library endpoint one page at a time. loadPage posts page
 * and list_rows, and the JSON callback parses the reply into LibraryPage. buildRows turns that
 * page into rows, which go to the emitter the base list class waits on. bindAdapter maps each row
 * class to a delegate. Their clicks open the category list or the game detail, or go to
 * onGameAction, which reserves, cancels or downloads. The loading view shows no-data or an error
 * only when page one fails while the list is still empty.
 */
package io.melrevan.virtualapp.ui.home;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.xmbz.base.utils.DensityUtil;
import com.xmbz.base.utils.IntentUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.DiscoverCategoryRvDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.DiscoverGameStyle2RvDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.DiscoverGameStyleRvDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.DiscoverPlateItemDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.HomeFindHorizonListRvDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MainNewGameTodayRvDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.RankGameListViewDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.RankGameTopViewDelegate;
import io.melrevan.virtualapp.bean.DiscoverCategoryBean;
import io.melrevan.virtualapp.bean.DiscoverCategoryBeanWrapper;
import io.melrevan.virtualapp.bean.DiscoverGameBannerBean;
import io.melrevan.virtualapp.bean.DiscoverGameStyleBean;
import io.melrevan.virtualapp.bean.DiscoverPlateBean;
import io.melrevan.virtualapp.bean.GameDownloadBean;
import io.melrevan.virtualapp.bean.HomeFindHorListBeanWrap;
import io.melrevan.virtualapp.bean.HomeGameBean;
import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.bean.MainHomeTodayBeanWrap;
import io.melrevan.virtualapp.bean.RankTopList;
import io.melrevan.virtualapp.http.JsonHttpCallback;
import io.melrevan.virtualapp.manager.ArchInfoManager;
import io.melrevan.virtualapp.manager.GameDownloadManager;
import io.melrevan.virtualapp.manager.GameReservationManager;
import io.melrevan.virtualapp.ui.category.DiscoverMoreActivity;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.reactivex.ObservableEmitter;

/**
 * The 游戏库 tab of MainActivity (MainTabJumpEvent 291): categories, banners, plates, game rows,
 * today's new games and hot games from ServiceInterface.gameLibrary on page one, then the rank
 * list: a podium of the first three and one row per further game, paged.
 */
public class GameLibraryFragment extends BaseMainHomeListFragment {

    /** One page of the game library; only page one has more than the rank list. */
    static class LibraryPage {
        List<DiscoverCategoryBean> categories;
        List<DiscoverGameBannerBean> banners;
        List<DiscoverPlateBean> plates;
        List<DiscoverGameStyleBean> styles;
        List<HomeGameCardBean> hot;
        /**
         * A single object rather than a list, so it becomes exactly one row.
         */
        MainHomeTodayBeanWrap today;
        /**
         * buildRows splits this list into the podium and the plain rank rows.
         */
        List<HomeGameBean> rank;
    }

    public static GameLibraryFragment newInstance() {
        GameLibraryFragment fragment = new GameLibraryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("requestId", "");
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void loadPage(int pageIndex, ObservableEmitter<List<?>> emitter) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", pageIndex);
        // pageSize comes from the base class, so each request asks for that many rows.
        params.put("list_rows", pageSize);
        OkhttpRequestUtil.post(mActivity, ServiceInterface.gameLibrary, params, new JsonHttpCallback<LibraryPage>(mActivity, LibraryPage.class) {
            @Override
            public void onSuccess(LibraryPage page, int id) {
                // The page is delivered with onNext, then onComplete. The loading view is hidden
                // only after a successful page.
                emitter.onNext(buildRows(page, pageIndex));
                emitter.onComplete();
                mLoadingView.setVisible(View.GONE);
            }

            @Override
            public void onNoData(int code, String message) {
                // getItemCount() <= 1 treats a list with at most one item as empty, so the no-data
                // view appears only on page one before any rows are shown. A later empty page just
                // emits an empty list.
                if (pageIndex == 1 && adapter.getItemCount() <= 1) {
                    mLoadingView.showNoData();
                }
                // An empty page completes the stream normally rather than as an error.
                emitter.onNext(new ArrayList<>());
                emitter.onComplete();
            }

            @Override
            public void onFailure(int code, String message) {
                // Same empty-list test as onNoData, but this one shows the error view.
                if (pageIndex == 1 && adapter.getItemCount() <= 1) {
                    mLoadingView.showError();
                }
                // The list keeps the page open and its footer offers to ask for it again.
                emitter.tryOnError(new Exception(message));
            }

            @Override
            public void onError(int code, String message) {
                // Errors take the same path as failures, so they also fail the stream and can show
                // the error view.
                onFailure(code, message);
            }

            @Override
            public void onFinish(int id) {
                // The refresh spinner is stopped here rather than in each outcome handler.
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    private List<Object> buildRows(LibraryPage page, int pageIndex) {
        List<Object> rows = new ArrayList<>();
        // Empty categories are skipped so no blank category row is drawn. Banners, plates and
        // styles add one row per item, and a null or empty list adds nothing.
        if (page.categories != null && !page.categories.isEmpty()) {
            rows.add(new DiscoverCategoryBeanWrapper(page.categories));
        }
        if (page.banners != null) rows.addAll(page.banners);
        if (page.plates != null) rows.addAll(page.plates);
        if (page.styles != null) rows.addAll(page.styles);
        // All hot cards share one horizontal row inside HomeFindHorListBeanWrap.
        if (page.hot != null && !page.hot.isEmpty()) rows.add(new HomeFindHorListBeanWrap(page.hot));
        if (page.today != null) rows.add(page.today);
        // A missing rank list is treated as empty.
        List<HomeGameBean> rank = page.rank == null ? new ArrayList<>() : page.rank;
        // The podium needs three games; the list rows carry their own rank numbers.
        if (pageIndex == 1 && rank.size() >= 3) {
            // Example: page one with 10 rank games gives one podium row for games 1 to 3 and seven
            // list rows for games 4 to 10. With only 2 games, both are added as plain rows. Later
            // pages never build a podium because pageIndex is not 1.
            rows.add(new RankTopList(rank.subList(0, 3)));
            rank = rank.subList(3, rank.size());
        }
        rows.addAll(rank);
        return rows;
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Every item, the first included, gets 8dp of space above it and no other offset.
                outRect.top = DensityUtil.dp2px(8);
            }
        };
    }

    @Override
    protected void bindAdapter(GeneralTypeAdapter adapter) {
        // There is one delegate for each row class that buildRows produces. Category and plate
        // clicks both open DiscoverMoreActivity through openList. Banner, style and hot-card
        // clicks go straight to the game detail.
        adapter.register(DiscoverCategoryBeanWrapper.class, new DiscoverCategoryRvDelegate((bean, position) -> openList(bean.getId(), bean.getName())));
        adapter.register(DiscoverGameBannerBean.class, new DiscoverGameStyleRvDelegate((bean, position) -> GameDetailActivity.startDetail(mActivity, bean.getGame_id())));
        adapter.register(DiscoverPlateBean.class, new DiscoverPlateItemDelegate((bean, position) -> openList(bean.getId(), bean.getName())));
        adapter.register(DiscoverGameStyleBean.class, new DiscoverGameStyle2RvDelegate(mActivity, (game, position) -> GameDetailActivity.startDetail(mActivity, game.getId())));
        adapter.register(HomeFindHorListBeanWrap.class, new HomeFindHorizonListRvDelegate((card, position) -> GameDetailActivity.startDetail(mActivity, card.getGameId())));
        // Today's cards and both rank delegates pass an action code, which onGameAction
        // interprets.
        adapter.register(MainHomeTodayBeanWrap.class, new MainNewGameTodayRvDelegate((card, code) ->
                onGameAction(code, card.getGameId(), card.getBookingTime(), card.getArch(), card.getGameDownloadBean())));
        adapter.register(RankTopList.class, new RankGameTopViewDelegate(this::onRankGameClick));
        adapter.register(HomeGameBean.class, new RankGameListViewDelegate(this::onRankGameClick));
    }

    private void openList(int id, String name) {
        Map<String, Object> map = new HashMap<>();
        // DiscoverMoreActivity receives type 1, the id as a string and the name as extras.
        map.put("type", 1);
        map.put("id", String.valueOf(id));
        map.put("name", name);
        IntentUtils.startActivity(mActivity, DiscoverMoreActivity.class, map);
    }

    private void onRankGameClick(HomeGameBean game, int code) {
        onGameAction(code, game.getId(), game.getBookingTime(), game.getArch(), game.getGameDownloadBean());
    }

    /** 1004 reserves, 1005 cancels the reservation, 1001 downloads (after the arch info), else detail. */
    private void onGameAction(int code, int gameId, long bookingTime, int arch, GameDownloadBean downloadBean) {
        if (code == 1004) {
            // mActivity is cast to AppCompatActivity, so the host must be one. After reserving or
            // cancelling, the whole adapter is refreshed.
            GameReservationManager.getInstance().reserveGame((AppCompatActivity) mActivity, String.valueOf(gameId), bookingTime, (result, c) -> adapter.notifyDataSetChanged());
        } else if (code == 1005) {
            GameReservationManager.getInstance().cancelReservation((AppCompatActivity) mActivity, String.valueOf(gameId), (result, c) -> adapter.notifyDataSetChanged());
        } else if (code == 1001) {
            // The download waits for fetchArchInfo. In its callback, the game's arch and the
            // fetched arch info are written into the download bean's detail before startDownload.
            // For code 1001, downloadBean and its detail bean must be non-null.
            ArchInfoManager.getInstance().fetchArchInfo(mActivity, archInfo -> {
                downloadBean.getGameDetailBean().setArch(arch);
                downloadBean.getGameDetailBean().setArch_info(archInfo);
                GameDownloadManager.getInstance().startDownload(mActivity, downloadBean);
            });
        } else {
            GameDetailActivity.startDetail(mActivity, gameId);
        }
    }
}
