/*
 * Shows a list of new games built by buildItems from one mainHomeListData request, where String
 * rows are section titles and every other row class is drawn by its registered delegate. After a
 * successful load, updateTabTitles records each title's row index in tabPositions and copies up to
 * three titles onto the three tabs; 50 ms later the middle tab is clicked so it is selected and
 * the list jumps to its section. Tab clicks scroll the list to a stored title index, and scroll
 * state changes go the other way, re-selecting the tab for the first visible row through
 * updateTabByScroll. When scrolling stops, the last fully visible row may start its video,
 * depending on the video_mode preference. Card clicks go to reservation, download or the detail
 * screen according to a click code. The fragment is registered on EventBus from initViews to
 * onDestroy, so a GameListRefreshEvent can reload the list.
 */
package io.melrevan.virtualapp.ui.home;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import bzdevicesinfo.ResultCallback;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.google.gson.reflect.TypeToken;
import com.shanwan.virtual.R;
import com.xmbz.base.utils.DensityUtil;

import io.reactivex.ObservableEmitter;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MainNewGameRecentRvDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MainNewGameTitleDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MainNewGameTodayBigImageDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MainNewGameTodayMoreImageDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MainNewGameTodayThreeImageDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.MainNewGameTodayVideoDelegate;
import io.melrevan.virtualapp.bean.ArchInfoBean;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.GameDownloadBean;
import io.melrevan.virtualapp.bean.HomeBean;
import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.bean.MainHomeRecentBeanWrap;
import io.melrevan.virtualapp.bean.MainHomeTodayBigImageBean;
import io.melrevan.virtualapp.bean.MainHomeTodayMoreImageBean;
import io.melrevan.virtualapp.bean.MainHomeTodayThreeImageBean;
import io.melrevan.virtualapp.bean.MainHomeTodayVideoBean;
import io.melrevan.virtualapp.bean.event.GameListRefreshEvent;
import io.melrevan.virtualapp.http.JsonHttpCallback;
import io.melrevan.virtualapp.manager.ArchInfoManager;
import io.melrevan.virtualapp.manager.GameReservationManager;
import io.melrevan.virtualapp.manager.GameDownloadManager;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.utils.PreferenceHelper;
import io.melrevan.virtualapp.utils.StatisticsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.salient.artplayer.VideoView;

public class MainNewGameFragment extends BaseMainHomeListFragment {

    /**
     * Three tab labels whose text updateTabTitles replaces with the first three title rows.
     * selectTab switches their selected state together with the matching circle view below.
     */
    @BindView(R.id.tv_recent)
    TextView tvRecent;
    @BindView(R.id.tv_today)
    TextView tvToday;
    @BindView(R.id.tv_soon)
    TextView tvSoon;

    /**
     * Circle markers paired one to one with the tabs. selectTab keeps each circle's selected state
     * the same as its tab's.
     */
    @BindView(R.id.view_circle_recent)
    View viewCircleRecent;
    @BindView(R.id.view_circle_today)
    View viewCircleToday;
    @BindView(R.id.view_circle_soon)
    View viewCircleSoon;

