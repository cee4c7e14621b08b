/*
 * Turns the server's list of home modules into one flat list of row objects for a multi-type
 * adapter, and pages that list through a SmartListGroup. initViews reads requestId from the
 * arguments, wires pull-to-refresh and retry, creates the adapter and lets the subclass register
 * row delegates in bindAdapter. setupList then builds the SmartListGroup, whose callback hands out
 * that same adapter and wraps the subclass's loadPage in an Observable. The subclass feeds server
 * data through buildItems, which also records moduleId and pageSize for later page requests. The
 * item decoration reads rows back from listGroup by adapter position to choose top spacing.
 */
package io.melrevan.virtualapp.ui.home;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.xmbz.base.R;
import com.xmbz.base.utils.DensityUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.bean.FindGameTitleBean;
import io.melrevan.virtualapp.bean.FootBean;
import io.melrevan.virtualapp.bean.HomeBean;
import io.melrevan.virtualapp.bean.HomeFindVerListBeanWrap;
import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.bean.MainCloudBottomBeanWrap;
import io.melrevan.virtualapp.bean.MainCloudHorizonBeanWrap;
import io.melrevan.virtualapp.bean.MainHomeBannerBeanWrap;
import io.melrevan.virtualapp.bean.MainHomeDiscountActiveWrap;
import io.melrevan.virtualapp.bean.MainHomeHorizonCommonBeanWrap;
import io.melrevan.virtualapp.bean.MainHomeRecentBeanWrap;
import io.melrevan.virtualapp.bean.MainHomeTabBean;
import io.melrevan.virtualapp.manager.GameCacheManager;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.utils.BeanListConverter;
import io.melrevan.virtualapp.view.DefaultLoadingView;
import io.melrevan.virtualapp.view.SmartListGroup;
import io.melrevan.virtualapp.view.SmartListCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

abstract class BaseMainHomeListFragment extends BaseLogicFragment {

    /**
     * Each STYLE value is compared with HomeBean.getStyle() in buildItems and decides how one
     * module is flattened into rows.
     */
    public static final int STYLE_BANNER = 21;
    public static final int STYLE_HORIZON_COMMON = 22;
    public static final int STYLE_FIND_VER_LIST = 23;
    public static final int STYLE_GAME_CARD = 24;
    public static final int STYLE_DISCOUNT_ACTIVE = 25;
    public static final int STYLE_CLOUD_HORIZON = 26;
    public static final int STYLE_CLOUD_BOTTOM = 27;
    public static final int STYLE_TODAY = 28;
    public static final int STYLE_RECENT = 29;

