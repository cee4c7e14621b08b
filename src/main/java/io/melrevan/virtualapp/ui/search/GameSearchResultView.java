/*
 * Shows search results as pager tabs: a games tab, plus a combined tab when config 1008 equals
 * "1". init builds the fragments, titles, pager and indicator once. search(key) passes the keyword
 * to both fragments and resets the titles. Each fragment then reports its hit count through its
 * listener, and updateTitles formats that count into the matching tab label and redraws the
 * navigator.
 */
package io.melrevan.virtualapp.ui.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import bzdevicesinfo.NavigatorAdapter;
import bzdevicesinfo.IndicatorView;
import bzdevicesinfo.TitleView;

import com.shanwan.virtual.R;
import com.xmbz.base.utils.DensityUtil;
import com.xmbz.base.view.AbsFragment;
import com.xmbz.base.view.AbsViewHolder;

import io.melrevan.virtualapp.manager.ConfigManager;
import io.melrevan.virtualapp.utils.SearchLogger;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class GameSearchResultView extends AbsViewHolder {

    @BindView(R.id.indicator)
    MagicIndicator mIndicator;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.view_divider)
    View mDividerView;

    /**
     * Replaced as a whole rather than edited, and kept the same length as fragments so indices
     * match.
     */
    private String[] titles;
    private List<AbsFragment> fragments;
    private SearchGameFragment gameFragment;
    private CombinedGameFragment combinedFragment;
    private String gameNumTitle;
    private String combinedNumTitle;
    private CommonNavigator commonNavigator;
    /**
     * Set once in init; updateTitles uses it to decide how many titles to rebuild.
     */
    private boolean singleTab;

    public GameSearchResultView(Context context, ViewGroup parent, Object... args) {
        super(context, parent, args);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_game_search_result;
    }

    @Override
    protected void init() {
        fragments = new ArrayList<>();
        gameFragment = SearchGameFragment.newInstance();
        gameFragment.setSearchNumListener(num -> setGameNum(num));
        combinedFragment = CombinedGameFragment.newInstance();
        combinedFragment.setSearchNumListener(num -> setCombinedNum(num));
        // Formatting with an empty argument gives the base titles with no count.
        gameNumTitle = mContext.getResources().getString(R.string.game_search_num_title, "");
        combinedNumTitle = mContext.getResources().getString(R.string.combined_search_num_title, "");
        // Only the exact value "1" turns on the combined tab; any other value gives one tab and
        // hides both the indicator and the divider.
        String showCombined = ConfigManager.getInstance().getConfig(1008);
        if (showCombined.equals("1")) {
            singleTab = false;
            titles = new String[]{gameNumTitle, combinedNumTitle};
            fragments.add(gameFragment);
            fragments.add(combinedFragment);
        } else {
            singleTab = true;
            mIndicator.setVisibility(View.GONE);
            titles = new String[]{gameNumTitle};
            fragments.add(gameFragment);
            mDividerView.setVisibility(View.GONE);
        }
        mViewPager.setAdapter(new FragmentStatePagerAdapter(((AppCompatActivity) mContext).getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });

        commonNavigator = new CommonNavigator(mContext);
        // Adjust mode spreads the titles evenly across the indicator width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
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
                SimplePagerTitleView titleView = new SimplePagerTitleView(mContext) {
                    @Override
                    public void onDeselected(int index, int totalCount) {
                        super.onDeselected(index, totalCount);
                        setTextSize(15);
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        super.onSelected(index, totalCount);
                        setTextSize(17);
                    }
                };
                titleView.getPaint().setStrokeWidth(0.5f);
                titleView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
                titleView.setNormalColor(Color.parseColor("#72666666"));
                titleView.setSelectedColor(mContext.getResources().getColor(R.color.color_333));
                titleView.setTextSize(15);
                titleView.setPadding(0, 0, 0, DensityUtil.dp2px(6f));

                // On tab 0 the first two characters keep the title's own pixel size and the rest
                // drop to 12dp; other tabs keep four characters large. A 6-character title on tab
                // 0 has chars 0–1 large and 2–5 small. Titles no longer than the split get no
                // spans.
                int largeFontSize = (int) titleView.getTextSize();
                int smallTextSize = DensityUtil.dp2px(12f);
                SpannableString spanString = new SpannableString(titles[index]);
                if (index == 0) {
                    if (titles[index].length() > 2) {
                        spanString.setSpan(new AbsoluteSizeSpan(largeFontSize), 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        spanString.setSpan(new AbsoluteSizeSpan(smallTextSize), 2, titles[index].length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }

                    titleView.setText(spanString);
                } else {
                    if (titles[index].length() > 4) {
                        spanString.setSpan(new AbsoluteSizeSpan(largeFontSize), 0, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        spanString.setSpan(new AbsoluteSizeSpan(smallTextSize), 4, titles[index].length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                    titleView.setText(spanString);
                }

                titleView.setOnClickListener(view -> {
                    selectPage(index, view);
                });
                return titleView;
            }

            private void selectPage(int index, View view) {
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(index);
                }
            }
        });

        mIndicator.setNavigator(commonNavigator);
        // Binding through ViewPagerHelper keeps the indicator in step with swipes without a
        // listener of its own.
        ViewPagerHelper.bind(mIndicator, mViewPager);

        // Keeps every result tab alive so switching tabs does not reload a fragment.
        mViewPager.setOffscreenPageLimit(titles.length);
    }


    /**
     * Passes an empty combined count so only the games title changes.
     */
    private void setGameNum(String num) {
        updateTitles(num, "");
    }

    private void setCombinedNum(String num) {
        updateTitles("", num);
    }

    /**
     * A non-empty count replaces its own title and leaves the other as it was; when both are
     * empty, both titles reset to the count-free form. The titles array is then rebuilt and the
     * navigator is notified, so the title views are made again with the new text.
     */
    private void updateTitles(String gameNum, String combinedNum) {
        if (!TextUtils.isEmpty(gameNum)) {
            gameNumTitle = mContext.getResources().getString(R.string.game_search_num_title, gameNum);
        }
        if (!TextUtils.isEmpty(combinedNum)) {
            combinedNumTitle = mContext.getResources().getString(R.string.combined_search_num_title, combinedNum);
        }

        if (TextUtils.isEmpty(gameNum) && TextUtils.isEmpty(combinedNum)) {
            gameNumTitle = mContext.getResources().getString(R.string.game_search_num_title, gameNum);
            combinedNumTitle = mContext.getResources().getString(R.string.combined_search_num_title, combinedNum);
        }

        if (singleTab) {
            titles = new String[]{gameNumTitle};
        } else {
            titles = new String[]{gameNumTitle, combinedNumTitle};
        }

        if (commonNavigator != null) {
            commonNavigator.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Both fragments receive the keyword even in single-tab mode, since both are always created;
     * clearing the titles removes old counts until new ones are reported.
     */
    public void search(String key) {
        gameFragment.searchKeyWord(key);
        combinedFragment.searchKeyWord(key);
        updateTitles("", "");

        SearchLogger.log("搜索:" + key);
    }
}
