/*
 * Shows one game's detail page from the id in the launching intent. It issues two requests back to
 * back, one for static detail and one for per-user dynamic data, and renders through bindGameInfo
 * and refreshDetailIfReady only once the results allow it. bindGameInfo fills the header, picks
 * one of eight tab layouts from the detail's flags, and sets up an optional video header whose
 * collapse offset drives title fading, video pausing and autoplay. The bottom bar switches between
 * download progress, reservation, comment and archive upload as tabs change. EventBus events, a
 * package broadcast receiver, share callbacks and login results feed back into the same fields,
 * and onDestroy undoes the registrations.
 */
package io.melrevan.virtualapp.ui.detail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import bzdevicesinfo.QQShareHelper;
import bzdevicesinfo.WxShareHelper;
import bzdevicesinfo.ArchiveFileManager;
import bzdevicesinfo.ShareTypeListener;
import bzdevicesinfo.ToastUtil;
import bzdevicesinfo.VideoProgressListener;
import bzdevicesinfo.NavigatorAdapter;
import bzdevicesinfo.DownloadRecords;
import bzdevicesinfo.AppInfoManager;
import bzdevicesinfo.EventLogger;
import bzdevicesinfo.IndicatorView;
import bzdevicesinfo.TitleView;

import com.a7723.bzlogin.ShareResultListener;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.JsonUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.xmbz.base.utils.ImageLoader2;
import com.xmbz.base.utils.IntentUtils;
import com.xmbz.base.utils.DensityUtil;
import com.xmbz.base.view.AbsFragment;

import io.melrevan.virtualapp.AppConfig;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.GameDetailDynamicBean;
import io.melrevan.virtualapp.bean.GamePackageInfo;
import io.melrevan.virtualapp.bean.PluginDownloadBean;
import io.melrevan.virtualapp.bean.event.CloudGameQueueingEvent;
import io.melrevan.virtualapp.bean.event.GameDownloadPauseEvent;
import io.melrevan.virtualapp.bean.event.InfoFlowAdShowEvent;
import io.melrevan.virtualapp.bean.event.MainTabJumpEvent;
import io.melrevan.virtualapp.bean.event.UserAuthSuccessEvent;
import io.melrevan.virtualapp.bean.event.UserLoginSuccessEvent;
import io.melrevan.virtualapp.bean.event.UserRegisterSuccessEvent;
import io.melrevan.virtualapp.dialog.GameDetailMoreDialog;
import io.melrevan.virtualapp.dialog.UserAuthenticationDialog;
import io.melrevan.virtualapp.download.strategy.FeDownloadManager;
import io.melrevan.virtualapp.download.strategy.InstallCallback;
import io.melrevan.virtualapp.download.strategy.DownloadListener;
import io.melrevan.virtualapp.http.ContextHttpCallback;
import io.melrevan.virtualapp.http.JsonHttpCallback;
import io.melrevan.virtualapp.manager.GameDetailActivityNumManager;
import io.melrevan.virtualapp.manager.AdManager;
import io.melrevan.virtualapp.manager.GameReservationManager;
import io.melrevan.virtualapp.manager.UserAuthManager;
import io.melrevan.virtualapp.manager.ConfigManager;
import io.melrevan.virtualapp.manager.GameLaunchManager;
import io.melrevan.virtualapp.manager.TaskReportManager;
import io.melrevan.virtualapp.manager.FeedbackOptionManager;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.manager.GameCacheManager;
import io.melrevan.virtualapp.translate.TranslateSettingActivity;
import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.ui.MainActivity;
import io.melrevan.virtualapp.ui.album.DrawableUtils;
import io.melrevan.virtualapp.ui.archive.ArchiveDetailActivity;
import io.melrevan.virtualapp.ui.feedback.GameCloseFeedbackDialog;
import io.melrevan.virtualapp.ui.login.LoginResigterActivity;
import io.melrevan.virtualapp.ui.search.SearchActivity;
import io.melrevan.virtualapp.ui.strategy.GameStrategyFragment;
import io.melrevan.virtualapp.utils.ApkFileUtil;
import io.melrevan.virtualapp.utils.PreferenceHelper;
import io.melrevan.virtualapp.utils.DialogUtils;
import io.melrevan.virtualapp.utils.multiProcessSp.MultiProcessSp;
import io.melrevan.virtualapp.utils.PageStatistics;
import io.melrevan.virtualapp.utils.StatisticsUtil;
import io.melrevan.virtualapp.view.CircleProgressImageView;
import io.melrevan.virtualapp.view.DefaultLoadingView;
import io.melrevan.virtualapp.view.DownloadProgressView;
import io.melrevan.virtualapp.view.InstallWayTipView;
import io.melrevan.virtualapp.view.StrokeTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.salient.artplayer.MediaPlayerManager;
import org.salient.artplayer.VideoView;
import org.salient.artplayer.ui.ControlPanel;

import top.niunaijun.blackbox.BEnvironment;
import top.niunaijun.blackbox.BlackBoxCore;
import top.niunaijun.blackbox.swaidl.UIListener;
import top.niunaijun.blackbox.utils.ClassUtils;
import top.niunaijun.blackbox.utils.FileUtils;
import top.niunaijun.blackbox.utils.compat.BuildCompat;

/**
 * Acts as the download view's install-state listener (onRequestInstallPermission), as the share
 * type and share result listener for the more dialog and share helpers, and as the download
 * manager's InstallCallback, which setupContent registers and onDestroy sets back to null.
 */
