/*
 * Builds the idle state of the game search screen: a hot-word grid, a recent-search history grid,
 * and a row of swipeable ranking-list pages. init creates the adapters and layout managers first,
 * then loadData sends two network requests and reads local history at once. The hot-word reply
 * fills hotWordAdapter, while the ranking reply fills fragments and titles and only then calls
 * initViewPager, which needs both lists. History entries and type-0 hot words are passed as
 * keywords to the listener from setListener, while other hot-word types open their target screens
 * directly.
 */
package io.melrevan.virtualapp.ui.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import bzdevicesinfo.NavigatorAdapter;
import bzdevicesinfo.IndicatorView;
import bzdevicesinfo.TitleView;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.gson.reflect.TypeToken;
import com.shanwan.virtual.R;
import com.xmbz.base.utils.IntentUtils;
import com.xmbz.base.utils.DensityUtil;
import com.xmbz.base.view.AbsFragment;
import com.xmbz.base.view.AbsViewHolder;

import io.melrevan.virtualapp.BaseParams;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.GameSearchHistoryDelegate;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.GameSearchHotWord2Delegate;
import io.melrevan.virtualapp.bean.HomeGameBean;
import io.melrevan.virtualapp.bean.HotWord;
import io.melrevan.virtualapp.bean.HotWordListBean;
import io.melrevan.virtualapp.bean.SearchRankListBean;
import io.melrevan.virtualapp.db.SearchHistory;
import io.melrevan.virtualapp.http.JsonHttpCallback;
import io.melrevan.virtualapp.ui.category.DiscoverMoreActivity;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.ui.gamemenu.GameMenuDetailActivity;
import io.melrevan.virtualapp.ui.qqminigame.QQMiniGameActivity;
import io.melrevan.virtualapp.view.LinesFlexBoxLayoutManager;
import io.melrevan.virtualapp.view.MyViewPager;
import io.melrevan.virtualapp.view.SearchHotWordListTextView;
import io.melrevan.virtualapp.view.StrokeTextView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class GameSearchDefaultView extends AbsViewHolder {

    @BindView(R.id.rv_hot_word)
    RecyclerView rvHotWord;
    @BindView(R.id.rv_history_word)
    RecyclerView rvHistoryWord;
    @BindView(R.id.ll_history)
    LinearLayout llHistory;
    @BindView(R.id.ll_hot_word)
    LinearLayout llHotWord;
    @BindView(R.id.iv_history_del)
    ImageView ivHistoryDel;

    /**
     * Holds HotWord items whose rank is set from their position in the server reply.
     */
    private MultiTypeAdapter hotWordAdapter;
    private MultiTypeAdapter historyAdapter;

    /**
     * May be null; every forward checks for it, so keyword clicks made before setListener are
     * dropped.
     */
    private OnKeywordClickListener listener;
    @BindView(R.id.indicator_2)
    MagicIndicator mIndicator;
    @BindView(R.id.viewPager_2)
    MyViewPager mViewPager;
    @BindView(R.id.view_divider)
    Space mDividerView;

    /**
     * Both stay null until the ranking request succeeds and are filled in step, one title per
     * fragment at the same index.
     */
    private List<AbsFragment> fragments;
    private List<String> titles;
    private GameSearchHotWord2Delegate hotWordDelegate;
    private GameSearchHistoryDelegate historyDelegate;

    public GameSearchDefaultView(Context context, ViewGroup parent, Object... args) {
        super(context, parent, args);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_game_search_default;
    }

    @Override
    protected void init() {
        // initAdapters must run first, because loadData calls refreshHistory at once and it writes
        // into historyAdapter.
        initAdapters();
        loadData();
    }

    private void initAdapters() {
        hotWordAdapter = new MultiTypeAdapter();
        historyAdapter = new MultiTypeAdapter();

        // 初始化热词Item
        measureItemWidth();
        // The click lambdas only route to onHotWordClick and onHistoryClick, where the real
        // dispatch happens.
        hotWordDelegate = new GameSearchHotWord2Delegate((hotWord, position) -> {
            onHotWordClick(hotWord, position);
        });
        // 初始化历史搜索词Item
        historyDelegate = new GameSearchHistoryDelegate((history, position) -> {
            onHistoryClick(history, position);
        });

        hotWordAdapter.register(HotWord.class, hotWordDelegate);
        historyAdapter.register(SearchHistory.class, historyDelegate);
        // 热词RecyclerView 使用FlexboxLayoutManager布局
        rvHotWord.setLayoutManager(createFlexLayoutManager(3));
        // setMaxLines in createFlexLayoutManager caps the hot words at three rows and the history
        // at two.
        rvHistoryWord.setLayoutManager(createFlexLayoutManager(2));

        rvHotWord.setAdapter(hotWordAdapter);
        rvHistoryWord.setAdapter(historyAdapter);

        // Both sections start hidden so empty headers never show before data arrives;
        // showHistory(false) also sets the hot-word top margin to 15dp.
        showHotWords(false);
        showHistory(false);
    }

    private void initViewPager() {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach the resumed
        // state; getPageWidth below makes each page 80% of the pager width, so part of the next
        // page shows beside it.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(((AppCompatActivity) mContext).getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public float getPageWidth(int position) {
                return 0.8f;
            }
        });

        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // With adjust mode off, titles keep their natural width and the strip scrolls instead of
        // stretching to fill.
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IndicatorView getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setLineWidth(DensityUtil.dp2px(22f));
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setRoundRadius(DensityUtil.dp2px(2f));
                indicator.setColors(Color.parseColor("#FFE600"), Color.parseColor("#FFE600"));

                return indicator;
            }

            @Override
            public TitleView getTitleView(Context context, int index) {
                // The selected title grows to 16.5 and gets a stroke; a deselected title goes back
                // to 15 with no stroke.
                SearchHotWordListTextView titleView = new SearchHotWordListTextView(mContext) {
                    @Override
                    public void onDeselected(int index, int totalCount) {
                        super.onDeselected(index, totalCount);
                        setTextSize(15);
                        setStroke(false);
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        super.onSelected(index, totalCount);
                        setTextSize(16.5f);
                        setStroke(true);
                    }
                };
                titleView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
                titleView.setNormalColor(mContext.getResources().getColor(R.color.color_666));
                titleView.setSelectedColor(mContext.getResources().getColor(R.color.color_333));
                titleView.setTextSize(15);
                titleView.setPadding(DensityUtil.dp2px(10f), 0, DensityUtil.dp2px(10f), DensityUtil.dp2px(3f));
                titleView.setText(titles.get(index));
                titleView.setOnClickListener(view -> {
                    selectPage(index, view);
                });
                return titleView;
            }

            private void selectPage(int position, View view) {
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(position);
                }
            }
        });

        mViewPager.setPageMargin(DensityUtil.dp2px(14f));
        mIndicator.setNavigator(commonNavigator);

        // Keeps every ranking page attached, since the limit equals the page count.
        mViewPager.setOffscreenPageLimit(titles.size());
        mDividerView.setVisibility(View.VISIBLE);

        // Pager events are passed to the indicator by hand instead of through a helper, so the
        // scroll offset can be changed on the way.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                mIndicator.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // On the last page, an offset above 0.7 is raised by 0.2 before it reaches the
                // indicator, so 0.75 arrives as 0.95; smaller offsets pass through unchanged.
                if (mViewPager.getCurrentItem() == titles.size() - 1 && positionOffset > 0.7f) {
                    mIndicator.onPageScrolled(position, positionOffset + 0.2f, positionOffsetPixels);
                } else {
                    mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                mIndicator.onPageSelected(position);
            }
        });
    }


    /**
     * Dispatches on jump type: 0 sends the title as a keyword, 1 opens game detail, 2 opens game
     * menu detail, 3 opens DiscoverMoreActivity with type 1, id and name, and 4 opens
     * QQMiniGameActivity with a fixed title. Any other value does nothing.
     */
    private void onHotWordClick(HotWord hotWord, int position) {
        if (hotWord.getJumpType() == 0) {
            if (listener != null) {
                listener.onKeywordClick(hotWord.getTitle());
            }
        } else if (hotWord.getJumpType() == 1) {
            GameDetailActivity.startDetail((AppCompatActivity) mContext, hotWord.getJumpAssocId());
        } else if (hotWord.getJumpType() == 2) {
            GameMenuDetailActivity.start((AppCompatActivity) mContext, hotWord.getJumpAssocId());
        } else if (hotWord.getJumpType() == 3) {
            Map<String, Object> map = new HashMap<>();
            map.put("type", 1);
            map.put("id", hotWord.getJumpAssocId());
            map.put("name", hotWord.getTitle());
            IntentUtils.startActivityWithMap((AppCompatActivity) mContext, DiscoverMoreActivity.class, map);
        } else if (hotWord.getJumpType() == 4) {
            Bundle bundle = new Bundle();
            bundle.putString("title", "QQ游戏");
            IntentUtils.startActivityWithBundle((AppCompatActivity) mContext, QQMiniGameActivity.class, bundle);
        }
    }

    private void onHistoryClick(SearchHistory history, int position) {
        if (listener != null) {
            listener.onKeywordClick(history.getSearchName());
        }
    }

    private void loadData() {
        Map<String, Object> map = new HashMap<>();
        // Asks the server for ten hot words; the count is sent as a string.
        map.put("word_number", "10");
        Type type = new TypeToken<HotWordListBean>() {}.getType();
        OkhttpRequestUtil.post(
                mContext,
                ServiceInterface.searchGameHotWord,
                map,
                new JsonHttpCallback<HotWordListBean>(mContext, type) {
                    @Override
                    public void onError(int netCode, String msg) {
                        showHotWords(false);
                    }

                    @Override
                    public void onFailure(int code, String res) {
                        showHotWords(false);
                    }

                    @Override
                    public void onSuccess(HotWordListBean data, int id) {
                        // Ranks are 1-based in reply order, so the first hot word gets rank 1 and
                        // the tenth gets rank 10.
                        for (int i = 0; i < data.getHotword().size(); i++) {
                            data.getHotword().get(i).setRank(i + 1);
                        }
                        hotWordAdapter.setItems(data.getHotword());
                        hotWordAdapter.notifyDataSetChanged();
                        showHotWords(true);
                    }
                }
        );

        Type listType = new TypeToken<ArrayList<SearchRankListBean>>() {
        }.getType();
        Map<String, Object> searchRankListMap = new HashMap<>();
        searchRankListMap.put("did", BaseParams.deviceImei);
        OkhttpRequestUtil.post(
                mContext,
                ServiceInterface.searchRankList,
                searchRankListMap,
                new JsonHttpCallback<ArrayList<SearchRankListBean>>(mContext, listType) {
                    @Override
                    public void onSuccess(ArrayList<SearchRankListBean> data, int id) {
                        // Fresh lists on each success; one title and one fragment are added per
                        // returned bean, in reply order.
                        fragments = new ArrayList<>();
                        titles = new ArrayList<>();
                        List contentList;
                        for (int i = 0; i < data.size(); i++) {
                            contentList = new ArrayList<>();
                            SearchRankListBean bean = data.get(i);
                            titles.add(bean.getLmTitle());
                            if (bean.getContentList() != null) {
                                // Trims each content list to at most getNum entries: 8 items with
                                // num 5 keep the first 5, and 3 items with num 5 keep all 3. A
                                // null content list is passed on unchanged.
                                if (bean.getContentList().size() < bean.getNum()) {
                                    contentList.addAll(bean.getContentList());
                                } else {
                                    for (int j = 0; j < bean.getNum(); j++) {
                                        contentList.add(bean.getContentList().get(j));
                                    }
                                }

                                bean.setContentList(contentList);
                            }
                            fragments.add(SearchHotWordListFragment.newInstance(bean));
                        }

                        // The pager is built only here, so on error or failure the ranking area
                        // and its divider stay unset.
                        initViewPager();
                    }

                    @Override
                    public void onError(int netCode, String msg) {

                    }

                    @Override
                    public void onFailure(int code, String res) {

                    }
                }
        );

        // Runs right after both requests are sent, without waiting for their replies, because
        // history comes from the local table.
        refreshHistory();
    }

    /**
     * Groups games by getSort, shuffles the order inside each group, then joins the groups from
     * the highest sort key down; sorts 1, 3, 3 give the two sort-3 games in random order followed
     * by the sort-1 game.
     */
    private List<HomeGameBean> sortGamesByGroup(List<HomeGameBean> gameList) {
        Map<Integer, List<HomeGameBean>> groupedGames = new HashMap<>();
        List<HomeGameBean> sortedGameList = new ArrayList<>();
        for (HomeGameBean game : gameList) {
            List<HomeGameBean> group = groupedGames.get(game.getSort());
            if (group == null) {
                group = new ArrayList<>();
                group.add(game);
                groupedGames.put(game.getSort(), group);
            } else {
                group.add(game);
                // 每组内游戏随机打乱
                Collections.shuffle(group);
            }
        }

        List<Map.Entry<Integer, List<HomeGameBean>>> entries = new ArrayList<>(groupedGames.entrySet());
        Collections.sort(entries, (o1, o2) -> Integer.compare(o2.getKey(), o1.getKey()));
        for (Map.Entry<Integer, List<HomeGameBean>> entry : entries) {
            sortedGameList.addAll(entry.getValue());
        }
        return sortedGameList;
    }

    /**
     * Showing history moves the hot-word block to a 25dp top margin, and hiding it uses 15dp.
     */
    private void showHistory(boolean isShow) {
        rvHistoryWord.setVisibility(isShow ? View.VISIBLE : View.GONE);
        llHistory.setVisibility(isShow ? View.VISIBLE : View.GONE);
        adjustHotWordMargin(!isShow);
    }

    private void showHotWords(boolean isShow) {
        rvHotWord.setVisibility(isShow ? View.VISIBLE : View.GONE);
        llHotWord.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.iv_history_del)
    public void onViewClicked() {
        // 清空历史搜索记录
        clearHistory();
    }

    /**
     * Removes every SearchHistory row; the refresh then finds an empty list and hides the history
     * section.
     */
    private void clearHistory() {
        new Delete()
                .from(SearchHistory.class)
                .execute();
        refreshHistory();
    }

    /**
     * Selects the newest 11 rows by time. When exactly 11 come back, the oldest is removed from
     * the list and deleted from the table, so at most 10 are shown. Only that one row is deleted
     * per call; older rows past it are simply not selected.
     */
    public void refreshHistory() {
        List<SearchHistory> list = new Select()
                .from(SearchHistory.class)
                .orderBy("time DESC")
                .limit(11)
                .execute();

        if (list != null && list.size() > 0) {
            if (list.size() == 11) {
                SearchHistory history = list.remove(10);
                history.delete();
            }
            showHistory(true);
            historyAdapter.setItems(list);
            historyAdapter.notifyDataSetChanged();
        } else {
            showHistory(false);
        }
    }

    /**
     * Lays items left to right, wrapping onto new rows that are vertically centred and packed to
     * the start, with the row count capped at lineNum.
     */
    private FlexboxLayoutManager createFlexLayoutManager(int lineNum) {
        LinesFlexBoxLayoutManager manager = new LinesFlexBoxLayoutManager(mContext);
        manager.setFlexDirection(FlexDirection.ROW);
        manager.setFlexWrap(FlexWrap.WRAP);
        manager.setAlignItems(AlignItems.CENTER);
        manager.setJustifyContent(JustifyContent.FLEX_START);
        manager.setMaxLines(lineNum);
        return manager;
    }

    /**
     * Set by measureItemWidth from the screen width.
     */
    private int itemWidth = 0;

    private void measureItemWidth() {
        TextView itemView = new StrokeTextView(mContext);
        itemView.setTextSize(13);
        itemView.setGravity(Gravity.CENTER);
        if (itemView.getPaint() != null) {
            // Four times the measured sample width plus 40dp is taken from the screen width and
            // the rest is split three ways: with a 100px sample, 40dp as 120px and a 1080px
            // screen, (1080 − 520) / 3 = 186.
            int textLengh = (int) (itemView.getPaint().measureText("我我我我我h")) * 4 + DensityUtil.dp2px(40f);
            itemWidth = (ScreenUtils.getScreenWidth() - textLengh) / 3;
        } else {
            // Used only when the text view has no paint to measure with.
            itemWidth = DensityUtil.dp2px(22f);
        }
    }

    /**
     * true gives a 15dp top margin and false gives 25dp; the changed params are set again so the
     * layout is redone.
     */
    public void adjustHotWordMargin(boolean isTop) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) llHotWord.getLayoutParams();
        if (isTop) {
            layoutParams.topMargin = DensityUtil.dp2px(15f);
        } else {
            layoutParams.topMargin = DensityUtil.dp2px(25f);
        }

        llHotWord.setLayoutParams(layoutParams);
    }

    public void setListener(OnKeywordClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the plain keyword text from a history entry or a type-0 hot word.
     */
    public interface OnKeywordClickListener {
        void onKeywordClick(String key);
    }

}