    /** 标题行在列表中的 position，索引 0=最近, 1=今日, 2=即将 */
    private List<Integer> tabPositions;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_game;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Registering here and unregistering in onDestroy keeps the subscription alive for the
        // life of the fragment. Without it, refreshListData would never receive
        // GameListRefreshEvent.
        EventBus.getDefault().register(this);
    }

    /**
     * pageIndex is ignored: every call fetches the whole list in one request that sends only
     * lm_id. That is why onSuccess closes paging at once.
     */
    @Override
    protected void loadPage(int pageIndex, ObservableEmitter<List<?>> emitter) {
        Map<String, Object> param = new HashMap<>();
        param.put("lm_id", requestId);
        // The anonymous TypeToken subclass keeps the generic element type, so the JSON callback
        // can parse the body as a list of HomeBean.
        Type homeType = new TypeToken<ArrayList<HomeBean>>(){}.getType();
        OkhttpRequestUtil.post(mActivity, ServiceInterface.mainHomeListData, param,
                new JsonHttpCallback<ArrayList<HomeBean>>(mActivity, homeType) {

                    @Override
                    public void onFailure(int code, String msg) {
                        // Clearing the loading flag here matters, because refreshListData ignores
                        // refresh events while it is set.
                        if (listGroup != null) listGroup.setLoading(false);
                        // An adapter with at most one item counts as empty, so the error view
                        // covers it. With more items the earlier rows stay on screen and the
                        // failure shows nothing.
                        if (adapter.getItemCount() <= 1) {
                            mLoadingView.showError();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Errors reported by the server take the same path as transport failures.
                        onFailure(code, msg);
                    }

                    @Override
                    public void onNoData(int code, String msg) {
                        // Handled like a failure, except that the no-data view is shown instead of
                        // the error view.
                        if (listGroup != null) listGroup.setLoading(false);
                        if (adapter.getItemCount() <= 1) {
                            mLoadingView.showNoData();
                        }
                    }

                    @Override
                    public void onSuccess(ArrayList<HomeBean> result, int id) {
                        // updateTabTitles scans the same list that is emitted, so the indexes it
                        // stores in tabPositions point at the same rows the list will show.
                        List<Object> items = buildItems(result, id);
                        updateTabTitles(items);
                        emitter.onNext(items);
                        emitter.onComplete();
                        if (listGroup != null) {
                            listGroup.setLoading(false);
                            // The whole list arrives in one response, so load-more is closed right
                            // away.
                            listGroup.setNoMoreData(true);
                        }
                        // The click is posted 50 ms later on the UI thread rather than run at
                        // once, giving the emitted rows time to reach the RecyclerView before the
                        // tab scrolls to a title index.
                        ThreadUtils.runOnUiThreadDelayed(() -> finishLoading(), 50);
                    }

                    // performClick runs onTodayTabClick. That selects tab 1, scrolls to its title
                    // row if one was recorded, and also sends a tab_click statistics event on
                    // every successful load. It depends on bindAdapter having set the listener.
                    private void finishLoading() {
                        tvToday.performClick();
                        mLoadingView.setVisible(View.GONE);
                    }
                });
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // A view with no adapter position gets -1 (NO_POSITION), for example while it is
                // being removed. Returning early avoids indexing the data with -1.
                int childAdapterPosition = parent.getChildAdapterPosition(view);
                if (childAdapterPosition < 0) {
                    return;
                }
                // Only MainHomeRecentBeanWrap rows get an 8 dp top gap. All other rows keep zero.
                if (listGroup.getData().get(childAdapterPosition) instanceof MainHomeRecentBeanWrap) {
                    outRect.top = DensityUtil.dp2px(8.0F);
                }
            }
        };
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false) {
            // Index 1 of extraLayoutSpace is the end side, so an extra 300 dp below the screen is
            // laid out ahead of scrolling.
            @Override
            protected void calculateExtraLayoutSpace(@NonNull RecyclerView.State state, @NonNull int[] extraLayoutSpace) {
                // 预留额外的布局空间
                extraLayoutSpace[1] = SizeUtils.dp2px(300.0F);
            }
        };
    }

    @Override
    protected void bindAdapter(GeneralTypeAdapter adapter) {
        // Pull to refresh is turned off for this list. The reload path shown in this fragment is
        // refreshListData.
        mRefreshLayout.setEnabled(false);
        final MainNewGameTodayVideoDelegate todayVideo = new MainNewGameTodayVideoDelegate(this::onVideoItemClick);
        // Each row class is bound to one delegate. The title rows must stay plain Strings, because
        // String is the class registered for titles and the class updateTabTitles scans for.
        adapter.register(MainHomeRecentBeanWrap.class, new MainNewGameRecentRvDelegate(this::onRecentItemClick));
        adapter.register(MainHomeTodayBigImageBean.class, new MainNewGameTodayBigImageDelegate(this::onTodayBigImageClick));
        adapter.register(MainHomeTodayThreeImageBean.class, new MainNewGameTodayThreeImageDelegate(this::onTodayThreeImageClick));
        adapter.register(MainHomeTodayMoreImageBean.class, new MainNewGameTodayMoreImageDelegate(this::onTodayMoreImageClick));
        adapter.register(MainHomeTodayVideoBean.class, todayVideo);
        adapter.register(String.class, new MainNewGameTitleDelegate());
        // Only scroll state changes do any work. onScrolled just calls the parent.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Holds the last fully visible position seen when scrolling stopped, starting at -1,
            // so the video check runs once per new resting position.
            private int lastVisiblePosition = -1;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) (recyclerView.getLayoutManager());
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                // Called on every state change (dragging, settling, idle), so the highlighted tab
                // follows the first visible row while the list moves.
                updateTabByScroll(firstVisibleItemPosition);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    layoutManager.findLastVisibleItemPosition();
                    int lastCompletelyVisibleItemPosition = layoutManager
                            .findLastCompletelyVisibleItemPosition();
                    // If the list stops again with the same last fully visible row, the method
                    // returns, so that row's video is not started a second time.
                    if (lastCompletelyVisibleItemPosition == lastVisiblePosition) {
                        return;
                    }
                    lastVisiblePosition = lastCompletelyVisibleItemPosition;
                    //停的位置item全部显示出来了
                    //检查该层的item是否有视频
                    int childIndex = lastCompletelyVisibleItemPosition - firstVisibleItemPosition;
                    // A row counts as a video row only if its layout contains a view with the
                    // salientVideoView id.
                    if (layoutManager.getChildAt(childIndex) != null
                            && layoutManager.getChildAt(childIndex).findViewById(R.id.salientVideoView) != null) {
                        VideoView videoView = layoutManager.getChildAt(childIndex).findViewById(R.id.salientVideoView);

                        // With video_mode 0 the video always starts. With 1 it starts only when
                        // NetworkUtils.isWifiConnected() is true. Any other value never starts it.
                        if (PreferenceHelper.getInstance().getInt("video_mode") == 0) {
                            videoView.start();
                        } else if (PreferenceHelper.getInstance().getInt("video_mode") == 1) {
                            if (NetworkUtils.isWifiConnected()) {
                                videoView.start();
                            }
                        }
                    }
                }
            }
        });
        tvRecent.setOnClickListener(this::onRecentTabClick);
        tvToday.setOnClickListener(this::onTodayTabClick);
        tvSoon.setOnClickListener(this::onSoonTabClick);

        // 设置是否固定大小
        recyclerView.setHasFixedSize(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the subscriber added in initViews, so EventBus no longer calls
        // refreshListData on this fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getItemViewCacheSize() {
        return 50;
    }

    /**
     * All five card delegates forward to onGameCardClick. The int they pass, named position, is
     * read there as a click type code, not as a list index.
     */
    private void onVideoItemClick(HomeGameCardBean item, int position) {
        onGameCardClick(item, position);
    }

    private void onRecentItemClick(HomeGameCardBean item, int position) {
        onGameCardClick(item, position);
    }

    private void onTodayBigImageClick(HomeGameCardBean item, int position) {
        onGameCardClick(item, position);
    }

    private void onTodayThreeImageClick(HomeGameCardBean item, final int position) {
        onGameCardClick(item, position);
    }

    private void onTodayMoreImageClick(HomeGameCardBean item, final int position) {
        onGameCardClick(item, position);
    }

    /**
     * Each tab handler selects its tab with scrolling on, then logs the tab's current label, which
     * updateTabTitles may have set from server text.
     */
    private void onRecentTabClick(View v) {
        selectTab(0, true);
        Map<String, String> map = new HashMap<>();
        map.put("tab_click", tvRecent.getText().toString());
        StatisticsUtil.onEvent("bz_analysis_home_new_game_click", map);
    }

    private void onTodayTabClick(View v) {
        selectTab(1, true);
        Map<String, String> map = new HashMap<>();
        map.put("tab_click", tvToday.getText().toString());
        StatisticsUtil.onEvent("bz_analysis_home_new_game_click", map);
    }

    private void onSoonTabClick(View v) {
        selectTab(2, true);
        Map<String, String> map = new HashMap<>();
        map.put("tab_click", tvSoon.getText().toString());
        StatisticsUtil.onEvent("bz_analysis_home_new_game_click", map);
    }

    /**
     * index:0=最近
     * index:1=今日
     * index:2=即将
     */
    private void selectTab(int index, boolean scroll) {
        // All six selected states are cleared first, so exactly one tab and its circle end up
        // selected. An index outside 0 to 2 leaves none selected.
        tvRecent.setSelected(false);
        tvToday.setSelected(false);
        tvSoon.setSelected(false);

        viewCircleRecent.setSelected(false);
        viewCircleToday.setSelected(false);
        viewCircleSoon.setSelected(false);
        switch (index) {
            case 0: {
                tvRecent.setSelected(true);
                viewCircleRecent.setSelected(true);
            }
            break;
            case 1: {
                tvToday.setSelected(true);
                viewCircleToday.setSelected(true);
            }
            break;
            case 2: {
                tvSoon.setSelected(true);
                viewCircleSoon.setSelected(true);
            }
            break;
        }
        // Scrolling needs a recorded title for that index. With only two titles, tab 2 turns
        // selected but the list does not move. An offset of 0 puts the title row at the top edge.
        if (tabPositions != null && tabPositions.size() > 0) {
            if (index < tabPositions.size() && tabPositions.get(index) != null) {
                if (scroll) {
                    int i = tabPositions.get(index);
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                }
            }
        }
    }

    /** 根据可见区域第一项的 position 更新 Tab 选中态 */
    private void updateTabByScroll(int firstVisibleItemPosition) {
        // Returns until a load has recorded title positions.
        if (tabPositions == null || tabPositions.size() <= 0) {
            return;
        }
        // Only the passes for i 1 and 2 do anything, so with a single title nothing changes.
        // Example with titles at 0, 6 and 15: first visible 3 is below 6, giving tab 0; 10 passes
        // 6 but is below 15, giving tab 1; 20 reaches tab 2. The isSelected checks skip redundant
        // calls, and scroll is false so this never moves the list.
        for (int i = 0; i < tabPositions.size(); i++) {
            if (i == 1) {
                if (firstVisibleItemPosition < tabPositions.get(1)) {
                    if (!tvRecent.isSelected()) {
                        selectTab(0, false);
                    }
                    return;
                }
                // With two titles, anything from the second one on belongs to tab 1.
                if (tabPositions.size() == 2 && !tvToday.isSelected()) {
                    selectTab(1, false);
                }
            } else if (i == 2) {
                if (firstVisibleItemPosition < tabPositions.get(2)) {
                    if (!tvToday.isSelected()) {
                        selectTab(1, false);
                    }
                    return;
                }
                if (!tvSoon.isSelected()) {
                    selectTab(2, false);
                }
                return;
            }
        }
    }

    private void onGameCardClick(HomeGameCardBean item, int clickType) {
        // Click codes from the delegates: 1004 reserves the game using its booking time, 1005
        // cancels the reservation, 1001 starts a download, and any other value opens the detail
        // screen for the game id. The statistics event with the game name is sent in every branch,
        // right after the request starts.
        if (clickType == 1004) {
            //1004：预约
            GameReservationManager.getInstance().reserveGame((AppCompatActivity) mActivity, String.valueOf(item.getGameId()), item.getBookingTime(), (result, code) -> {
            });
        } else if (clickType == 1005) {
            GameReservationManager.getInstance().cancelReservation((AppCompatActivity) mActivity, String.valueOf(item.getGameId()), (result, code) -> {
            });

        } else if (clickType == 1001) {
            //1001：下载
            ArchInfoManager.getInstance().fetchArchInfo(mActivity, new ResultCallback<ArchInfoBean>() {
                @Override
                public void onResult(ArchInfoBean result) {
                    // The download starts only inside this callback, once arch info is available.
                    // The fetched info and the card's own arch value are written onto the card's
                    // nested detail bean first.
                    GameDownloadBean gameDownloadBean = item.getGameDownloadBean();
                    GameDetailBean gameDetailBean = gameDownloadBean.getGameDetailBean();
                    gameDetailBean.setArch(item.getArch());
                    gameDetailBean.setArch_info(result);
                    GameDownloadManager.getInstance().startDownload(mActivity, gameDownloadBean);
                }
            });

        } else {
            GameDetailActivity.startDetail(mActivity, item.getGameId());
        }
        Map<String, String> map = new HashMap<>();
        map.put("game_click", item.getName());
        StatisticsUtil.onEvent("bz_analysis_home_new_game_click", map);
    }

    /** 从数据列表中收集标题行位置并刷新 Tab 文案（最近/今日/即将） */
    private void updateTabTitles(List<Object> items) {
        // tabPositions is rebuilt from scratch on each load. Example: items [title A, card, card,
        // title B, card] give positions [0, 3] and labels A and B. tvSoon keeps its earlier text,
        // because only titles that exist are copied and at most three are used.
        tabPositions = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof String) {
                tabPositions.add(i);
                titles.add((String) items.get(i));
            }
        }
        for (int i = 0; i < titles.size(); i++) {
            String title = titles.get(i);
            if (i == 0) {
                tvRecent.setText(title);
            } else if (i == 1) {
                tvToday.setText(title);
            } else if (i == 2) {
                tvSoon.setText(title);
            }
        }
    }

    /**
     * Runs on the main thread. A refresh is started only when listGroup exists and is not already
     * loading, so an event during a load is dropped rather than starting a second request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshListData(GameListRefreshEvent event) {
        if (listGroup != null) {
            if (!listGroup.loading) {
                listGroup.refresh();
            }
        }
    }

}