public class GameDetailActivity extends BaseLogicActivity
    implements DownloadProgressView.InstallStateListener,
    ShareTypeListener, ShareResultListener,
    InstallCallback {

    @BindView(com.xmbz.base.R.id.container)
    CoordinatorLayout container;
    @BindView(com.shanwan.virtual.R.id.iv_back)
    ImageView ivBack;
    @BindView(com.shanwan.virtual.R.id.iv_game_icon)
    CircleProgressImageView ivGameIcon;
    @BindView(com.shanwan.virtual.R.id.iv_game_icon_waterMark)
    ImageView ivWaterMark;
    @BindView(com.shanwan.virtual.R.id.tv_game_name)
    StrokeTextView tvGameName;
    @BindView(com.shanwan.virtual.R.id.tv_game_second_class)
    TextView tvGameSecondClass;
    @BindView(com.shanwan.virtual.R.id.tv_game_version)
    TextView tvGameVersion;
    @BindView(com.shanwan.virtual.R.id.tv_game_language)
    TextView tvGameLanguage;
    @BindView(com.shanwan.virtual.R.id.tv_game_size)
    TextView tvGameSize;
    @BindView(com.shanwan.virtual.R.id.tv_score)
    TextView tvScore;
    @BindView(com.shanwan.virtual.R.id.iv_search)
    ImageView ivSearch;
    @BindView(com.shanwan.virtual.R.id.iv_more)
    ImageView ivMore;
    @BindView(com.shanwan.virtual.R.id.indicator)
    MagicIndicator mIndicator;
    @BindView(com.shanwan.virtual.R.id.viewPager)
    ViewPager mViewPager;
    @BindView(com.shanwan.virtual.R.id.ly_bottom_menu)
    LinearLayout lyBottomMenu;
    @BindView(com.shanwan.virtual.R.id.btn_comment)
    ImageView mCommentIv;
    @BindView(com.kaijia.adsdk.R.id.tv_title)
    StrokeTextView tvTitle;
    @BindView(com.shanwan.virtual.R.id.recommend_two_appBarLayout)
    AppBarLayout mAppBarLayout;
    @BindView(com.shanwan.virtual.R.id.fl_title)
    FrameLayout flTitleLayout;
    @BindView(com.shanwan.virtual.R.id.defaultLoading_view)
    DefaultLoadingView mLoadingView;
    /**
     * Inflated by showEmptyStub when the game may not be shown but the detail names an associated
     * game (assoc id not 0); otherwise the loading view's no-data state is used instead.
     */
    @BindView(com.shanwan.virtual.R.id.view_empty_stub)
    ViewStub mEmptyStubView;
    /**
     * Bottom download bar. It receives the merged detail in refreshDetailIfReady and is the target
     * of auto-download, reward ad, cloud-queue, pause-event and base-APK launch calls from
     * elsewhere in this class.
     */
    @BindView(com.shanwan.virtual.R.id.game_detail_download_progress)
    DownloadProgressView gameDetailDownloadProgress;
    @BindView(com.shanwan.virtual.R.id.iv_game_top_blur)
    ImageView mTopBlurImageView;
    @BindView(com.shanwan.virtual.R.id.detail_game_video_content)
    ConstraintLayout mVideoContainer;
    @BindView(com.shanwan.virtual.R.id.salientVideoView)
    VideoView mVideoView;
    @BindView(com.shanwan.virtual.R.id.detail_video_progress)
    ProgressBar mVideoProgress;
    @BindView(com.shanwan.virtual.R.id.view_gray_divider)
    View mGrayDividerView;
    @BindView(com.shanwan.virtual.R.id.tv_upload_archive)
    StrokeTextView tvUploadArchive;
    @BindView(com.shanwan.virtual.R.id.tv_expand_reservation_game)
    TextView tvExpandReservation;
    @BindView(com.shanwan.virtual.R.id.expand_reservation_game)
    TextView tvBottomReservation;
    @BindView(com.shanwan.virtual.R.id.ll_expand_reservation)
    LinearLayout llExpandReservation;
    @BindView(com.shanwan.virtual.R.id.tv_test_tab)
    TextView tvTestTab;
    /**
     * Tip about how the game is installed; shown only for non-cloud games whose app-start value is
     * not 1, and only while the first tab is selected.
     */
    @BindView(com.shanwan.virtual.R.id.view_install_way_tip)
    InstallWayTipView mInstallWayTipView;

    private ControlPanel controlPanel;
    /**
     * Held so onDestroy can unregister it; it is created and registered once in setupContent.
     */
    private AppInstallReceiver installReceiver;
    private int gameId;
    /**
     * Static detail from loadGameDetail; null until that request succeeds, and later patched in
     * place with version, URL, md5 and signature fields from the dynamic data in
     * refreshDetailIfReady.
     */
    private GameDetailBean gameDetail;
    /**
     * Per-user dynamic data (favorite, reservation and ad settings). onReservationClick reads it
     * without a null check, which holds because the reservation button only becomes visible after
     * refreshDetailIfReady has seen a non-null value.
     */
    private GameDetailDynamicBean dynamicBean;
    private GameCommentFragment commentFragment;
    private GameIntroductionFragment introFragment;
    private GameDetailArchiveFragment archiveFragment;
    private GameDetailBenefitFragment benefitFragment;
    private GameStrategyFragment strategyFragment;
    /**
     * Pages in tab order. Its size must equal tabTitles.length, because the pager adapter counts
     * fragments while the indicator counts titles; every setupTabs method keeps the two in step,
     * and setupTabsAll relies on the field's initial five titles being in the same order it adds
     * pages.
     */
    private List<AbsFragment> fragments;
    /**
     * 标题们
     */
    private String[] tabTitles = {"简介", "评论", "福利", "攻略", "存档"};
    /**
     * True when the record stored in the app's data dir belongs to a different game id; computed
     * by checkSamePackageGame and also pushed into the detail bean.
     */
    private boolean samePackageGame;
    private UserAuthenticationDialog authDialog;
    /**
     * Favorite state from the dynamic data (non-zero means favorited); passed to the more dialog
     * so it can show the current state.
     */
    private boolean favorited;
    private WxShareHelper wxShareHelper;
    private QQShareHelper qqShareHelper;
    private GameDetailMoreDialog moreDialog;
    private GameDetailActivityViewModel viewModel;
    private GameCloseFeedbackDialog feedbackDialog;
    private BasePopupView popupView;
    private String iconUrl;
    /**
     * Set from outside through setStarNum and sent as "starNum" when the comment publish screen is
     * opened.
     */
    private int starNum;
    // 是否是存档模式
    private boolean archiveMode;
    // 是否自动下载
    private boolean autoDownload;
    // 是否打开过插件
    private boolean pluginOpened;
    /**
     * Entry source from the intent, 0 when absent. Values 1 and 2 defer the delisted check and
     * header binding to refreshDetailIfReady; 0 makes bindGameInfo show the bottom menu and plugin
     * state directly.
     */
    private int fromEntry;
    /**
     * 1 asks setupViewPagerAndIndicator to select the benefit tab when that tab exists; set only
     * by startDetailAtTab.
     */
    private int jumpTab;
    private int pendingAuthType = 0; // 0=无, 1=注册, 2=登录
    /**
     * Together with dynamicLoaded this gates refreshDetailIfReady, which proceeds only after both
     * requests have succeeded, in whichever order they finish. A failed dynamic request leaves the
     * gate closed.
     */
    private boolean detailLoaded = false;
    private boolean dynamicLoaded = false;
    /**
     * True between onPause and onResume; blocks video autoplay and pause handling in the offset
     * listener and suppresses info-flow reward ads.
     */
    private boolean paused;
    /**
     * False until the first onResume completes, so the feedback popup can only appear on a later
     * return to this page, never when it first opens.
     */
    private boolean resumed;
    /**
     * Whether the reservation button sits beside the download bar; onPageSelected uses it to
     * restore that button when returning to tabs that show the bar.
     */
    private boolean reservationExtendShown;
    /**
     * Last app bar offset handled, so repeated callbacks with the same offset do nothing.
     * bindGameInfo sets it to -1 so the next callback, usually offset 0, is never skipped.
     */
    private int appBarOffset;
    /**
     * Kept as a field so onDestroy can remove the same listener instance it added.
     */
    private AppBarLayout.OnOffsetChangedListener offsetChangedListener;

    @Override
    protected int getLayoutId() {
        return com.shanwan.virtual.R.layout.activity_game_detail;
    }

    /**
     * Plain entry point: no auto-download, no icon, entry 0 and no tab jump, because absent extras
     * read as defaults.
     */
    public static void startDetail(Activity context, int id) {
        startDetailAutoDownload(context, id, false);
    }

    /**
     * autoDownload true makes updatePluginState or a successful plugin download post a start on
     * the download bar without a user tap.
     */
    public static void startDetailAutoDownload(Activity context, int id, boolean autoDownload) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putBoolean("autoDownLoad", autoDownload);
        IntentUtils.startWithBundle(context, GameDetailActivity.class, bundle);
    }

    /**
     * The icon URL is stored in iconUrl; the header still loads its icon from the detail response
     * in bindGameInfo.
     */
    public static void startDetailWithIcon(Activity context, int id, String iconUrl) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putString("iconUrl", iconUrl);
        IntentUtils.startWithBundle(context, GameDetailActivity.class, bundle);
    }

    /**
     * fromEntry 1 or 2 switches the page to the deferred visibility check driven by the dynamic
     * data's show flag.
     */
    public static void startDetailFromEntry(Activity context, int id, int fromEntry) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putInt("fromEntry", fromEntry);
        IntentUtils.startWithBundle(context, GameDetailActivity.class, bundle);
    }

    /**
     * Puts jumpTab 1, which selects the benefit tab after the tabs are built, and does nothing if
     * the game has no benefit tab.
     */
    public static void startDetailAtTab(Activity context, int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putInt("jumpTab", 1);
        IntentUtils.startWithBundle(context, GameDetailActivity.class, bundle);
    }

    /**
     * Order matters here: the view model must exist before initViews observes it, and the extras
     * must be read before loadGameDetail uses gameId and fromEntry. Registering with EventBus
     * first means events posted while the requests run are delivered.
     */
    @Override
    protected void setupContent() {
        GameDetailActivityNumManager.getInstance().addActivity(mActivity);
        EventBus.getDefault().register(this);
        // Pushes the title row below the status bar: status-bar height plus 16 dp on top, 8 dp
        // below.
        flTitleLayout.setPadding(0, com.blankj.utilcode.util.BarUtils.getStatusBarHeight() + DensityUtil.dp2px(16f), 0, DensityUtil.dp2px(8f));
        viewModel = new ViewModelProvider(this).get(GameDetailActivityViewModel.class);
        // getExtras() is non-null when launched through the static starters above, which always
        // attach a bundle; keys they did not set read as 0, false or null.
        gameId = getIntent().getExtras().getInt("id");
        iconUrl = getIntent().getExtras().getString("iconUrl");
        autoDownload = getIntent().getExtras().getBoolean("autoDownLoad");
        fromEntry = getIntent().getExtras().getInt("fromEntry");
        jumpTab = getIntent().getExtras().getInt("jumpTab");
        MultiProcessSp.getInstance().putBoolean("is_ad_plugin", true);
        initViews();
        loadGameDetail();
        registerInstallReceiver();
        // Feedback options are fetched only when missing or empty; onResume needs them non-null
        // before it can build the quick-exit feedback popup.
        if (FeedbackOptionManager.getInstance().getOptions() == null
            || FeedbackOptionManager.getInstance().getOptions().size() == 0) {
            FeedbackOptionManager.getInstance().loadOptions(this);
        }
        // Makes this activity the single install callback of the shared download manager until
        // onDestroy clears it.
        FeDownloadManager.getInstance().setInstallCallback(this);
    }

    /**
     * Wires listeners that do not depend on the detail. The fragment list starts empty here and is
     * filled later by one setupTabs method.
     */
    private void initViews() {
        fragments = new ArrayList<>();
        // Re-runs updateTitle whenever the view model publishes a detail; bindGameInfo hands the
        // loaded detail to the view model near its end.
        viewModel.getGameDetailData().observe(this, gameDetailBean -> {
            updateTitle(gameDetailBean);
        });
        offsetChangedListener =
            (appBarLayout, verticalOffset) -> onAppBarOffsetChanged(appBarLayout, verticalOffset);
        mAppBarLayout.addOnOffsetChangedListener(offsetChangedListener);
        gameDetailDownloadProgress.setInstallStateLinstener(this);
        mLoadingView.setNoDataText("该游戏已下架");
        // The no-data button posts a library-tab jump and reopens MainActivity; this page receives
        // the same event in tabToggle and finishes.
        mLoadingView.setNoDataButton("前往游戏库", v -> onLoadingGoToLibrary(v));
        controlPanel = new ControlPanel(this); //创建控制面板控制器
        mGrayDividerView.setVisibility(View.GONE);
        tvUploadArchive.setOnClickListener(v -> onUploadArchiveClick(v));
        llExpandReservation.setOnClickListener(v -> onReservationClick(v));
    }

    /**
     * Requests the static detail and, without waiting, the dynamic data. The success callback
     * decides whether the game may be shown and either binds the header at once or leaves it to
     * refreshDetailIfReady.
     */
    private void loadGameDetail() {
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", gameId);
        // Sends the runtime architecture: 1 when the container runs 64-bit, 2 otherwise.
        params.put("arch", BlackBoxCore.is64Bit() ? 1 : 2);
        OkhttpRequestUtil.get(this, ServiceInterface.getGameDetailInfo, params,
            new JsonHttpCallback<GameDetailBean>(GameDetailActivity.this, GameDetailBean.class) {
                @Override
                public void onSuccess(GameDetailBean response, int id) {
                    // The ad manager keeps the current game's name and id in static fields before
                    // any visibility check, so they are updated even for games that end up hidden.
                    AdManager.currentGameName = response.getName();
                    AdManager.currentGameId = response.getId();
                    gameDetail = response;
                    // Status 1 games are rejected immediately unless the page came from entry 1 or
                    // 2; those entries let the dynamic show flag decide later. With an associated
                    // game the recommendation stub appears, otherwise the generic no-data view.
                    if (fromEntry != 1 && fromEntry != 2 && response.getStatus() == 1) {
                        if (gameDetail.getAssocId() != 0) {
                            showEmptyStub();
                        } else {
                            if (mLoadingView != null) {
                                mLoadingView.showNoData();
                            }
                        }
                        lyBottomMenu.setVisibility(View.GONE);
                        return;
                    }
                    // Games the local cache marks hidden are rejected for every entry, and this
                    // return happens before detailLoaded is set, so refreshDetailIfReady never
                    // proceeds for them.
                    if (GameCacheManager.getInstance().isHiddenGame(response.getGameId())) {
                        if (gameDetail.getAssocId() != 0) {
                            showEmptyStub();
                        } else {
                            if (mLoadingView != null) {
                                mLoadingView.showNoData();
                            }
                        }
                        lyBottomMenu.setVisibility(View.GONE);
                        return;
                    }
                    // Any status 1 game still here came from entry 1 or 2, so its header binding
                    // waits for refreshDetailIfReady; every other status binds now.
                    detailLoaded = true;
                    mLoadingView.setVisible(View.GONE);
                    if (response.getStatus() != 1) {
                        bindGameInfo();
                    }
                    refreshDetailIfReady();
                    PageStatistics.recordPage("游戏详情页:" + gameDetail.getName());
                    // For games the cache lists as secure, FLAG_SECURE blocks screenshots and
                    // screen recording of this window.
                    if (GameCacheManager.getInstance().isSecureGame(String.valueOf(gameDetail.getGameId()))) {
                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    // Failure and error share one path: show no-data when the view has its image
                    // and hide the bottom bar.
                    onError(code, msg);
                }

                @Override
                public void onError(int code, String msg) {
                    if (mLoadingView != null && mLoadingView.getImageNoData() != null) {
                        mLoadingView.showNoData();
                    }
                    lyBottomMenu.setVisibility(View.GONE);
                }
            });

        loadDynamicInfo();
        // Launch data is requested only when the shared manager has none yet, so repeated visits
        // reuse it.
        if (GameLaunchManager.getInstance().getData() == null) {
            GameLaunchManager.getInstance().loadData();
        }
    }

    /**
     * Requests per-user data: position carries fromEntry and uid is added only when logged in. It
     * is also re-run from onActivityResult after a login when the first attempt left dynamicBean
     * null.
     */
    private void loadDynamicInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("position", fromEntry);
        if (UserManager.getInstance().isLogin()) {
            params.put("uid", UserManager.getInstance().getUserInfo().getShanwanUid());
        }
        OkhttpRequestUtil.post(this,
            ServiceInterface.game_dgi,
            params,
            new JsonHttpCallback<GameDetailDynamicBean>(GameDetailActivity.this,
                GameDetailDynamicBean.class) {
                @Override
                public void onSuccess(GameDetailDynamicBean response, int id) {
                    dynamicBean = response;
                    // Any non-zero favorite value counts as favorited.
                    favorited = response.getIs_shoucang() != 0;
                    viewModel.setDynamicBean(response);
                    // Reward ad settings are reset on every response, so a response without ad
                    // settings leaves the manager in its reset state instead of keeping values
                    // from another game.
                    AdManager.getInstance().resetRewardAd();
                    if (dynamicBean.getAdInspire() != null) {
                        gameDetailDownloadProgress.setRewordAdConfigId(dynamicBean.getAdInspire());
                        String cbId = dynamicBean.getAdInspire().getCbId();
                        // The callback id wins when non-empty; otherwise the ad id is used.
                        // Example: cbId "" and adId "x" gives "x".
                        AdManager.getInstance().setRewardAdId(
                            TextUtils.isEmpty(cbId) ? dynamicBean.getAdInspire().getAdId() : cbId);
                        AdManager.getInstance()
                            .setGameShow(dynamicBean.getAdInspire().getGameShow() == 1);
                        AdManager.getInstance().setShow(dynamicBean.getAdInspire().getShow() == 1);
                        AdManager.getInstance()
                            .setDisplayTime(dynamicBean.getAdInspire().getDisplay_time());
                        // A reward ad is preloaded only for ad type 2 and only while no file
                        // exists at AppConfig.DMLW_DIR_PATH.
                        if (dynamicBean.getAdInspire().getAdType() == 2
                            && !com.blankj.utilcode.util.FileUtils.isFileExists(AppConfig.DMLW_DIR_PATH)) {
                            AdManager.getInstance().loadRewardAd(mActivity,
                                dynamicBean.getAdInspire().getAdId(), false);
                        }
                    }
                    // Set only on success; on failure the page keeps waiting and
                    // refreshDetailIfReady never merges dynamic fields.
                    dynamicLoaded = true;
                    refreshDetailIfReady();
                }

                @Override
                public void onFailure(int code, String msg) {
                    ToastUtil.show(msg);
                }

                @Override
                public void onError(int code, String msg) {
                    onFailure(code, msg);
                }
            });
    }

    /**
     * Fades the title and switches the title bar between a white bar with selected icons and a
     * transparent one over the video, pausing the video when fully collapsed and resuming it near
     * the top.
     */
    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset != appBarOffset && mAppBarLayout != null) {
            appBarOffset = verticalOffset;
            // Alpha grows 1.9 times faster than the collapse fraction and is capped at 1. Example:
            // height 500, offset -200 gives 0.4 * 1.9 = 0.76 (transparent-bar branch); offset -300
            // gives 1.14, capped to 1 (white bar, video paused). Values between 0.8 and 1 change
            // only the title alpha.
            float alpha = Math.abs(verticalOffset) * 1f / mAppBarLayout.getHeight() * 1.9f;
            alpha = alpha > 1f ? 1f : alpha;
            tvTitle.setAlpha(alpha);
            if (alpha == 1f) {
                flTitleLayout.setBackgroundColor(Color.WHITE);
                ivBack.setSelected(true);
                ivSearch.setSelected(true);
                ivMore.setSelected(true);

                // Pausing only when playing and the page is active avoids touching the player
                // while onPause has already paused it.
                if (gameDetail != null && !TextUtils.isEmpty(gameDetail.getVideoUrl())) {
                    if (MediaPlayerManager.instance().getPlayerState() == MediaPlayerManager.PlayerState.PLAYING
                        && !paused) {
                        mVideoView.pause();
                    }
                }
            } else if (alpha <= 0.8f) {
                // Without a video header there is nothing to show through, so the bar stays white
                // even when expanded.
                if (mVideoContainer.getVisibility() != View.VISIBLE) {
                    flTitleLayout.setBackgroundColor(Color.WHITE);
                    ivBack.setSelected(true);
                    ivSearch.setSelected(true);
                    ivMore.setSelected(true);
                } else {
                    ivBack.setSelected(false);
                    ivSearch.setSelected(false);
                    ivMore.setSelected(false);
                    flTitleLayout.setBackgroundColor(Color.TRANSPARENT);
                }
                // Near the top (0.2 or less) mVideoView.start() runs only under all of these
                // conditions: video_mode is 0, or 1 with NetworkUtils.isWifiConnected(); the player is PAUSED or
                // IDLE; the page is not paused; and controlPanel.canAutoPlay() holds.
                if (alpha <= 0.2f) {
                    if (gameDetail != null && !TextUtils.isEmpty(gameDetail.getVideoUrl())) {
                        if ((PreferenceHelper.getInstance().getInt("video_mode") == 0
                            || (PreferenceHelper.getInstance().getInt("video_mode") == 1 && NetworkUtils.isWifiConnected()))
                            && (MediaPlayerManager.instance().getPlayerState() == MediaPlayerManager.PlayerState.PAUSED
                            || MediaPlayerManager.instance().getPlayerState() == MediaPlayerManager.PlayerState.IDLE)
                            && !paused) {
                            if (controlPanel.canAutoPlay()) {
                                mVideoView.start();
                            }
                        }
                    }
                }
            }
        }
    }

    private void updateTitle(GameDetailBean gameDetailBean) {
        if (gameDetailBean == null) {
            tvTitle.setText("");
        } else {
            String name = gameDetailBean.getName();
            // Names longer than 8 characters keep their first 8 and gain "..."; a 10-character
            // name shows 8 characters plus the dots. A null detail clears the title.
            name = name.length() > 8 ? (name.substring(0, 8) + "...") : name;
            tvTitle.setText(name);
        }
    }

    /**
     * Handles the four title and bottom buttons bound through ButterKnife; other ids fall through
     * to default.
     */
    @OnClick({com.shanwan.virtual.R.id.iv_back, com.shanwan.virtual.R.id.iv_search,
        com.shanwan.virtual.R.id.iv_more, com.shanwan.virtual.R.id.btn_comment})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case com.shanwan.virtual.R.id.iv_back:
                finish();
                break;
            case com.shanwan.virtual.R.id.iv_search:
                IntentUtils.start(this, SearchActivity.class);
                break;
            case com.shanwan.virtual.R.id.iv_more:
                // The dialog is created once and reused; the isAdded check stops a second tap from
                // showing it while it is already attached.
                if (moreDialog == null) {
                    moreDialog = new GameDetailMoreDialog();
                }
                if (!NetworkUtils.isConnected() || gameDetail == null) {
                    ToastUtil.show("请检查网络");
                } else {
                    if (moreDialog.isAdded()) {
                        return;
                    }
                    moreDialog.setData(gameDetail, favorited);
                    moreDialog.setShareTypeListener(this);
                    moreDialog
                        .show(getSupportFragmentManager(), GameDetailMoreDialog.class.getSimpleName());
                }
                break;
            // The checks run in order: login, then a bound mobile, then real-name auth if comments
            // require it. Games of type 3 and booking games can be commented on at once. Other
            // games need an app info entry, an existing base APK dir, an installed app, or must be a
            // cloud game.
            case com.shanwan.virtual.R.id.btn_comment: {
                // The intent map is built before the login checks, and the comment key is added
                // only when the comment fragment already knows the user's own comment.
                Map<String, Object> intentParam = new HashMap<>();
                intentParam.put("gameId", String.valueOf(gameId));
                intentParam.put("gameName", tvGameName.getText().toString());
                intentParam.put("starNum", starNum);
                if (gameDetail != null) {
                    intentParam.put("pic_state", gameDetail.getIsCommentPic());
                }
                if (commentFragment != null && commentFragment.getMyCommentKey() != null) {
                    intentParam.put("my_comment_key", commentFragment.getMyCommentKey());
                }
                // Request code 2000 ties both login routes to onActivityResult, which then retries
                // the dynamic request and resolves any pending auth prompt.
                if (!UserManager.getInstance().isLogin()) {
                    IntentUtils.startForResult(this, LoginResigterActivity.class, 2000);
                } else if (UserManager.getInstance().getUserInfo().getUser_limit().getIs_mobile() == 0) {
                    Map<String, Object> paramLogin = new HashMap<>();
                    paramLogin.put("typeid", 8);
                    IntentUtils.startForResultWithParams(this, LoginResigterActivity.class, paramLogin, 2000);
                } else {
                    if (!UserAuthManager.getInstance().isAuthed()
                        && UserAuthManager.getInstance().getAuthConfig() != null
                        && UserAuthManager.getInstance().getAuthConfig().isOpenCommentAuth()) {
                        showUserAuthDialog();
                        return;
                    }
                    if (gameDetail.getGameType() == 3) {
                        publishComment(intentParam);
                        return;
                    }
                    if (gameDetail.getBookingGame() == 1) {
                        publishComment(intentParam);
                        return;
                    }
                    if (AppInfoManager.getInstance().getInstalledAppInfo(gameDetail.getApk_name()) != null
                        || BEnvironment.getBaseApkDir(gameDetail.getApk_name()).exists()
                        || com.blankj.utilcode.util.AppUtils.isAppInstalled(gameDetail.getApk_name())
                        || gameDetail.isCloudGame()) {
                        publishComment(intentParam);
                    } else {
                        DialogUtils.showConfirmDialog(this, "温馨提示",
                            "您还未加载此游戏, 请先体验该游戏再进行评论哦~",
                            "取消", "启动游戏",
                            (data, code) -> onLaunchGameConfirm(data, code));
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // 播放器未处理返回时才关闭页面
        if (!MediaPlayerManager.instance().backPress()) {
            super.onBackPressed();
        }
    }

    /**
     * Undoes what setupContent and bindGameInfo registered: EventBus, the package receiver, the
     * translate listener, the player, the install callback and the offset listener. removelistener
     * runs even when bindGameInfo never added the listener.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (installReceiver != null) {
            unregisterReceiver(installReceiver);
        }
        BlackBoxCore.get().removelistener(uiListener);
        MediaPlayerManager.instance().releasePlayerAndView(mContext);
        FeDownloadManager.getInstance().setInstallCallback(null);
        if (mAppBarLayout != null && offsetChangedListener != null) {
            mAppBarLayout.removeOnOffsetChangedListener(offsetChangedListener);
        }
    }

    /**
     * Shows a feedback popup when the user comes back quickly from playing this game. The start
     * time and the last launched plugin id come from the cross-process store, so they reflect a
     * launch made by another process.
     */
    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Elapsed time since the stored game start; with no stored start, 0 is used and the value
        // becomes very large, so the under-20-second check fails.
        final long time =
            System.currentTimeMillis() - MultiProcessSp.getInstance().getLong("GAME_START_TIME", 0L);
        // The stored plugin id is compared with the detail's id field, not its game id field, and
        // must equal it as a string.
        if (gameDetail != null && resumed
            && MultiProcessSp.getInstance().getString("game_plugin_id", "0").equals(String.valueOf(gameDetail.getId()))
            && time < 20 * 1000
            && FeedbackOptionManager.getInstance().getOptions() != null) { // 游戏时间小于20秒
            feedbackDialog = new GameCloseFeedbackDialog(this);
            feedbackDialog
                .setData(gameDetail.getName(), gameDetail.getId(),
                    gameDetail.getLlLogo(), gameDetail.getApk_name(),
                    "1".equals(gameDetail.getIsDataFree()), FeedbackOptionManager.getInstance().getOptions());
            //创建弹窗
            popupView = new XPopup.Builder(this)
                .dismissOnBackPressed(Boolean.TRUE)
                .isDestroyOnDismiss(true)
                .dismissOnTouchOutside(Boolean.FALSE)
                .enableDrag(false)
                .asCustom(feedbackDialog);
            // On the first qualifying return ever, show() is called for anything under 20 s and the
            // flag is cleared. Later returns need less than 10 s. Example: coming back after 15 s
            // triggers it only the first time.
            if (PreferenceHelper.getInstance().getBoolean("isFirstStartGame", true)) {
                popupView.show();
                PreferenceHelper.getInstance().putBoolean("isFirstStartGame", false);
            } else if (time < 10 * 1000) {
                // 游戏时间小于10s
                popupView.show();
            }
        }
        // Set after the check so the very first resume, when the page opens, can never show the
        // popup.
        resumed = true;
    }

    /**
     * Marks the page paused before pausing the player so the offset listener does not restart
     * playback meanwhile.
     */
    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        MediaPlayerManager.instance().pause();
        // Download bar listeners are released only when the activity is finishing, not on an
        // ordinary pause.
        if (isFinishing() && gameDetailDownloadProgress != null) {
            gameDetailDownloadProgress.unregisterListeners();
        }
    }

    /**
     * 云游戏排队事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cloudGameEvent(CloudGameQueueingEvent cloudGameQueueingEvent) {
        // Queue events for other games are ignored; only this page's intent id is matched.
        if (cloudGameQueueingEvent.getGameId() == gameId) {
            if (gameDetailDownloadProgress != null) {
                gameDetailDownloadProgress.onCloudGameQueueing(cloudGameQueueingEvent);
            }
        }
    }

    /**
     * 游戏下载暂停
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadPause(GameDownloadPauseEvent gameDownloadPauseEvent) {
        // Any pause event, for any game, is forwarded as a simulated tap on this page's download
        // bar.
        if (gameDetailDownloadProgress != null) {
            gameDetailDownloadProgress.performProgressClick();
        }
    }

    /**
     * 插入信息流广告
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showInfoFlowAd(InfoFlowAdShowEvent adShowEvent) {
        // Reward ads from this event are shown only while the page is in the foreground; the value
        // of config 1019 is passed to the bar.
        if (gameDetailDownloadProgress != null && !paused) {
            gameDetailDownloadProgress.showRewardAd(ConfigManager.getInstance().getConfig(1019));
        }
    }

    /**
     * QQ results are filtered by error code: -6 shows a not-installed message, 20000 reports task
     * 8. WeChat results report task 8 whatever the code.
     */
    @Override
    public void onShareResult(String platform, int errorCode, String error) {
        if ("qq".equals(platform)) {
            if (errorCode == -6) {
                ToastUtil.show("未安装QQ或" + error);
            }
            if (errorCode == 20000) {
                TaskReportManager.getInstance().report(8, String.valueOf(gameId));
            }
        } else if ("wx".equals(platform)) {
            TaskReportManager.getInstance().report(8, String.valueOf(gameId));
        }
    }

    /**
     * Dispatches the choice from the more dialog: 291 shares to QQ, 292 to Qzone, 293 and 294 to
     * WeChat with true or false as the last argument, 295 copies the share URL. Helpers are
     * created on first use with this activity as their result listener.
     */
    @Override
    public void onShareTypeSelected(int type) {
        switch (type) {
            case 291:
                if (qqShareHelper == null) {
                    qqShareHelper = new QQShareHelper(mActivity);
                    qqShareHelper.setShareResultListener(this);
                }
                qqShareHelper
                    .shareToQQ(gameDetail.getName(),
                        ConfigManager.getInstance().getConfig(1006),
                        gameDetail.getShareUrl(), gameDetail.getLlLogo(),
                        gameDetail.getName());
                break;
            case 292:
                if (qqShareHelper == null) {
                    qqShareHelper = new QQShareHelper(mActivity);
                    qqShareHelper.setShareResultListener(this);
                }
                qqShareHelper
                    .shareToQzone(gameDetail.getName(),
                        ConfigManager.getInstance().getConfig(1006),
                        gameDetail.getShareUrl(), gameDetail.getLlLogo());
                break;
            case 293: {
                if (wxShareHelper == null) {
                    wxShareHelper = WxShareHelper.getInstance().init(mActivity);
                    wxShareHelper.setShareResultListener(this);
                }
                try {
                    // The share thumbnail is built from whatever drawable the header icon
                    // currently shows, and is recycled right after share returns.
                    Drawable drawable = ivGameIcon.getDrawable();
                    Bitmap bitmap = DrawableUtils.toBitmap(drawable);
                    wxShareHelper
                        .share(gameDetail.getName(),
                            ConfigManager.getInstance().getConfig(1006),
                            gameDetail.getShareUrl(), bitmap,
                            true);
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 294:
                if (wxShareHelper == null) {
                    wxShareHelper = WxShareHelper.getInstance().init(mActivity);
                    wxShareHelper.setShareResultListener(this);
                }
                try {
                    Drawable drawable = ivGameIcon.getDrawable();
                    Bitmap bitmap = DrawableUtils.toBitmap(drawable);
                    boolean supportSuccess = wxShareHelper
                        .share(gameDetail.getName(),
                            ConfigManager.getInstance().getConfig(1006),
                            gameDetail.getShareUrl(),
                            bitmap, false);
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    if (!supportSuccess) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 295:
                ToastUtil.show("复制成功");
                // The toast is shown before the copy call runs.
                ApkFileUtil.copyText(gameDetail.getShareUrl());
                break;
            default:
                break;
        }
    }

    /**
     * Handles the login return (code 2000), then passes every result to the QQ helper and to every
     * attached fragment, so fragments started through this activity still get their results.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2000) {
            // Retries the dynamic request only when it never succeeded; a successful earlier
            // response is not reloaded after login.
            if (UserManager.getInstance().isLogin() && dynamicBean == null) {
                loadDynamicInfo();
            }
            // pendingAuthType is set by the login or register events; checkAuth's callback leads
            // to showPendingAuthDialog, which decides the dialog and clears the flag.
            if (pendingAuthType != 0 && UserManager.getInstance().isLogin()) {
                UserAuthManager.getInstance().checkAuth(this, (authData, code) -> onAuthCheckResult(authData, code));
            }
        }
        if (qqShareHelper != null) {
            qqShareHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (getSupportFragmentManager().getFragments().size() > 0) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public GameDetailDynamicBean getDynamicBean() {
        return dynamicBean;
    }

    /**
     * Returns the game id field of the loaded detail, or 0 before it loads; getGameId instead
     * returns the id from the launching intent.
     */
    public int getDetailGameId() {
        if (gameDetail != null) {
            return gameDetail.getGameId();
        }
        return 0;
    }

    public Drawable getGameIconDrawable() {
        return ivGameIcon.getDrawable();
    }

    public int getGameId() {
        return gameId;
    }

    public GameDetailBean getGameDetail() {
        return gameDetail;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void tabToggle(MainTabJumpEvent event) {
        // Any library-tab jump closes this page, including the ones this page posts itself from
        // its no-data and empty-stub buttons.
        if (event.getPage() == MainActivity.PAGE_LIBRARY) {
            finish();
        }
    }

    public void setStarNum(int starNum) {
        this.starNum = starNum;
    }

    /**
     * Closes the auth dialog only while it is visible and the refreshed user info reports auth 1,
     * and marks the cached auth config authed so later checks pass.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userAuthSuccess(UserAuthSuccessEvent event) {
        if (authDialog != null && authDialog.isVisible()) {
            if (UserManager.getInstance().isLogin() && UserManager.getInstance().getUserInfo().getIs_auth() == 1) {
                if (UserAuthManager.getInstance().getAuthConfig() != null) {
                    UserAuthManager.getInstance().getAuthConfig().setIsAuth(1);
                }
                if (authDialog.getDialog() != null) {
                    authDialog.getDialog().dismiss();
                }
            }
        }
    }

    /**
     * Only records the trigger here; whether a dialog appears is decided after the login screen
     * returns through onActivityResult.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userLoginSuccess(UserLoginSuccessEvent event) {
        pendingAuthType = 2; // 登录触发
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userRegisterSuccess(UserRegisterSuccessEvent event) {
        pendingAuthType = 1; // 注册触发
    }

    /**
     * Posts the library-tab jump before starting MainActivity; tabToggle then finishes this page.
     */
    private void onLoadingGoToLibrary(View v) {
        EventBus.getDefault().post(new MainTabJumpEvent(MainActivity.PAGE_LIBRARY));
        IntentUtils.start(this, MainActivity.class);
    }

    /**
     * Archive upload needs the game installed in the container; otherwise a confirm dialog offers
     * to start the game instead.
     */
    private void onUploadArchiveClick(View v) {
        if (gameDetail == null) {
            return;
        }
        if (AppInfoManager.getInstance().getInstalledAppInfo(gameDetail.getApk_name()) != null) {
            // 跳转存档详情页
            Map<String, Object> params = new HashMap<>();
            params.put("gameId", String.valueOf(gameDetail.getGameId()));
            params.put("isFromGameDetail", Boolean.TRUE);
            IntentUtils.startWithParams(mActivity, ArchiveDetailActivity.class, params);
        } else {
            DialogUtils.showConfirmDialog(mActivity, "温馨提醒", "闪玩检测到您还未加载该游戏，请加载之后在使用存档哦～",
                "取消", "启动游戏", (data, code) -> onLaunchGameResult(data, code));
        }
    }

    /**
     * A game without a booking association toggles its own reservation; one with an association
     * opens the associated game's detail page instead.
     */
    private void onReservationClick(View v) {
        if (gameDetail != null && gameDetail.getBookingAssocId() == 0) {
            // dynamicBean is non-null here because the reservation button is only made visible in
            // refreshDetailIfReady after the dynamic data arrived.
            if (dynamicBean.getBookingExtendStatus() == 1) {
                // 取消预约
                GameReservationManager.getInstance()
                    .cancelGameReservation(this, String.valueOf(gameDetail.getGameId()),
                        (data, code) -> onCancelReservationResult(data, code), false);
            } else {
                // 展示预约弹窗
                GameReservationManager.getInstance()
                    .showReservationDialog(this, String.valueOf(gameDetail.getGameId()), 0L, true,
                        (data, code) -> onReservationResult(data, code));
            }
        } else {
            // 跳转关联游戏
            if (gameDetail != null) {
                // Opens a new detail page on top of this one rather than reloading this page.
                GameDetailActivity.startDetail(GameDetailActivity.this,
                    gameDetail.getBookingAssocId());
            }
        }
    }

    /**
     * Code 200 means the user chose to launch: the intro tab holds the download bar, so it is
     * selected before a start is posted to the bar.
     */
    private void onLaunchGameResult(Object data, int code) {
        if (code == 200) {
            // 加载
            mViewPager.setCurrentItem(0);
            refreshDownloadProgress();
        }
    }

    /**
     * On success the button text, background and local status flip to the not-reserved state, so
     * the next click shows the reservation dialog again.
     */
    private void onCancelReservationResult(Object data, int code) {
        if (code == 200) {
            tvExpandReservation.setText(gameDetail.getBookingTextBefore());
            dynamicBean.setBooking_extend_status(0);
            tvBottomReservation
                .setBackgroundResource(com.shanwan.virtual.R.drawable.bg_game_detail_expand_reservation);

            ToastUtil.show("已取消预约");
        }
    }

    /**
     * Mirrors the cancel handler: local status becomes 1, so the next click cancels.
     */
    private void onReservationResult(Object data, int code) {
        if (code == 200) {
            tvExpandReservation.setText(gameDetail.getBookingTextAfter());
            dynamicBean.setBooking_extend_status(1);
            tvBottomReservation
                .setBackgroundResource(com.shanwan.virtual.R.drawable.bg_game_detail_expand_reservation_gray);
        }
    }

    /**
     * Shows the pending dialog only when the user is still not authed; the callback's arguments
     * are not used.
     */
    private void onAuthCheckResult(Object data, int code) {
        if (!UserAuthManager.getInstance().isAuthed()) {
            showPendingAuthDialog();
        }
    }

    /**
     * Same launch path as onLaunchGameResult: intro tab, then a posted start on the download bar.
     */
    private void onLaunchGameConfirm(Object data, int code) {
        if (code == 200) {
            // 加载
            mViewPager.setCurrentItem(0);
            refreshDownloadProgress();
        }
    }

    /**
     * Listens for system package add, replace and remove broadcasts; the "package" data scheme is
     * required for those broadcasts to match the filter.
     */
    private void registerInstallReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addDataScheme("package");
        installReceiver = new AppInstallReceiver();
        registerReceiver(installReceiver, intentFilter);
    }

    /**
     * Asks the server whether the user may comment. type is 2 when the user already has a comment
     * and 1 otherwise, and is omitted when the comment tab was never created.
     */
    private void publishComment(Map<String, Object> intentParam) {
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", gameDetail.getGameId());
        // 已有评论时 type 为 2
        if (commentFragment != null) {
            if (commentFragment.getMyCommentKey() != null) {
                params.put("type", 2);
            } else {
                params.put("type", 1);
            }
        }
        params.put("uid", UserManager.getInstance().getUserInfo().getShanwanUid());
        OkhttpRequestUtil.post(mActivity, ServiceInterface.commentDetection, params,
            new ContextHttpCallback(mActivity) {
                // Launch choice from the server's refusal dialog: code 200 selects the intro tab
                // and posts a start on the download bar.
                private void onLaunchDialogResult(Object data, int code) {
                    if (code == 200) {
                        GameDetailActivity.this.switchToIntroTab();
                        GameDetailActivity.this.refreshDownloadProgress();
                    }
                }

                @Override
                public void onSuccess(String response, int id) {
                    super.onSuccess(response, id);
                    // An empty or missing "error" field means allowed and opens the publish screen
                    // with the map built in onViewClicked; otherwise the server text is shown in a
                    // dialog offering to launch the game.
                    String error = JsonUtils.getString(response, "error");
                    if (TextUtils.isEmpty(error)) {
                        IntentUtils.startWithParams(GameDetailActivity.this.mActivity, CommentPublishActivity.class, intentParam);
                    } else {
                        DialogUtils.showConfirmDialog(GameDetailActivity.this.mActivity, "温馨提示", error,
                            "取消", "启动游戏",
                            (data, code) -> onLaunchDialogResult(data, code));
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    super.onFailure(code, msg);
                    ToastUtil.show(msg);
                }

                @Override
                public void onError(int code, String msg) {
                    super.onError(code, msg);
                    ToastUtil.show(msg);
                }
            });
    }

    /**
     * 绑定游戏头部信息
     */
    public void bindGameInfo() {
        // Binds the header, chooses the tab layout, sets up video and translation, and shows
        // plugin state for entry 0. It needs a non-null gameDetail and is called from
        // loadGameDetail's success or from refreshDetailIfReady.
        ImageLoader2.load(gameDetail.getLlLogo(), ivGameIcon);
        if (!TextUtils.isEmpty(gameDetail.getCorner())) {
            ImageLoader2.load(gameDetail.getCorner(), ivWaterMark);
        }
        String name = gameDetail.getName();
        // The name and the record, speed, click and value toggles are written to the cross-process
        // store so code in other processes can read them; each toggle is true only when its detail
        // field equals 1.
        MultiProcessSp.getInstance().putString("game_name", name);
        // 录像
        MultiProcessSp.getInstance().putBoolean("record_video_toggle", gameDetail.isRecord() == 1);
        // 加速
        MultiProcessSp.getInstance().putBoolean("speed_toggle", gameDetail.getIsStartSpeed() == 1);
        // 点击
        MultiProcessSp.getInstance().putBoolean("click_toggle", gameDetail.getIsStartClick() == 1);
        // 数值
        MultiProcessSp.getInstance().putBoolean("value_toggle", gameDetail.getIsNumSearch() == 1);
        boolean showTranslate;
        // The test tag sits to the right of the name, so the name gets a 100 dp right margin to
        // leave it room.
        if (gameDetail.getIsTestTag() == 1) {
            // 展示测试服
            // StrokeTextView 占位需要加宽
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvGameName
                .getLayoutParams();
            layoutParams.rightMargin = DensityUtil.dp2px(100f);
            tvGameName.setLayoutParams(layoutParams);
            tvTestTab.setVisibility(View.VISIBLE);
        }
        tvGameName.setText(name);
        // Posted so the line count is known after layout; adjustTitleMargins tightens the header
        // only when the name wraps.
        tvGameName.post(() -> adjustTitleMargins());
        tvGameSecondClass.setText(gameDetail.getClassSecondName());
        tvGameVersion.setText("版本: " + gameDetail.getLlBbh());
        tvGameLanguage.setText(gameDetail.getLanguage());

        checkSamePackageGame();

        tvGameSize.setText(gameDetail.getSizeTxt());
        // Booking games show the reservation count instead of the package size.
        if (gameDetail.getBookingGame() == 1) {
            tvGameSize.setText(gameDetail.getBookingNum() + "人预约");
        }
        tvScore.setText(gameDetail.getScore());
        // With S = archive support and app-start not 2, B = benefit shown, T = strategy shown, the
        // nested checks give: none gives intro/comment; T only gives strategy; S only gives
        // archive; B only gives benefit; B and T gives benefit and strategy; S and T gives
        // strategy and archive; S and B gives benefit and archive; all three give all five tabs.
        // Example: archive support with app-start 2 counts as S false.
        if ((gameDetail.getSaveSupport() && gameDetail.getAppStart() != 2) || gameDetail
            .getIsBonusShow() == 1 || gameDetail.getStrategyShow() == 1) {
            if ((gameDetail.getSaveSupport() && gameDetail.getAppStart() != 2)
                || gameDetail.getIsBonusShow() == 1) {
                if (gameDetail.getIsBonusShow() == 1 || gameDetail.getStrategyShow() == 1) {
                    if ((gameDetail.getSaveSupport() && gameDetail.getAppStart() != 2)
                        || gameDetail.getStrategyShow() == 1) {
                        if (gameDetail.getSaveSupport() && gameDetail.getAppStart() != 2) {
                            if (gameDetail.getIsBonusShow() == 1) {
                                if (gameDetail.getStrategyShow() == 1) {
                                    setupTabsAll();
                                    archiveMode = true;
                                } else {
                                    setupTabsBenefitArchive();
                                }
                            } else {
                                setupTabsStrategyArchive();
                            }
                        } else {
                            setupTabsIntroCommentBenefitStrategy();
                        }
                    } else {
                        setupTabsIntroCommentBenefit();
                    }
                } else {
                    setupTabsIntroCommentArchive();
                }
            } else {
                setupTabsIntroCommentStrategy();
            }
        } else {
            setupTabsIntroComment();
        }
        // The benefit page gets the detail only when the chosen layout created it.
        if (benefitFragment != null) {
            benefitFragment.setGameDetail(gameDetail);
        }

        // Setting appBarOffset to -1 in both branches lets the next offset callback apply the
        // correct title bar style for the new header height.
        if (TextUtils.isEmpty(gameDetail.getVideoUrl())) {
            mTopBlurImageView.setBackgroundColor(Color.WHITE);
            mVideoContainer.setVisibility(View.GONE);
            appBarOffset = -1;
        } else {
            mVideoContainer.setVisibility(View.VISIBLE);
            appBarOffset = -1;
            // 视频游戏调整图标位置
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) ivGameIcon
                .getLayoutParams();
            params.topMargin = DensityUtil.dp2px(17f);
            ivGameIcon.setLayoutParams(params);
            //设置控制面板控制器
            mVideoView.setControlPanel(controlPanel);
            // The control panel must be attached before setUp, and setupVideoPlayer then adds the
            // cover, the progress mirror and delayed autoplay.
            mVideoView.setUp(gameDetail.getVideoUrl(), true);
            setupVideoPlayer(gameDetail.getVideoUrl(), gameDetail.getFirstImage());
        }
        mIndicator.setVisibility(View.VISIBLE);
        viewModel.setGameDetail(gameDetail);

        // Translation is offered only when config 1012 is "1" and the language is "英文" or the
        // detail has no download URL; the flag goes to the cross-process store, and the plugin
        // listener is added only in that case.
        showTranslate =
            "1".equals(ConfigManager.getInstance().getConfig(1012)) && ("英文".equals(gameDetail.getLanguage())
                || TextUtils.isEmpty(gameDetail.getDownurl()));
        MultiProcessSp.getInstance().putBoolean("isPluginTranslate", showTranslate);
        if (showTranslate) {
            BlackBoxCore.get().addlistener(uiListener);
        }
        // 统计
        Map<String, String> param = new HashMap<>();
        param.put("gameId", String.valueOf(gameDetail.getId()));
        param.put("name", String.valueOf(gameDetail.getName()));
        param.put("type", String.valueOf(gameDetail.getLlClassId()));
        StatisticsUtil.onEvent("bz_analysis_game_detail_click_event", param);

        AdManager.getInstance().setGameIcon(gameDetail.getLlLogo());
        // Only entry 0 shows the bottom menu here; entries 1 and 2 do it in refreshDetailIfReady,
        // and other entries leave it as laid out.
        if (fromEntry == 0) {
            lyBottomMenu.setVisibility(View.VISIBLE);
            updatePluginState();
        }
        // 显示安装方式提示
        if (!isCloudGameDetail() && mInstallWayTipView.needShow()) {
            // App-start 1 never shows the tip; returning here is safe because this is the last
            // step of the method.
            if (gameDetail == null || gameDetail.getAppStart() == 1) {
                return;
            }
            mInstallWayTipView.setAppStart(gameDetail.getAppStart());
            mInstallWayTipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts the start rather than running it, so callers from dialogs and tab changes do not start
     * it in the middle of their own work.
     */
    public void refreshDownloadProgress() {
        if (gameDetailDownloadProgress != null) {
            gameDetailDownloadProgress.postPerformStart();
        }
    }

    /**
     * Reads the serialized package record stored in the container's app dir for this package name
     * and compares its game id with this detail's. Example: record 100 and detail 200 gives true.
     * A missing file, a null record or a read error gives false.
     */
    private void checkSamePackageGame() {
        File file = new File(BEnvironment.getAppDir(gameDetail.getApk_name()),
            AppConfig.GAME_ID_LOCAL_RECORD_KEY);
        if (com.blankj.utilcode.util.FileUtils.isFileExists(file)) {
            try {
                GamePackageInfo localRecord = (GamePackageInfo) FileUtils.readSerializableFromFile(file);
                if (localRecord != null) {
                    samePackageGame = localRecord.getGameId() != gameDetail.getGameId();
                } else {
                    samePackageGame = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                samePackageGame = false;
            }
        } else {
            samePackageGame = false;
        }
        // 设置是否为游戏id错乱游戏
        gameDetail.setSamePackageNameGame(samePackageGame);
    }

    public boolean isCloudGameDetail() {
        return gameDetail != null && gameDetail.isCloudGame();
    }

    public boolean isSamePackageGame() {
        return samePackageGame;
    }

    @Override
    public void onRequestInstallPermission() {
        // The unknown-sources dialog is shown only on Android R or later or on HarmonyOS;
        // elsewhere the request is ignored. The button opens that setting for this app's own
        // package.
        if (BuildCompat.isR() || ClassUtils.isHarmonyOs()) {
            String message =
                "《" + gameDetail.getName()
                    + "》游戏需授权闪玩“允许安装未知应用”权限才能加载资源包，取消授权将停止数据加载。";
            DialogUtils.showPermissionDialog(mActivity, message, "去开启", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri packageURI = Uri.parse("package:" + GameDetailActivity.this.getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                    GameDetailActivity.this.startActivity(intent);
                }
            });
        }
    }

    /**
     * Reacts to the host system installing or replacing the archive's package: it launches the
     * base APK through the download bar and deletes the downloaded archive file.
     */
    public class AppInstallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts before the detail, or for games without arch info, are ignored.
            if (gameDetail == null
                || gameDetail.getArchInfo() == null) {
                return;
            }
            String packageName = intent.getData().getSchemeSpecificPart();
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED) || intent.getAction()
                .equals(Intent.ACTION_PACKAGE_REPLACED)) {
                // Only the package named in the arch info counts; the archive file name is derived
                // from the arch URL by the archive manager, so it matches the file it downloaded.
                if (packageName.equals(gameDetail.getArchInfo().getPkgName())) {
                    if (gameDetailDownloadProgress != null) {
                        gameDetailDownloadProgress.launchBaseApk();
                        String url = gameDetail.getArchInfo().getArchUrl();
                        File file = new File(ArchiveFileManager.getInstance().getDownloadDir(),
                            ArchiveFileManager.getInstance().getFileName(url));
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
            } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {

            }
        }
    }

    /**
     * 设置滚动标题
     */
    private void setupTabsIntroComment() {
        // 添加碎片 加入碎片集合
        fragments.add(introFragment = GameIntroductionFragment.newInstance());
        fragments.add(commentFragment = GameCommentFragment.newInstance(String.valueOf(gameId)));
        // Two tabs are too few to fill the width nicely, so the indicator gets 70 dp side margins
        // before binding, and page 0 is selected explicitly.
        tabTitles = new String[]{"简介", "评论"};
        // indicator宽度修改
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) mIndicator.getLayoutParams();
        params.leftMargin = DensityUtil.dp2px(70f);
        params.rightMargin = DensityUtil.dp2px(70f);
        mIndicator.setLayoutParams(params);
        setupViewPagerAndIndicator();
        mViewPager.setCurrentItem(0);
    }

    /**
     * 设置滚动标题
     */
    private void setupTabsIntroCommentBenefit() {
        // 添加碎片 加入碎片集合
        fragments.add(introFragment = GameIntroductionFragment.newInstance());
        fragments.add(commentFragment = GameCommentFragment.newInstance(String.valueOf(gameId)));
        fragments.add(benefitFragment = GameDetailBenefitFragment
            .newInstance(String.valueOf(gameId)));
        // Each setupTabs method assigns the fragment fields it adds, and the other fields stay
        // null; callers such as jumpToBenefitTab rely on a null field meaning the tab is absent.
        tabTitles = new String[]{"简介", "评论", "福利"};
        setupViewPagerAndIndicator();
    }

    /**
     * 设置滚动标题
     */
    private void setupTabsIntroCommentBenefitStrategy() {
        fragments.add(introFragment = GameIntroductionFragment.newInstance());
        fragments.add(commentFragment = GameCommentFragment.newInstance(String.valueOf(gameId)));
        fragments.add(benefitFragment = GameDetailBenefitFragment
            .newInstance(String.valueOf(gameId)));
        fragments.add(strategyFragment = GameStrategyFragment.newInstance(String.valueOf(gameId)));
        // Four pages, so index 3 is the strategy page; onPageSelected hides the bottom bar there.
        tabTitles = new String[]{"简介", "评论", "福利", "攻略"};
        setupViewPagerAndIndicator();
    }

    /**
     * 设置滚动标题
     */
    private void setupTabsIntroCommentStrategy() {
        fragments.add(introFragment = GameIntroductionFragment.newInstance());
        fragments.add(commentFragment = GameCommentFragment.newInstance(String.valueOf(gameId)));
        fragments.add(strategyFragment = GameStrategyFragment.newInstance(String.valueOf(gameId)));
        tabTitles = new String[]{"简介", "评论", "攻略"};
        setupViewPagerAndIndicator();
    }

    /**
     * 设置滚动标题
     */
    private void setupTabsIntroCommentArchive() {
        fragments.add(introFragment = GameIntroductionFragment.newInstance());
        fragments.add(commentFragment = GameCommentFragment.newInstance(String.valueOf(gameId)));
        fragments.add(archiveFragment = GameDetailArchiveFragment
            .newInstance(String.valueOf(gameId)));
        // Any layout that adds the archive page sets archiveMode; setupTabsAll sets it in
        // bindGameInfo instead.
        tabTitles = new String[]{"简介", "评论", "存档"};
        setupViewPagerAndIndicator();
        archiveMode = true;
    }

    /**
     * Archive is at index 3 here, so onPageSelected's archive check, not its position-3 branch,
     * handles it.
     */
    private void setupTabsBenefitArchive() {
        fragments.add(introFragment = GameIntroductionFragment.newInstance());
        fragments.add(commentFragment = GameCommentFragment.newInstance(String.valueOf(gameId)));
        fragments.add(benefitFragment = GameDetailBenefitFragment
            .newInstance(String.valueOf(gameId)));
        fragments.add(archiveFragment = GameDetailArchiveFragment
            .newInstance(String.valueOf(gameId)));
        tabTitles = new String[]{"简介", "评论", "福利", "存档"};
        setupViewPagerAndIndicator();
        archiveMode = true;
    }

    /**
     * 设置滚动标题
     */
    private void setupTabsStrategyArchive() {
        // Strategy is at index 2 here and hides the bottom bar through the instanceof check in
        // onPageSelected.
        fragments.add(introFragment = GameIntroductionFragment.newInstance());
        fragments.add(commentFragment = GameCommentFragment.newInstance(String.valueOf(gameId)));
        fragments.add(strategyFragment = GameStrategyFragment.newInstance(String.valueOf(gameId)));
        fragments.add(archiveFragment = GameDetailArchiveFragment
            .newInstance(String.valueOf(gameId)));
        tabTitles = new String[]{"简介", "评论", "攻略", "存档"};
        setupViewPagerAndIndicator();
        archiveMode = true;
    }

    /**
     * 设置滚动标题
     */
    private void setupTabsAll() {
        // Adds all five pages but leaves tabTitles untouched, relying on its initial five titles
        // matching this order.
        fragments.add(introFragment = GameIntroductionFragment.newInstance());
        fragments.add(commentFragment = GameCommentFragment.newInstance(String.valueOf(gameId)));
        fragments.add(benefitFragment = GameDetailBenefitFragment
            .newInstance(String.valueOf(gameId)));
        fragments.add(strategyFragment = GameStrategyFragment.newInstance(String.valueOf(gameId)));
        fragments.add(archiveFragment = GameDetailArchiveFragment
            .newInstance(String.valueOf(gameId)));
        setupViewPagerAndIndicator();
    }

    private void setupViewPagerAndIndicator() {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches the resumed
        // state; the others stop at started.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(
            getSupportFragmentManager(),
            FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // POSITION_NONE makes the pager rebuild every page whenever the adapter is
                // notified of a change.
                return POSITION_NONE;
            }
        });
        // Adjust mode spreads the titles evenly across the indicator width instead of letting it
        // scroll.
        CommonNavigator navigator = new CommonNavigator(this);
        // 设置自适应模式
        navigator.setAdjustMode(true);
        navigator.setAdapter(new NavigatorAdapter() {
            /**
             * 获取项目内容（即一共有多少项内容）
             */
            @Override
            public int getCount() {
                // The indicator counts titles, not fragments, so a length mismatch would show
                // titles without pages or pages without titles.
                return tabTitles.length;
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
            public TitleView getTitleView(Context context, final int index) {
                // The selected title grows from 15 to 17 sp, and the thin fill-and-stroke paint
                // makes the text look bolder.
                SimplePagerTitleView titleView = new SimplePagerTitleView(GameDetailActivity.this) {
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
                titleView.setNormalColor(getResources().getColor(com.shanwan.virtual.R.color.color_666));
                titleView.setSelectedColor(getResources().getColor(com.shanwan.virtual.R.color.color_333));
                titleView.setTextSize(15);
                titleView.setPadding(0, 0, 0, DensityUtil.dp2px(3f));
                titleView.setText(tabTitles[index]);
                titleView.setOnClickListener(v -> {
                    onTabSelected(index, v);
                });
                return titleView;
            }

            private void onTabSelected(int index, View v) {
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(index);
                }
            }
        });
        mIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(mIndicator, mViewPager);
        // The limit equals the tab count, so every page stays alive once created instead of being
        // destroyed when off screen.
        mViewPager.setOffscreenPageLimit(tabTitles.length);
        // 添加监听
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Identity comparison finds the archive page wherever the layout placed it; it is
                // false when there is no archive page because archiveFragment is then null.
                boolean archiveTab = fragments.get(position) == archiveFragment;
                // The intro page shows the download bar and, if enabled, the reservation button,
                // and hides the archive upload and comment buttons.
                if (position == 0) {
                    lyBottomMenu.setVisibility(View.VISIBLE);
                    tvUploadArchive.setVisibility(View.GONE);
                    gameDetailDownloadProgress.setVisibility(View.VISIBLE);
                    mCommentIv.setVisibility(View.GONE);
                    if (reservationExtendShown) {
                        llExpandReservation.setVisibility(View.VISIBLE);
                    }
                } else if (position == 1) {
                    // The comment page hides the whole bottom bar and shows the floating comment
                    // button instead.
                    lyBottomMenu.setVisibility(View.GONE);
                    mCommentIv.setVisibility(View.VISIBLE);
                } else if (position == 2 || archiveTab) {
                    lyBottomMenu.setVisibility(View.VISIBLE);
                    mCommentIv.setVisibility(View.GONE);
                    // The archive tab, wherever it sits, swaps the download bar and reservation
                    // button for the upload button.
                    gameDetailDownloadProgress.setVisibility(archiveTab ? View.GONE : View.VISIBLE);
                    if (reservationExtendShown) {
                        llExpandReservation.setVisibility(archiveTab ? View.GONE : View.VISIBLE);
                    }
                    tvUploadArchive.setVisibility(archiveTab ? View.VISIBLE : View.GONE);
                    // A strategy page at index 2 hides the bottom bar after the previous lines set
                    // up its contents.
                    if (fragments.get(position) instanceof GameStrategyFragment) {
                        lyBottomMenu.setVisibility(View.GONE);
                    }
                } else if (position == 3) {
                    // Reached only when index 3 is not the archive page; a strategy page there
                    // still hides the bar.
                    lyBottomMenu.setVisibility(View.VISIBLE);
                    tvUploadArchive.setVisibility(View.GONE);
                    gameDetailDownloadProgress.setVisibility(View.VISIBLE);
                    if (reservationExtendShown) {
                        llExpandReservation.setVisibility(View.VISIBLE);
                    }
                    mCommentIv.setVisibility(View.GONE);
                    if (fragments.get(position) instanceof GameStrategyFragment) {
                        lyBottomMenu.setVisibility(View.GONE);
                    }
                } else if (position == 4) {
                    lyBottomMenu.setVisibility(View.GONE);
                    mCommentIv.setVisibility(View.GONE);
                }
                if (!isCloudGameDetail() && mInstallWayTipView.needShow()) {
                    // The tip follows the tab: visible only on index 0, for non-cloud games whose
                    // app-start is not 1.
                    if (gameDetail == null || gameDetail.getAppStart() == 1) {
                        return;
                    }
                    mInstallWayTipView
                        .setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs after the listener is attached, so selecting the benefit tab also applies its
        // bottom bar settings.
        if (jumpTab == 1) {
            // 跳转到福利tab
            if (benefitFragment != null) {
                int index = fragments.indexOf(benefitFragment);
                mViewPager.setCurrentItem(index);
            }
        }
    }

    public void jumpToBenefitTab() {
        // 跳转到福利tab
        if (benefitFragment != null) {
            int index = fragments.indexOf(benefitFragment);
            // The guard skips the jump when indexOf returns -1 and never targets index 0, which
            // always holds the intro page.
            if (index > 0) {
                mViewPager.setCurrentItem(index);
            }
        }
    }

    /**
     * The intro page is always index 0 in every layout, so this always shows the download bar.
     */
    public void switchToIntroTab() {
        mViewPager.setCurrentItem(0);
    }

    private void showEmptyStub() {
        if (mEmptyStubView != null) {
            // A ViewStub can be inflated only once; afterwards the buttons are found in the
            // inflated layout by id and wired to recommend, back and library actions.
            mEmptyStubView.inflate();
            TextView tvRecommend = findViewById(com.shanwan.virtual.R.id.tv_view_stub_game_recommend);
            TextView tvCollect = findViewById(com.shanwan.virtual.R.id.tv_view_stub_go_game_collect);
            ImageView ivBack = findViewById(com.shanwan.virtual.R.id.iv_view_stub_back);
            tvRecommend.setOnClickListener(v -> onEmptyRecommendClick(v));
            ivBack.setOnClickListener(v -> onEmptyBackClick(v));
            tvCollect.setOnClickListener(v -> onEmptyCollectClick(v));
        }
    }

    /**
     * Opens the associated game's detail on top of this page; assocId is non-zero whenever this
     * stub is shown.
     */
    private void onEmptyRecommendClick(View v) {
        if (gameDetail != null) {
            GameDetailActivity.startDetail(mActivity, gameDetail.getAssocId());
        }
    }

    private void onEmptyBackClick(View v) {
        finish();
    }

    /**
     * Same path as the no-data button: post the library jump, start MainActivity, and this page
     * finishes in tabToggle.
     */
    private void onEmptyCollectClick(View v) {
        EventBus.getDefault().post(new MainTabJumpEvent(MainActivity.PAGE_LIBRARY));
        IntentUtils.start(this, MainActivity.class);
    }

    private void setupVideoPlayer(String videoUrl, String imageUrl) {
        // The shared player is released first so a video from another page does not continue into
        // this one; looping is turned off.
        MediaPlayerManager.instance().releasePlayerAndView(mActivity);
        MediaPlayerManager.instance().setLooping(false);
        ImageLoader2.load(imageUrl,
            controlPanel.findViewById(com.kaijia.adsdk.R.id.video_cover));
        // The panel's progress is mirrored into the thin progress bar under the video, including
        // its visibility and buffered amount.
        controlPanel.setExternalProgressListener(new VideoProgressListener() {
            @Override
            public void onProgress(int percent, long position, long duration) {
                mVideoProgress.setProgress(percent);
            }

            @Override
            public void onVisibilityChanged(int visibility) {
                mVideoProgress.setVisibility(visibility);
            }

            @Override
            public void onSecondaryProgress(int percent) {
                mVideoProgress.setSecondaryProgress(percent);
            }
        });
        // Video mode 0 autoplays on any network, mode 1 only on Wi-Fi, and any other value never
        // autoplays; the start is posted 1200 ms later, and the posted method checks the view
        // first.
        if (PreferenceHelper.getInstance().getInt("video_mode") == 0) {
            // 所有网络都直接播放
            mVideoView.postDelayed(() -> startVideoDirectMode(), 1200L);
        } else if (PreferenceHelper.getInstance().getInt("video_mode") == 1 && NetworkUtils.isWifiConnected()) {
            // wifi自动播放
            mVideoView.postDelayed(() -> startVideoWifiMode(), 1200L);
        }
    }

    private void startVideoDirectMode() {
        if (mVideoView != null) {
            mVideoView.start();
        }
    }

    private void startVideoWifiMode() {
        if (mVideoView != null) {
            mVideoView.start();
        }
    }

    private void adjustTitleMargins() {
        if (tvGameName == null) {
            return;
        }
        // Only a name that wraps to two or more lines changes the layout; one-line names keep the
        // XML margins.
        if (tvGameName.getLineCount() >= 2) {
            adjustGameNameLayout();
        }
    }

    private void adjustGameNameLayout() {
        // === 调整 tvGameName topMargin ===
        ConstraintLayout.LayoutParams nameParams =
            (ConstraintLayout.LayoutParams) tvGameName.getLayoutParams();
        // The wrapped name has its top margin dropped and is shifted up 2 dp, the category loses
        // its bottom margin and the version gets 2 dp, so the taller block still fits beside the
        // icon.
        nameParams.topMargin = 0;
        tvGameName.setLayoutParams(nameParams);
        tvGameName.setTranslationY(-DensityUtil.dp2px(2f));

        // === 调整 tvGameSecondClass bottomMargin ===
        ConstraintLayout.LayoutParams param =
            (ConstraintLayout.LayoutParams) tvGameSecondClass.getLayoutParams();
        param.bottomMargin = 0;
        tvGameSecondClass.setLayoutParams(param);

        // === 调整 tvGameVersion bottomMargin ===
        ConstraintLayout.LayoutParams versionParams =
            (ConstraintLayout.LayoutParams) tvGameVersion.getLayoutParams();
        versionParams.bottomMargin = DensityUtil.dp2px(2f);
        tvGameVersion.setLayoutParams(versionParams);
    }

    /**
     * Reuses one dialog instance, shared with showPendingAuthDialog, and shows it with auth type
     * 293 for the comment check.
     */
    private void showUserAuthDialog() {
        if (authDialog == null) {
            authDialog = new UserAuthenticationDialog();
        }
        authDialog.setAuthType(293);
        authDialog.show(getSupportFragmentManager(), UserAuthenticationDialog.class.getSimpleName());
    }

    public void showPendingAuthDialog() {
        // Type 1 (register) shows the dialog with type 292 if register auth is enabled; type 2
        // (login) shows it with 291 if the user is logged in and login auth is enabled.
        if (pendingAuthType == 1) {
            // 注册触发
            if (UserAuthManager.getInstance().getAuthConfig() != null
                && UserAuthManager.getInstance().getAuthConfig().isOpenRegisterAuth()) {
                if (authDialog == null) {
                    authDialog = new UserAuthenticationDialog();
                }
                authDialog.setAuthType(292);
                authDialog.show(getSupportFragmentManager(),
                    UserAuthenticationDialog.class.getSimpleName());
            }
        } else if (pendingAuthType == 2) {
            // 登录触发
            if (UserManager.getInstance().isLogin()) {
                if (UserAuthManager.getInstance().getAuthConfig() != null
                    && UserAuthManager.getInstance().getAuthConfig().isOpenLoginAuth()) {
                    if (authDialog == null) {
                        authDialog = new UserAuthenticationDialog();
                    }
                    authDialog.setAuthType(291);
                    authDialog.show(getSupportFragmentManager(),
                        UserAuthenticationDialog.class.getSimpleName());
                }
            }
        }
        pendingAuthType = 0; // 触发一次后清空
    }

    /**
     * Merges the dynamic response into the detail and hands it to the download bar. It returns at
     * once until both requests have succeeded, so whichever success arrives second does the work.
     */
    public void refreshDetailIfReady() {
        if (!detailLoaded || !dynamicLoaded) {
            return;
        }
        if (gameDetail == null || dynamicBean == null) {
            return;
        }
        // Entries 1 and 2 get their deferred check: a status 1 game with show flag 0 is rejected
        // like in loadGameDetail; one with a non-zero flag is bound now because loadGameDetail
        // skipped binding it.
        if (fromEntry == 1 || fromEntry == 2) {
            boolean isShow = dynamicBean.getIsShow() != 0;
            if (!isShow && gameDetail.getStatus() == 1) {
                if (gameDetail.getAssocId() != 0) {
                    showEmptyStub();
                } else {
                    if (mLoadingView != null) {
                        mLoadingView.showNoData();
                    }
                }
                lyBottomMenu.setVisibility(View.GONE);
                return;
            }
            if (gameDetail.getStatus() == 1) {
                bindGameInfo();
            }
            // For these entries the bottom menu and plugin state are set here, since bindGameInfo
            // only does it for entry 0.
            lyBottomMenu.setVisibility(View.VISIBLE);
            updatePluginState();
        }
        // Version code and download URL are overwritten only when the dynamic values are set
        // (non-zero, non-empty); the md5 and signature fields below are always overwritten.
        if (dynamicBean.getVersionCode() != 0L) {
            gameDetail.setVersionCode(dynamicBean.getVersionCode());
        }
        if (!TextUtils.isEmpty(dynamicBean.getDownurl())) {
            gameDetail.setDownurl(dynamicBean.getDownurl());
        }
        gameDetail.setApk_md5(dynamicBean.getApk_md5());
        gameDetail.setSign_info(dynamicBean.getSign_info());
        gameDetail.setObb_md5(dynamicBean.getObb_md5());
        // The download bar gets the detail only after the merge, so it works with the dynamic URL
        // and checksums.
        gameDetailDownloadProgress.setData(gameDetail);
        // The reservation button is shown when the detail enables it and the reservation manager
        // does not report the game as online.
        reservationExtendShown = gameDetail.getBookingExtend() == 1 && !GameReservationManager.getInstance().isOnlineGame(gameId);
        if (reservationExtendShown) {
            llExpandReservation.setVisibility(View.VISIBLE);
            tvExpandReservation.setText(
                dynamicBean.getBookingExtendStatus() == 1 ? gameDetail.getBookingTextAfter()
                    : gameDetail.getBookingTextBefore());
            tvBottomReservation
                .setBackgroundResource(
                    dynamicBean.getBookingExtendStatus() == 1
                        ? com.shanwan.virtual.R.drawable.bg_game_detail_expand_reservation_gray
                        : com.shanwan.virtual.R.drawable.bg_game_detail_expand_reservation);
            // With the reservation button beside it, the download bar gets an 8 dp left margin.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gameDetailDownloadProgress
                .getLayoutParams();
            params.leftMargin = DensityUtil.dp2px(8f);
            gameDetailDownloadProgress.setLayoutParams(params);
        }
    }

    private void updatePluginState() {
        // No plugin info means nothing to wait for: the plugin is marked off, considered opened,
        // and an auto-download starts at once. With plugin info the start instead waits for the
        // download listener's success.
        if (gameDetail.getPlugin_info() == null) {
            MultiProcessSp.getInstance().putBoolean("open_plugin", false);
            pluginOpened = true;
            if (autoDownload) {
                gameDetailDownloadProgress.postPerformStart();
            }
        } else {
            MultiProcessSp.getInstance().putBoolean("open_plugin", true);
        }
    }

    /**
     * Listener for the plugin download: failures are logged with the message and URL, and success
     * marks the plugin open and starts an auto-download when requested.
     */
    DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadFailed(PluginDownloadBean pluginDownloadBean) {
            EventLogger.log(772340001, "---游戏详情页-悬浮窗下载失败--");
            EventLogger.log(772340001, pluginDownloadBean.getMsg());
            DownloadRecords.record(772340001, pluginDownloadBean.getUrl());
        }

        @Override
        public void onDownloadSuccess(PluginDownloadBean pluginDownloadBean) {
            pluginOpened = true;
            MultiProcessSp.getInstance().putBoolean("open_plugin", true);
            if (autoDownload) {
                gameDetailDownloadProgress.postPerformStart();
            }
        }

        @Override
        public void onPause() {

        }
    };

    // 翻译插件开关监听
    private UIListener uiListener = new UIListener() {
        // Added in bindGameInfo only when translation is offered. When the plugin opens on Android
        // M or later, the settings page is shown until the tip flag in preferences is set, after
        // which the translate package is launched directly; below M it is always launched
        // directly.
        @Override
        public void pluginOpenOrClose(String pkgName, boolean isOpen) {
            super.pluginOpenOrClose(pkgName, isOpen);
            if (isOpen) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!PreferenceHelper.getInstance().getBoolean("hasShowTranslateTip", false)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("pkgName", gameDetail.getApk_name());
                        IntentUtils
                            .startWithBundle(mActivity, TranslateSettingActivity.class,
                                bundle);
                    } else {
                        BlackBoxCore.get().launchApk("com.tap_to_translate.snap_translate", 0);
                    }
                } else {
                    BlackBoxCore.get().launchApk("com.tap_to_translate.snap_translate", 0);
                }
            }
        }
    };

    @Override
    public void onApkDownloaded(String apkPath) {

    }
}
