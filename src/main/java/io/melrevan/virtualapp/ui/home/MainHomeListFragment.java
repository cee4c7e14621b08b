/*
 * Shows the home screen's tab strip and a ViewPager of per-tab list fragments, both driven by one
 * tabs list fetched from the server. initViews first calls setupTabs, which builds the
 * CommonNavigator adapter and the FragmentStatePagerAdapter while tabs is still null, so both
 * report zero items. It then calls loadTabs, whose success callback replaces tabs and runs
 * updateTabs. updateTabs creates fragments and titles keyed by tab id, drops tabs that get no
 * fragment, then notifies both adapters so strip and pager read the same list. Search-bar and
 * game-icon clicks open their activities and log analytics events.
 */
package io.melrevan.virtualapp.ui.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import bzdevicesinfo.IndicatorView;
import bzdevicesinfo.NavigatorAdapter;
import bzdevicesinfo.TitleView;

import com.google.gson.reflect.TypeToken;
import com.shanwan.virtual.R;
import com.xmbz.base.utils.DensityUtil;
import com.xmbz.base.utils.ImageLoader2;
import com.xmbz.base.utils.IntentUtils;
import com.xmbz.base.view.AbsFragment;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.MainHomeTabBean;
import io.melrevan.virtualapp.http.JsonHttpCallback;
import io.melrevan.virtualapp.ui.BaseLogicFragment;
import io.melrevan.virtualapp.ui.me.MyGameActivity;
import io.melrevan.virtualapp.ui.search.SearchActivity;
import io.melrevan.virtualapp.utils.StatisticsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class MainHomeListFragment extends BaseLogicFragment {

    @BindView(R.id.indicator)
    MagicIndicator mIndicator;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    @BindView(R.id.view_search_top)
    ViewGroup mViewSearchTop;


    private CommonNavigator navigator;
    /**
     * Fragments keyed by String.valueOf(tab id). Entries are only ever added, so a tab id seen in
     * an earlier load keeps its fragment instance across reloads.
     */
    private Map<String, AbsFragment> tabFragments;
    /**
     * The server's tab list, read directly by both adapters and the page listener. It is null
     * until the first successful load, and the adapters then report zero items.
     */
    private List<MainHomeTabBean> tabs;
    /**
     * Title per tab id, written only when that id's fragment is first created. Text tabs read
     * their label from here rather than from the bean.
     */
    private Map<String, String> tabTitles;
    /**
     * Set when a response arrives with callback id 0. While it is true, getItemPosition returns
     * POSITION_NONE, so notifyDataSetChanged makes the pager drop and recreate its pages.
     */
    private boolean needsRefresh;
    private FragmentStatePagerAdapter pagerAdapter;


    /**
     * A fragment is created only for ids not seen before. A tab whose template yields no fragment
     * is left out of the strip and the pager. The last tab with isTab == 1 is selected, or index 0 if
     * none has it.
     */
    private synchronized void updateTabs() {
        int selectIndex = 0;
        for (int i = 0; i < tabs.size(); i++) {
            MainHomeTabBean tab = tabs.get(i);
            String id = String.valueOf(tab.getId());

            AbsFragment absFragment = tabFragments.get(id);
            if (absFragment == null) {
                AbsFragment fragment =
                    BaseMainHomeListFragment.createFragment(tab.getTemplate_type(), id, tab.getUrl());
                if (null != fragment) {
                    tabTitles.put(id, tab.getTitle());
                    tabFragments.put(id, fragment);
                } else {
                    // remove(i--) steps the index back so the next pass revisits the same slot,
                    // which now holds the following tab. For example, removing index 2 of 5 tabs
                    // leaves 4 tabs and the loop checks the new index 2 next.
                    tabs.remove(i--);
                    continue;
                }
            }
            if (tab.getIsTab() == 1) {
                selectIndex = i;
            }
        }

        // Both adapters read tabs.size() and tabs.get() directly, so each must be notified after
        // the list has been pruned.
        mViewPager.getAdapter().notifyDataSetChanged();

        navigator.getAdapter().notifyDataSetChanged();

        // The selection is applied after the notifications, so selectIndex refers to a position in
        // the pruned list.
        mViewPager.setCurrentItem(selectIndex);

        // The limit is the number of fragments ever created, which can exceed the current tab
        // count when earlier ids are no longer listed. In practice every page is kept alive.
        mViewPager.setOffscreenPageLimit(tabFragments.size());

    }


    /**
     * Must run before loadTabs. It creates the maps and the navigator that updateTabs writes to
     * and notifies, and installs the pager adapter that updateTabs reaches through
     * mViewPager.getAdapter().
     */
    private void setupTabs() {

        tabFragments = new HashMap<>();
        tabTitles = new HashMap<>();

        navigator = new CommonNavigator(requireContext());
        navigator.setAdjustMode(false);
        navigator.setClipToPadding(false);

        navigator.setAdapter(new NavigatorAdapter() {

            @Override
            public int getCount() {
                return null == tabs ? 0 : tabs.size();
            }

            @Override
            public IndicatorView getIndicator(Context context) {
                // The line has a fixed width (MODE_EXACTLY with a 27dp line width), is 6dp tall
                // with 2dp rounded corners, and is lifted 6dp by translation.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setLineWidth(DensityUtil.dp(27));
                indicator.setLineHeight(DensityUtil.dp(6));
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setRoundRadius(DensityUtil.dp(2));
                indicator.setColors(Color.parseColor("#FFE600"), Color.parseColor("#FFE600"));
                indicator.setTranslationY(-DensityUtil.dp(6));
                return indicator;
            }


            @Override
            public TitleView getTitleView(Context context, final int index) {

                //图片标题
                if (tabs.get(index).isImgBean()) {
                    // Image tabs show tabs.get(index).getImg() in a centred 60x30dp image, scaled
                    // 1.3 normally and 1.7 when selected. For example, the 60dp width draws at
                    // about 78dp, and at 102dp when selected.
                    CommonPagerTitleView commonPagerTitleView =
                        new CommonPagerTitleView(requireContext());

                    ImageView imageView = new ImageView(requireContext());
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    ImageLoader2.display(tabs.get(index).getImg(), imageView);
                    FrameLayout.LayoutParams layoutParams =
                        new FrameLayout.LayoutParams(
                            DensityUtil.dp(60),
                            DensityUtil.dp(30)
                        );

                    layoutParams.gravity = Gravity.CENTER;
                    commonPagerTitleView.setClipToPadding(false);
                    commonPagerTitleView.setContentView(imageView, layoutParams);

                    // Scaling does not change the measured 60dp width. At 1.7 the image overflows
                    // by 21dp on each side, which fits inside the 23dp padding, and clipping to
                    // padding is off.
                    commonPagerTitleView.setPadding(DensityUtil.dp(23), 0, DensityUtil.dp(23), 0);

                    imageView.setScaleX(1.3f);
                    imageView.setScaleY(1.3f);

                    commonPagerTitleView.setOnPagerTitleChangeListener(
                        new CommonPagerTitleView.OnPagerTitleChangeListener() {

                            @Override
                            public void onSelected(int index, int totalCount) {
                                imageView.setScaleX(1.7f);
                                imageView.setScaleY(1.7f);
                            }

                            @Override
                            public void onDeselected(int index, int totalCount) {
                                imageView.setScaleX(1.3f);
                                imageView.setScaleY(1.3f);
                            }

                            @Override
                            public void onLeave(int index, int totalCount, float leavePercent,
                                boolean leftToRight) {
                                // As the pager enters an image tab the line indicator is hidden,
                                // and it is made visible again when leaving, so the line is not
                                // drawn under an image title.
                                if (navigator.getPagerIndicator() instanceof LinePagerIndicator) {
                                    ((LinePagerIndicator) navigator.getPagerIndicator()).setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onEnter(int index, int totalCount, float enterPercent,
                                boolean leftToRight) {
                                if (navigator.getPagerIndicator() instanceof LinePagerIndicator) {
                                    ((LinePagerIndicator) navigator.getPagerIndicator()).setVisibility(View.GONE);
                                }
                            }
                        });

                    // A tap moves the pager to this tab's index. The page listener then logs the
                    // selection.
                    commonPagerTitleView.setOnClickListener(v -> {
                        selectImageTab(index, v);
                    });

                    return commonPagerTitleView;
                }

                //文字标题
                SimplePagerTitleView textTitleView =
                    new SimplePagerTitleView(requireContext()) {
                        // Selected text tabs switch to fake-bold 20sp and deselected ones go back
                        // to plain 16sp. super runs first, so the normal and selected colours set
                        // below are still applied.
                        @Override
                        public void onSelected(int index, int total) {
                            super.onSelected(index, total);
                            getPaint().setFakeBoldText(true);
                            setTextSize(20f);
                        }

                        @Override
                        public void onDeselected(int index, int total) {
                            super.onDeselected(index, total);
                            getPaint().setFakeBoldText(false);
                            setTextSize(16f);
                        }
                    };
                // A 0.5 stroke with FILL_AND_STROKE thickens every text title slightly, on top of
                // the fake bold used when selected.
                textTitleView.getPaint().setStrokeWidth(0.5f);
                textTitleView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
                textTitleView.setNormalColor(getResources().getColor(R.color.color_666));
                textTitleView.setSelectedColor(getResources().getColor(R.color.color_333));
                textTitleView.setTextSize(16);
                MainHomeTabBean mainHomeTabBean = tabs.get(index);
                // The label is looked up by tab id in tabTitles, so it is the title stored when
                // that id's fragment was first made.
                textTitleView.setText(tabTitles.get(String.valueOf(mainHomeTabBean.getId())));

                // The first text tab gets 15dp of left padding instead of 12dp, and every tab has
                // 12dp on the right.
                if (index == 0) {
                    textTitleView.setPadding(DensityUtil.dp(15), 0, DensityUtil.dp(12), 0);
                } else {
                    textTitleView
                        .setPadding(DensityUtil.dp(12), 0, DensityUtil.dp(12), 0);
                }
                textTitleView.setOnClickListener(view -> {
                    selectTextTab(index, view);
                });

                return textTitleView;
            }

            private void selectImageTab(int index, View v) {
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(index);
                }
            }

            private void selectTextTab(int index, View view) {
                if (null != mViewPager) {
                    mViewPager.setCurrentItem(index);
                }
            }
        });


        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the current page's fragment reaches the
        // resumed state, while its neighbours stop at started.
        pagerAdapter = new FragmentStatePagerAdapter(getChildFragmentManager(),
            FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return null == tabs ? 0 : tabs.size();
            }

            @Override
            public Fragment getItem(int position) {
                MainHomeTabBean mainHomeTabBean = tabs.get(position);
                int id = mainHomeTabBean.getId();
                // getItem creates nothing. It returns the fragment that updateTabs stored for this
                // tab id, so it depends on updateTabs having run for the current list.
                return tabFragments.get(String.valueOf(id));
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // ViewPager calls this for each live page on notifyDataSetChanged. Every
                // BaseLogicFragment page is asked to refreshData before its position result is
                // returned.
                if (object instanceof BaseLogicFragment) {
                    ((BaseLogicFragment) object).refreshData();
                }
                return needsRefresh ? POSITION_NONE : POSITION_UNCHANGED;
            }
        };

        mViewPager.setAdapter(pagerAdapter);
        ViewPagerHelper.bind(mIndicator, mViewPager);
        mIndicator.setNavigator(navigator);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {

            }

            // Logs the selected tab's title under tab_name. This also fires when code such as
            // updateTabs changes the current item.
            @Override
            public void onPageSelected(int position) {
                if (null != tabs) {
                    if (null != tabs && null != tabs.get(position)) {
                        MainHomeTabBean mainHomeTabBean = tabs.get(position);

                        Map<String, String> map = new HashMap<>();
                        map.put("tab_name", mainHomeTabBean.getTitle());
                        StatisticsUtil.onEvent("bz_main_tab_list_click", map);


                    }

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    public static MainHomeListFragment newInstance() {
        return new MainHomeListFragment();
    }

    /**
     * Posts an empty body. On success the callback id decides what happens: 2 is ignored, 0 sets
     * needsRefresh before rebuilding, and any other id just replaces tabs and rebuilds. Failures
     * and errors leave the current tabs and pages as they are.
     */
    private void loadTabs() {
        Map<String, Object> bodyMap = new HashMap<String, Object>();
        Type type = new TypeToken<ArrayList<MainHomeTabBean>>() {
        }.getType();
        OkhttpRequestUtil.post(mActivity, ServiceInterface.mainHomeListTab, bodyMap,
            new JsonHttpCallback<ArrayList<MainHomeTabBean>>(mActivity, type) {

                @Override
                public void onSuccess(ArrayList<MainHomeTabBean> response, int id) {
                    if (id != 2) {
                        if (id == 0) {
                            needsRefresh = true;
                        }
                        // The response list itself becomes tabs, so the removals in updateTabs
                        // edit this list in place.
                        tabs = response;
                        updateTabs();
                    }
                }

                @Override
                public void onFailure(int id, String error) {

                }

                @Override
                public void onError(int code, String msg) {

                }
            });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_home_list;
    }

    @Override
    protected void initViews() {
        setupCoordinator(findView(com.xmbz.base.R.id.coordinator));

        // setupTabs comes before loadTabs, so the maps and adapters exist by the time the response
        // callback calls updateTabs.
        setupTabs();
        loadTabs();
    }

    /**
     * Both views share this handler, which switches on the view id. The search bar opens
     * SearchActivity and the game icon opens MyGameActivity, and each logs its event with an empty
     * map.
     */
    @OnClick({R.id.view_search_top, R.id.iv_search_game_icon})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.view_search_top:
                IntentUtils.openActivity(this, SearchActivity.class);
                StatisticsUtil.onEvent("bz_analysis_home_search_click",
                    new HashMap<String, String>());
                break;
            case R.id.iv_search_game_icon:
                IntentUtils.openActivity(this, MyGameActivity.class);
                StatisticsUtil.onEvent("bz_analysis_home_my_game_click",
                    new HashMap<String, String>());
                break;
            default:
                break;
        }
    }
}