    @BindView(R.id.container)
    ViewGroup mContainerView;
    @BindView(com.shanwan.virtual.R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(com.shanwan.virtual.R.id.refreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(com.shanwan.virtual.R.id.loading_view)
    DefaultLoadingView mLoadingView;


    /**
     * Read from the "requestId" argument in initViews, with an empty string as the default.
     */
    protected String requestId;
    /**
     * 模块Id
     */
    protected String moduleId;
    /**
     * Set to true in initViews once arguments exist, so the load-more listener is always attached
     * on that path.
     */
    protected boolean hasRequestId;

    /**
     * Passed to bindRecyclerView as the first page index; the subclass treats page 1 as the full
     * module request.
     */
    protected int pageIndex = 1;
    /**
     * Overwritten in buildItems with the last module's getOriginListNum, then sent as the page
     * size on later requests.
     */
    protected int pageSize = 20;

    /**
     * Created in initViews and handed to listGroup through createAdapter; it stays null if
     * initViews returned early for missing arguments.
     */
    protected GeneralTypeAdapter adapter;
    protected SmartListGroup<Object> listGroup;

    /**
     * Maps a tab's templateType to its fragment. Types 1-5 get requestId in their arguments. Type 6
     * returns early, so the web fragment gets only gameRecycleUrl. Any other value returns null.
     */
    public static BaseLogicFragment createFragment(int templateType, String requestId, String gameRecycleUrl) {
        // The bundle is filled before the switch, but the H5 branch returns without it.
        Bundle bundle = new Bundle();
        bundle.putString("requestId", requestId);
        BaseLogicFragment fragment = null;
        switch (templateType) {
            case MainHomeTabBean.TYPE_RECOMMEND:
                fragment = new MainHomeFragment();
                break;
            case MainHomeTabBean.TYPE_DISCOUNT:
                fragment = new MainDiscountFragment();
                break;
            case MainHomeTabBean.TYPE_NEW_GAME:
                fragment = new MainNewGameFragment();
                break;
            case MainHomeTabBean.TYPE_CLOUD:
                fragment = new MainCloudGameFragment();
                break;
            case MainHomeTabBean.TYPE_QQ:
                fragment = new MainQQFragment();
                break;
            case MainHomeTabBean.TYPE_H5:
                return MainWebFragment.newInstance(gameRecycleUrl);
        }
        if (fragment != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return com.shanwan.virtual.R.layout.fragment_main_home_list_base;
    }

    /**
     * Skips the refresh while a load is in flight, so a pull cannot start a second page-1 request;
     * listGroup must already exist from setupList.
     */
    private void onRefreshRequested() {
        if (!listGroup.loading) {
            listGroup.refresh();
        }
    }

    /**
     * Shows the loading view again before refreshing, because a successful load hides it.
     */
    private void onRetryLoading() {
        mLoadingView.setVisible(View.VISIBLE);
        listGroup.refresh();
    }

    /**
     * 加载下一页
     */
    private void loadNextPage() {
        // Guards against the load-more listener firing while listGroup is still unset.
        if (listGroup != null) {
            listGroup.loadNextPage();
        }
    }


    @Override
    protected void initViews() {
        // With no arguments nothing is wired: requestId, the listeners and the adapter all stay
        // unset.
        if (getArguments() == null) {
            return;
        }
        requestId = getArguments().getString("requestId", "");
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.swColorAccent));
        mRefreshLayout.setOnRefreshListener(this::onRefreshRequested);

        mLoadingView.setOnDefaultLoadingListener(this::onRetryLoading);

        hasRequestId = true;
        // The cache size comes from an overridable hook, 20 by default.
        recyclerView.setItemViewCacheSize(getItemViewCacheSize());

        // 绑定适配器，由子类在 bindAdapter 中注册各类型
        adapter = new GeneralTypeAdapter();
        // Row delegates are registered here, before setupList hands this adapter to listGroup.
        bindAdapter(adapter);
        if (hasRequestId) {
            adapter.setOnLoadMoreListener(this::loadNextPage);
        }
    }

    @Override
    protected void setupList() {
        super.setupList();

        // The chain ends with refresh(), so building the group immediately starts loading the
        // first page.
        listGroup = new SmartListGroup<>() //
                .bindRecyclerView(recyclerView, pageIndex) //
                .setLayoutManager(createLayoutManager()) //
                .useDefaultConfig() //
                .bindLifecycle(this) //
                .addItemDecoration(createItemDecoration()) //
                .setCallback(new SmartListCallback<Object>() {
                    @Override
                    public GeneralTypeAdapter createAdapter(List<?> list) {
                        // Always returns the shared adapter and ignores the list, so the
                        // registrations from bindAdapter apply to every page.
                        return adapter;
                    }

                    @Override
                    public Observable<List<?>> loadPage(int pageIndex) {
                        // The emitter is passed down to the subclass; its network callbacks must
                        // call onNext and onComplete, or this page's stream never completes.
                        return Observable.create(emitter -> requestPage(pageIndex, emitter));
                    }
                }) //
                .refresh();
    }

    /**
     * Declared to throw Exception to match the Observable.create subscribe signature.
     */
    private void requestPage(int pageIndex, ObservableEmitter<List<?>> emitter) throws Exception {
        loadPage(pageIndex, emitter);
    }

    /**
     * 加载页面
     */
    protected abstract void loadPage(int pageIndex, ObservableEmitter<List<?>> emitter);


    /**
     * 构建页面内容
     */
    protected List<Object> buildItems(ArrayList<HomeBean> response, int ver) {
        // A raw list, because rows of different types share it: title beans, plain String titles,
        // wrappers and single cards.
        List list = new ArrayList<>();
        for (int i = 0; i < response.size(); i++) {
            HomeBean homeBean = response.get(i);
            FindGameTitleBean bean = new FindGameTitleBean();
            bean.setId(String.valueOf(homeBean.getId()));
            bean.setTitle(homeBean.getName());
            bean.setTypeId(homeBean.getTypeId());
            bean.setStyle(homeBean.getStyle());
            // Overwritten on every module, so it ends up as the last module's id; with module ids
            // 5, 8 and 12 it becomes "12".
            moduleId = bean.getId();
            // Only the last module sets pageSize, which pairs it with the moduleId kept above.
            if (i == response.size() - 1) {
                pageSize = homeBean.getOriginListNum();
            }
            // A banner gets only its wrapper row, with no title row before it.
            if (homeBean.getStyle() == STYLE_BANNER) {
                // banner
                list.add(new MainHomeBannerBeanWrap(homeBean.getBanner_list()));
            } else if (homeBean.getStyle() == STYLE_DISCOUNT_ACTIVE) {
                // 折扣活页列表
                list.add(bean);
                // The title row comes first, then one wrapper row that holds the whole converted
                // list.
                list.add(new MainHomeDiscountActiveWrap(BeanListConverter.convert(homeBean.getList())));
            } else if (homeBean.getStyle() == STYLE_FIND_VER_LIST) {
                // 版本号 / 活动
                list.add(bean);
                list.add(new HomeFindVerListBeanWrap(BeanListConverter.convert(homeBean.getList())));
            } else if (homeBean.getStyle() == STYLE_HORIZON_COMMON) {
                // 横向列表
                MainHomeHorizonCommonBeanWrap wrap = new MainHomeHorizonCommonBeanWrap(BeanListConverter.convert(homeBean.getList()));
                // The horizontal list has no separate title row, so the module's id, name, type
                // and style travel on the wrapper.
                wrap.setId(homeBean.getId());
                wrap.setName(homeBean.getName());
                wrap.setType_id(homeBean.getTypeId());
                wrap.setStyle(homeBean.getStyle());
                list.add(wrap);
            } else if (homeBean.getStyle() == STYLE_GAME_CARD) {
                // 底部正常卡片式
                list.add(bean);
                List<HomeGameCardBean> gameCards = BeanListConverter.convert(homeBean.getList());
                if (gameCards.size() > 0) {
                    // Only the first card of the section gets list position tag 2.
                    gameCards.get(0).setListPositionTag(2);
                }
                // Cards are added one by one, so each game card is its own row.
                list.addAll(gameCards);
            } else if (homeBean.getStyle() == STYLE_RECENT) {
                //头部的标题
                String title = bean.getTitle();
                // The header is cut to at most four characters, so "Recently" becomes "Rece"; it
                // is added as a plain String row.
                if (title.length() > 4) {
                    title = title.substring(0, 4);
                }
                list.add(title);

                //最近更新游戏
                if (homeBean.getRecentList() != null && homeBean.getRecentList().size() > 0) {
                    // A LinkedHashMap keeps the groups in the source map's order. Every group is
                    // passed to the cache, but empty groups are left out, and no wrapper is added
                    // when all groups are empty.
                    Map<String, List<HomeGameCardBean>> sourceMaps = homeBean.getRecentList();
                    Map<String, List<HomeGameCardBean>> resultMaps = new LinkedHashMap<>();
                    for (Map.Entry<String, List<HomeGameCardBean>> entry : sourceMaps.entrySet()) {
                        GameCacheManager.getInstance().cacheGames(entry.getValue());
                        if (entry.getValue().size() <= 0) {
                            continue;
                        }
                        resultMaps.put(entry.getKey(), entry.getValue());
                    }
                    if (resultMaps.size() > 0) {
                        MainHomeRecentBeanWrap beanWrap = new MainHomeRecentBeanWrap(title, resultMaps);
                        list.add(beanWrap);
                    }
                }
            } else if (homeBean.getStyle() == STYLE_TODAY) {
                //头部的标题
                String title = bean.getTitle();
                if (title.length() > 4) {
                    title = title.substring(0, 4);
                }
                list.add(title);

                // Cards map by styleType: 1 becomes a video row and 2 a big-image row. Type 3
                // becomes a multi-image row when it has more than three images and a three-image
                // row when it has one to three; with no images it adds nothing. Any other type is
                // skipped.
                if (homeBean.getList() != null && homeBean.getList().size() > 0) {
                    List<HomeGameCardBean> gameCards = BeanListConverter.convert(homeBean.getList());

                    for (HomeGameCardBean gameCard : gameCards) {
                        if (gameCard.getStyleType() == 1) {
                            //视频
                            list.add(gameCard.getMainHomeTodayVideoBean());
                        } else if (gameCard.getStyleType() == 2) {
                            //大图
                            list.add(gameCard.getMainHomeTodayBigImageBean());
                        } else if (gameCard.getStyleType() == 3) {
                            //图集
                            if (gameCard.getLlLogob() != null && gameCard.getLlLogob().size() > 0) {
                                if (gameCard.getLlLogob().size() > 3) {
                                    list.add(gameCard.getMainHomeTodayMoreImageBean());
                                } else {
                                    list.add(gameCard.getMainHomeTodayThreeImageBean());
                                }
                            }
                        }
                    }
                }
            } else if (homeBean.getStyle() == STYLE_CLOUD_HORIZON) {
                // 云游戏平台横向列表
                list.add(bean);
                list.add(new MainCloudHorizonBeanWrap(BeanListConverter.convert(homeBean.getList())));
            } else if (homeBean.getStyle() == STYLE_CLOUD_BOTTOM) {
                // 云游戏底部两排列表
                list.add(bean);
                // An odd count drops its last card so that rows of two fill completely; 7 cards
                // become 6. The removal changes the module's own list.
                List<HomeGameCardBean> bottomCards = homeBean.getList();
                if (bottomCards.size() > 0) {
                    if (bottomCards.size() % 2 != 0) {
                        bottomCards.remove(bottomCards.size() - 1);
                    }
                }

                list.add(new MainCloudBottomBeanWrap(BeanListConverter.convert(bottomCards)));
            }
        }
        return list;
    }

    /**
     * 创建列表LayouManager
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        // The default is a vertical LinearLayoutManager; subclasses may override it.
        return new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
    }

    protected int getItemViewCacheSize() {
        return 20;
    }

    protected abstract RecyclerView.ItemDecoration createItemDecoration();

    /**
     * 绑定 Adapter
     */
    protected abstract void bindAdapter(GeneralTypeAdapter adapter);

    /**
     * Sets only the top offset for each row type. The super call zeroes outRect first, so footer
     * rows and types not listed here get no spacing.
     */
    protected class MainHomeCommonItemDecoration extends RecyclerView.ItemDecoration{
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);
            // A row laid out while it is removed or animated has no adapter position (-1).
            if (position < 0) {
                return;
            }
            // Assumes listGroup's data lines up one-to-one with adapter positions.
            Object o = listGroup.getData().get(position);
            if (!(o instanceof FootBean)) {
                if (o instanceof FindGameTitleBean) {
                    // 标题
                    outRect.top = DensityUtil.dp2px(10f);
                } else if (o instanceof MainHomeDiscountActiveWrap) {
                    // 折扣活动模块
                    outRect.top = DensityUtil.dp2px(10f);
                } else if (o instanceof HomeFindVerListBeanWrap) {
                    // 发现不同版本模块
                    outRect.top = DensityUtil.dp2px(10f);
                } else if (o instanceof MainHomeHorizonCommonBeanWrap) {
                    // 横向列表
                    outRect.top = DensityUtil.dp2px(26f);
                } else if (o instanceof MainHomeBannerBeanWrap) { // banner
                    outRect.top = DensityUtil.dp2px(16f);
                } else if (o instanceof MainCloudHorizonBeanWrap) {
                    // 云游戏横向列表
                    outRect.top = DensityUtil.dp2px(10f);
                }
            }
        }
    }

}
