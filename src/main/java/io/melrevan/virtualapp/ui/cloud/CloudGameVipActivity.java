/*
 * Shows the cloud-game membership screen: the user's avatar and name, a two-tab pager with the
 * membership and time-card fragments under a MagicIndicator tab strip, and header texts filled
 * from the user's wealth data. initData reads the isJumpTimeCard extra and leaves for login when
 * there is no user. Otherwise it builds the pages and tabs, binds the strip to the pager and
 * requests the wealth. refreshUserInfo writes the play-time and VIP texts and passes the same bean
 * to both fragments. A returning activity result with request and result code 204 requests the
 * wealth again.
 */
package io.melrevan.virtualapp.ui.cloud;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import bzdevicesinfo.NavigatorAdapter;
import bzdevicesinfo.IndicatorView;
import bzdevicesinfo.TitleView;

import com.shanwan.virtual.R;
import com.xmbz.base.utils.ImageLoader2;
import com.xmbz.base.utils.IntentUtils;
import com.xmbz.base.utils.DensityUtil;
import com.xmbz.base.view.AbsFragment;

import io.melrevan.virtualapp.bean.UserBean;
import io.melrevan.virtualapp.bean.UserWealthBean;
import io.melrevan.virtualapp.manager.ConfigManager;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.manager.WealthManager;
import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.ui.feedback.KeFuWebActivity;
import io.melrevan.virtualapp.utils.TextDecoder;
import io.melrevan.virtualapp.view.CircleProgressImageView;
import io.melrevan.virtualapp.view.StrokeTextView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class CloudGameVipActivity extends BaseLogicActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.indicator)
    MagicIndicator mIndicator;

    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    @BindView(R.id.iv_time_question)
    ImageView ivTimeQuestion;

    @BindView(R.id.iv_service)
    ImageView ivService;

    @BindView(R.id.tv_order)
    TextView tvOrder;

    @BindView(R.id.iv_avatar)
    CircleProgressImageView ivAvatar;

    @BindView(R.id.tv_name)
    StrokeTextView tvName;

    @BindView(R.id.tv_vip_tip)
    TextView tvVipTip;

    @BindView(R.id.tv_play_time)
    TextView tvPlayTime;

    /**
     * pages and tabTitles run in parallel: index 0 is membership and index 1 is the time card.
     * Both the pager count and the tab count come from them.
     */
    private List<AbsFragment> pages;
    private List<String> tabTitles;
    private CloudVipFragment vipFragment;
    private CloudTimeFragment   timeFragment;

    /**
     * Read from the intent; when true, the second tab is selected once setup is done.
     * CloudGameTimeDetailActivity sends it as true.
     */
    private boolean jumpToTimeCard;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cloud_game_vip;
    }

    @Override
    protected void setupContent() {
        initData();
    }

    private void initData() {
        jumpToTimeCard = this.getIntent()
                .getBooleanExtra("isJumpTimeCard", false);
        tvOrder.setOnClickListener(this::onOrderClicked);
        ivBack.setOnClickListener(this::onBackClicked);




        UserBean userBean = UserManager.getInstance().getUserInfo();

        // With no logged-in user, login starts and this screen closes before any tab or request is
        // set up.
        if (userBean == null) {
            UserManager.getInstance().login(mActivity);
            mActivity.finish();
            return;
        }

        ImageLoader2.loadImage(userBean.getAvatar(), ivAvatar);
        tvName.setText(userBean.getNickname());

        pages = new ArrayList<>();
        tabTitles = new ArrayList<>();
        tabTitles.add("会员");
        tabTitles.add("时长卡");
        pages.add(vipFragment= CloudVipFragment.newInstance());
        pages.add(timeFragment=CloudTimeFragment.newInstance());
        // vipFragment and timeFragment follow the pages the pager shows, restored ones included
        // (those come back without getItem), so updateWealth reaches them. Only the current page
        // is resumed.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public Fragment getItem(int i) {
                return pages.get(i);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int i) {
                Object page = super.instantiateItem(container, i);
                // The casts depend on the page order: index 0 must be CloudVipFragment and every
                // other index CloudTimeFragment. Adding a page of another type here would throw
                // ClassCastException.
                if (i == 0) {
                    vipFragment = (CloudVipFragment) page;
                } else {
                    timeFragment = (CloudTimeFragment) page;
                }
                return page;
            }
        });

        CommonNavigator commonNavigator = new CommonNavigator(mActivity);
        // Adjust mode spreads the titles across the strip's width instead of letting it scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.size();
            }

            @Override
            public IndicatorView getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setLineWidth(DensityUtil.dp2px(35.0F));
                // MODE_EXACTLY draws the line at the fixed 35dp width set above, not at the
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setRoundRadius(DensityUtil.dp2px(2.0F));
                indicator.setColors(Color.parseColor("#FADBA1"), Color.parseColor("#FADBA1"));
                return indicator;
            }

            @Override
            public TitleView getTitleView(Context context, final int index) {
                // The selected title grows from 15 to 17 and gets a 0.5 fill-and-stroke for a
                // bolder look; deselecting restores 15 and plain fill.
                final SimplePagerTitleView titleView = new SimplePagerTitleView(mActivity) {
                    @Override
                    public void onDeselected(int index, int totalCount) {
                        super.onDeselected(index, totalCount);

                        setTextSize(15);
                        getPaint().setStrokeWidth(0f);
                        getPaint().setStyle(Paint.Style.FILL);
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        super.onSelected(index, totalCount);
                        setTextSize(17);
                        getPaint().setStrokeWidth(0.5f);
                        getPaint().setStyle(Paint.Style.FILL_AND_STROKE);

                    }
                };
                titleView.setNormalColor(getResources().getColor(R.color.color_666));
                titleView.setSelectedColor(getResources().getColor(R.color.color_333));
                titleView.setTextSize(15);
                titleView.setPadding(0, 0, 0, DensityUtil.dp2px(3.0F));
                titleView.setText(tabTitles.get(index));

                // Tapping a title selects the pager page with the same index.
                titleView.setOnClickListener(v -> {
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(index);
                    }
                });


                return titleView;
            }
        });
        mIndicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and selection to the strip, so the line follows
        // swipes.
        ViewPagerHelper.bind(mIndicator, mViewPager);
        // The limit equals the tab count (2), so both fragments stay alive off screen.
        mViewPager.setOffscreenPageLimit(tabTitles.size());

        tvPlayTime.setOnClickListener(this::onPlayTimeClicked);
        ivTimeQuestion.setOnClickListener(this::onTimeQuestionClicked);
        ivService.setOnClickListener(this::onServiceClicked);


        // The wealth arrives later, in refreshUserInfo.
        loadUserWealth();

        // Selecting the page after the strip is bound keeps the tab strip in step with the pager.
        if(jumpToTimeCard) {
            mViewPager.setCurrentItem(1);
        }

    }

    private void onOrderClicked(View view) {
        IntentUtils.startActivity(mActivity, CloudGamePayOrderActivity.class);
    }

    private void onBackClicked(View view) {
        mActivity.finish();
    }

    private void onPlayTimeClicked(View view) {
        IntentUtils.startActivity(mActivity, CloudGameTimeDetailActivity.class);
    }

    private void onTimeQuestionClicked(View view) {
        IntentUtils.startActivity(mActivity, CloudGameTimeDetailActivity.class);
    }

    private void onServiceClicked(View view) {
        final Intent intent = new Intent(mActivity, KeFuWebActivity.class);
        // The service page URL is ConfigManager entry 1023. NEW_TASK is set on the intent.
        intent.putExtra("url", ConfigManager.getInstance().getUrl(1023));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void loadUserWealth() {

        // 获取会员状态
        WealthManager.getInstance().getUserWealth(mActivity, this::refreshUserInfo);
    }

    private void refreshUserInfo(UserWealthBean userWealthBean, int code) {
        // Any code other than 200 leaves all the texts and fragments unchanged.
        if (code == 200) {
            tvPlayTime.setText(TextDecoder.decode("5LqR546p5pe26ZW/Og==") + userWealthBean.getDurationText());


            // When getX() is exactly "1", the tip is a decoded prefix followed by getT(). Any
            // other value, null included, shows a fixed decoded text.
            if ("1".equals(userWealthBean.getX())) {
                tvVipTip.setText(TextDecoder.decode("5Lya5ZGY5Yiw5pyf5pe26Ze0Og==") + userWealthBean.getT());
            } else {
                tvVipTip.setText(TextDecoder.decode("5bCa5pyq5byA6YCa5Lya5ZGY77yM5byA6YCaVklQ56uL5Lqr54m55p2D"));
            }


            // Both fragments get the same bean. The null checks skip a fragment field that is not
            // set.
            if (vipFragment != null) {
                vipFragment.updateWealth(userWealthBean);
            }
            if (timeFragment != null) {
                timeFragment.updateWealth(userWealthBean);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Wealth is reloaded only when both the request code and the result code are 204. Other
        // results are ignored.
        if(requestCode==204 && resultCode==204) {
            loadUserWealth();
        }
    }
}
