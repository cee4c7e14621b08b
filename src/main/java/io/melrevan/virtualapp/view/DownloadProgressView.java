/*
 * Shows and drives the download-and-launch bar on a game detail page. setData gives it a game, and
 * the bar picks its buttons, labels and progress group from the game's start mode, its download
 * task status, and whether the game is installed in the container or on the device. Taps go
 * through one shared listener to handleStartClick, which may show an associated-game or
 * same-package dialog and then asks for storage and phone-state permissions; after that a handler
 * starts a download, an install, a cloud queue or a launch. Download and install events come in
 * through the listener methods, which are registered while the view is attached, and most of their
 * UI work is posted to the view's thread. Task status and progress are looked up by package name
 * plus key 1 or 2, chosen by the game's blackStart flag, so that flag must agree between the tap
 * that started a task and the callbacks that report it.
 */
package io.melrevan.virtualapp.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.Signature;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Lifecycle;

import bzdevicesinfo.PluginContract;
import bzdevicesinfo.DownloadObserver;
import bzdevicesinfo.DownloadInfo;
import bzdevicesinfo.DialogCallback;
import bzdevicesinfo.ToastUtil;
import bzdevicesinfo.ProgressBarHelper;
import bzdevicesinfo.AppInfoManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.google.gson.Gson;
import com.io.virtual.models.AppModel;
import com.shanwan.virtual.R;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;
import com.xmbz.base.utils.IntentUtils;
import com.xmbz.base.utils.PermissionTransformer;
import com.xmbz.base.utils.RxLifecycleUtils;

import io.reactivex.disposables.Disposable;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.ArchInfoBean;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.GameDetailDynamicBean;
import io.melrevan.virtualapp.bean.GameDownloadBean;
import io.melrevan.virtualapp.bean.HoverConfig;
import io.melrevan.virtualapp.bean.event.CloudGameQueueingEvent;
import io.melrevan.virtualapp.dialog.GameWaiteAdDialog;
import io.melrevan.virtualapp.download.strategy.FeDownloadManager;
import io.melrevan.virtualapp.download.strategy.DownloadStrategyHelper;
import io.melrevan.virtualapp.download.strategy.ApkPathHelper;
import io.melrevan.virtualapp.download.strategy.DownloadCallback;
import io.melrevan.virtualapp.BaseParams;
import io.melrevan.virtualapp.AppConfig;
import io.melrevan.virtualapp.html.H5GameActivity;
import io.melrevan.virtualapp.AppGlobals;
import io.melrevan.virtualapp.http.ContextHttpCallback;
import io.melrevan.virtualapp.manager.ArchInfoManager;
import io.melrevan.virtualapp.manager.GameDetailManager;
import io.melrevan.virtualapp.manager.InstallListenerManager;
import io.melrevan.virtualapp.manager.AdManager;
import io.melrevan.virtualapp.manager.GameReservationManager;
import io.melrevan.virtualapp.manager.AddictionManager;
import io.melrevan.virtualapp.manager.CloudGameQueueManager;
import io.melrevan.virtualapp.manager.InstallWayManager;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.translate.TranslateConfig;
import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.ui.album.BackgroundExecutor;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.ui.login.LoginResigterActivity;
import io.melrevan.virtualapp.utils.ApkFileUtil;
import io.melrevan.virtualapp.utils.GameFileHelper;
import io.melrevan.virtualapp.utils.DialogUtils;
import io.melrevan.virtualapp.utils.DownloadHelper;
import io.melrevan.virtualapp.utils.ProgressFormatter;
import io.melrevan.virtualapp.utils.multiProcessSp.MultiProcessSp;
import io.melrevan.virtualapp.utils.StatisticsUtil;
import io.melrevan.virtualapp.utils.AssocPromptStore;
import io.melrevan.virtualapp.utils.ViewedGameStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import top.niunaijun.blackbox.BEnvironment;
import top.niunaijun.blackbox.BlackBoxCore;
import top.niunaijun.blackbox.entity.pm.InstalledAppInfo;
import top.niunaijun.blackbox.utils.Slog;
import top.niunaijun.blackbox.utils.compat.BuildCompat;

/**
 * Implements both listener interfaces itself. onAttachedToWindow registers it with the shared
 * FeDownloadManager and InstallListenerManager, and onDetachedFromWindow removes it. An attached
 * bar can therefore receive events for other games, so each callback filters by package through
 * isSamePackage or the apk name.
 */
public class DownloadProgressView extends FrameLayout implements DownloadCallback, InstallListenerManager.OnInstallListener {

    private static final String TAG = "DownloadProgressView";

    /**
     * These labels also act as state: tap handlers compare the right button's text with
     * openLocalLabel, downloadLabel or updateLocalLabel to pick a branch. Several setText calls
     * write equal string literals instead of these fields, so a wording change has to be made in
     * both places to keep those comparisons true. startDownloadLabel holds the same text as
     * downloadLabel.
     */
    private final String openLocalLabel = "本地打开";
    private final String downloadLabel = "下载游戏";
    private final String startDownloadLabel = "下载游戏";
    private final String updateLocalLabel = "更新本地游戏";
    private final String queueingLabel = "游戏排队中";
    private final String cloudPlayLabel = "云玩游戏";

    /**
     * startButton is used on its own; the left and right buttons are the pair used while
     * stateGroup is visible, and adjustButtonLayout can swap their sides.
     */
    private StrokeTextView startButton;
    private StrokeTextView startGameLeftButton;
    private StrokeTextView rightStartButton;
    public TextView stateText;
    private ImageView closeButton;
    public ProgressBar downloadProgressBar;
    private RxPermissions rxPermissions;
    /**
     * Taken from the DownloadHelper built in setData; installAndLaunch and openDownloadedGame call
     * it, so both rely on setData having run.
     */
    private PluginContract.Presenter apkInstaller;

    /**
     * Null until setData. The click listener returns early while it is null, but most other
     * methods read it without a check.
     */
    private GameDetailBean gameDetail;
    /** A start was asked for before the bar had its game. */
    private boolean startPending;
    private Context context;
    private String apkName;
    /**
     * True when the copy installed on the device has a lower version code than the game's; it
     * sends start and right taps to verifySignatureAndInstall. onInstalled clears it once the
     * device holds exactly the game's version.
     */
    private boolean needsUpdate;
    /**
     * True when the container's copy (its InstalledAppInfo) is older than the game's version; a
     * start or left tap then drops the container copy and downloads again with key 1. A finished
     * key-1 download clears it.
     */
    private boolean updatable;

    private int closeIconRes;

    private int progressDrawableRes;
    private int progressColor;
    private int playIconRes;
    private int pauseIconRes;
    /**
     * Set by a pause from the close button, the progress tap or the ad dialog; while true,
     * onProgress leaves the resume label in place instead of writing the percentage.
     * onDownloadStateChanged resets it.
     */
    private boolean paused;

    private FeDownloadManager downloadManager;

    private DownloadHelper downloadHelper;

    /**
     * downloadGroup is shown while a download is in progress or paused, and stateGroup with the
     * two-button row; the code switches between them and the lone startButton by visibility, and
     * toggles the close button separately.
     */
    private Group downloadGroup, stateGroup;

    /**
     * True for taps on startButton and the left button, false for the right one; handleStartClick
     * offers the same-package dialog only when it is true.
     */
    private boolean fromStartButton;
    private ConstraintLayout contentLayout;

    private View dividerView;

    /**
     * Decided in setData; when true, adjustButtonLayout has swapped the two buttons, and the
     * completion and install handlers style startGameLeftButton instead of rightStartButton as the
     * locally startable one.
     */
    private boolean leftLayout;
    /**
     * Set by updateButtonText for cloud games: true puts the cloud label on startButton, false
     * puts it on rightStartButton in the two-button row. setData reads it right after
     * updateButtonText, so there it reflects the current game.
     */
    private boolean cloudPlayOnLeft;

    private InstallStateListener installStateListener;
    /**
     * Built in setData from the game; installAndLaunch writes it to MultiProcessSp, and every
     * ArchInfoManager launch in this class passes it on.
     */
    private String requestParams;

    /**
     * Kept here and also handed to AdManager by showRewardAd.
     */
    private GameWaiteAdDialog waitAdDialog;

    /**
     * Set from outside through setRewordAdConfigId. When it asks to show (show == 1) with a
     * non-empty ad id, startDownload shows an ad after starting; launchLocalApk only checks show,
     * and may hold the install back until the ad's display time has passed.
     */
    private GameDetailDynamicBean.RewordAdConfigId rewardAdConfig;

    /**
     * Copied from the game in setData; cloud games take the queue path on start and right taps.
     */
    private boolean cloudGame;

    private boolean launchRequested;

    public DownloadProgressView(@NonNull Context context) {
        this(context, null);
    }

    public DownloadProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes come first because initView applies progressDrawableRes to the bar.
        readAttributes(attrs);
        initView(context);

        // The bar stays hidden until setData gives it a game.
        setVisibility(View.GONE);
    }

    /**
     * Every clickable child shares clickListener, which dispatches on the view id. The context is
     * cast to AppCompatActivity for RxPermissions here, so this view can only be inflated inside
     * such an activity; other methods also cast it to Activity or GameDetailActivity.
     */
    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.game_detail_download_progress_view, this);
        stateText = view.findViewById(R.id.tv_down_state);
        startButton = view.findViewById(R.id.tv_start);
        startGameLeftButton = view.findViewById(R.id.tv_start_game_left);
        downloadProgressBar = view.findViewById(R.id.progressBar);
        stateGroup = view.findViewById(R.id.down_state_group);
        downloadGroup = view.findViewById(R.id.down_load_group);
        rightStartButton = view.findViewById(R.id.tv_start_game_right);
        closeButton = view.findViewById(R.id.iv_close);
        // Hidden at first; the code shows it while a download is running or paused and hides it
        // again when the buttons return.
        closeButton.setVisibility(GONE);
        dividerView = view.findViewById(R.id.view_divider);
        contentLayout = view.findViewById(R.id.cl_content);

        startButton.setClickable(true);

        downloadProgressBar.setOnClickListener(clickListener);
        startGameLeftButton.setOnClickListener(clickListener);
        rightStartButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        stateText.setOnClickListener(clickListener);
        startButton.setOnClickListener(clickListener);

        downloadProgressBar.setProgressDrawable(context.getDrawable(progressDrawableRes));
        downloadManager = FeDownloadManager.getInstance();
        // This one RxPermissions instance is reused by requestStoragePermissions and
        // onPermissionResult.
        rxPermissions = new RxPermissions((AppCompatActivity) this.context);
    }

    /**
     * Uses -1 as the not-set marker for each resource attribute, so a missing attribute keeps the
     * field's default: 0 for the stop icon and progress drawable, the platform media play and
     * pause icons for the two icons, and the given constant for the color.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray ta = getResources().obtainAttributes(attrs, R.styleable.DownloadProgressView);

        int resId = ta.getResourceId(R.styleable.DownloadProgressView_dpvStopIcon, -1);
        if (resId != -1) {
            closeIconRes = resId;
        }

        resId = ta.getResourceId(R.styleable.DownloadProgressView_dpvProgressDrawable, -1);
        if (resId != -1) {
            progressDrawableRes = resId;
        }

        playIconRes = android.R.drawable.ic_media_play;
        resId = ta.getResourceId(R.styleable.DownloadProgressView_dpvPlayIcon, -1);
        if (resId != -1) {
            playIconRes = resId;
        }

        pauseIconRes = android.R.drawable.ic_media_pause;
        resId = ta.getResourceId(R.styleable.DownloadProgressView_dpvPlayingIcon, -1);
        if (resId != -1) {
            pauseIconRes = resId;
        }

        progressColor = ta.getColor(R.styleable.DownloadProgressView_dpvProgressColor, 0xFFFEDA43);
        // Recycled once every attribute is read; the TypedArray must not be touched after this.
        ta.recycle();
    }

    /**
     * Ignores null, which leaves any earlier game in place. Each call builds a new DownloadHelper
     * and presenter for the game. Order matters: updateButtonText sets cloudPlayOnLeft before
     * leftLayout reads it, and a start that arrived before the game (startPending) is posted only
     * once the bar has its data and is visible.
     */
    public void setData(GameDetailBean gameDetailBean) {
        if (gameDetailBean == null) {
            return;
        }

        this.gameDetail = gameDetailBean;
        apkName = gameDetailBean.getApk_name();
        downloadHelper = new DownloadHelper((Activity) context, new GameDownloadBean(gameDetailBean));
        apkInstaller = downloadHelper.getPresenter();
        cloudGame = gameDetail.isCloudGame();
        updateButtonText();
        requestParams = ApkFileUtil.buildRequestParams(gameDetailBean);
        // Example: downloadPosition 2 always gives the swapped layout; a cloud game with appStart
        // 1 has cloudPlayOnLeft false and is swapped as well; a cloud game with any other appStart
        // keeps the default sides unless downloadPosition is 2.
        leftLayout = gameDetailBean.getDownloadPosition() == 2 || (cloudGame && !cloudPlayOnLeft);
        if (leftLayout) {
            adjustButtonLayout();
        }
        setVisibility(View.VISIBLE);
        // Cleared before posting, so a later setData does not start the game a second time.
        if (startPending) {
            startPending = false;
            postPerformStart();
        }
    }

    /**
     * Chooses the labels and which of startButton, stateGroup and downloadGroup is visible. Cloud
     * games only get their cloud or queueing label. For other games it first settles blackStart,
     * which picks task key 1 or 2 for every status lookup after it. Reservation games then show
     * only their reserve state. Otherwise the text follows the task status, whether the game is in
     * the container (InstalledAppInfo) or on the device, and how the version codes compare.
     */
    private void updateButtonText() {


        if (cloudGame) {
            if (gameDetail.getAppStart() != 1) {
                cloudPlayOnLeft = true;
                startButton.setText(cloudPlayLabel);
                // Game ids are compared as ints; when this game is the one CloudGameQueueManager
                // currently holds, the queueing label replaces the cloud label.
                if (gameDetail.getId() == CloudGameQueueManager.getInstance().getCurrentGameId()) {
                    startButton.setText(queueingLabel);
                }
            } else {
                cloudPlayOnLeft = false;
                rightStartButton.setText(cloudPlayLabel);
                if (gameDetail.getId() == CloudGameQueueManager.getInstance().getCurrentGameId()) {
                    rightStartButton.setText(queueingLabel);
                }

                // When no download is showing, the two-button row replaces the lone button so that
                // the cloud label on rightStartButton can be seen.
                if (downloadGroup.getVisibility() == View.GONE) {
                    dividerView.setVisibility(View.VISIBLE);
                    stateGroup.setVisibility(View.VISIBLE);
                    startButton.setVisibility(View.GONE);
                }

            }
        } else {
            // blackStart is true for every appStart except 2; only appStart 3 adjusts it below.
            gameDetail.setBlackStart(gameDetail.getAppStart() != 2);

            // For appStart 3, an existing key-1 task wins unless a key-2 task exists and the key-1
            // task is not running. Example: a paused key-1 task with a key-2 task present gives
            // blackStart false, so the lookups below use key 2; a running key-1 task gives true
            // even when a key-2 task exists.
            if (gameDetail.getAppStart() == 3) {
                boolean hasSpaceTask = DownloadStrategyHelper.hasTask(gameDetail.getApk_name(), 1);
                int status = DownloadStrategyHelper.getStatus(gameDetail.getApk_name(), 1);
                if (hasSpaceTask) {
                    gameDetail.setBlackStart(true);
                }
                if (DownloadStrategyHelper.hasTask(gameDetail.getApk_name(), 2) && status != DownloadStrategyHelper.STATUS_RUNNING) {
                    gameDetail.setBlackStart(false);
                }
            }


            // Reservation games return here, so no download or launch state is shown for them.
            if (gameDetail.getBookingGame() == 1) {
                if (GameReservationManager.getInstance().isBookedGame(gameDetail.getId())) {
                    startButton.setText("已预约");
                    setAlreadyReservationStyle(true);
                } else {
                    startButton.setText("预约游戏");
                    setAlreadyReservationStyle(false);
                }
                return;
            }

            // These three cases put the launch label on startButton without reading any task
            // state.
            if (gameDetail.getGameType() == 3) {
                startButton.setText("启动游戏");
            } else if (gameDetail.getAppStart() == 1 && gameDetail.isSamePackageNameGame()) {
                startButton.setText("启动游戏");
            } else if (cloudPlayOnLeft) {
                startButton.setText("启动游戏");
            } else {

                // The status and progress are read for the key chosen above. progress[0] is the
                // downloaded amount and progress[1] the total, in the same order onProgress passes
                // them.
                int status = DownloadStrategyHelper.getStatus(gameDetail.getApk_name(), gameDetail.isBlackStart() ? 1 : 2);
                InstalledAppInfo info = AppInfoManager.getInstance().getInstalledAppInfo(gameDetail.getApk_name());
                long[] progress = DownloadStrategyHelper.getProgress(gameDetail.getApk_name(), gameDetail.isBlackStart() ? 1 : 2);
                // A running or paused task is shown only while the game is absent from the
                // container; then the progress group replaces startButton with the stored amounts.
                if (info == null && status == DownloadStrategyHelper.STATUS_RUNNING) {
                    startButton.setVisibility(View.GONE);
                    downloadGroup.setVisibility(View.VISIBLE);
                    ProgressBarHelper.setProgress(downloadProgressBar, progress[0], progress[1]);
                    stateText.setText(ProgressFormatter.format(progress[0], progress[1]));
                } else if (info == null && status == DownloadStrategyHelper.STATUS_PAUSED) {
                    startButton.setVisibility(View.GONE);
                    downloadGroup.setVisibility(View.VISIBLE);
                    ProgressBarHelper.setProgress(downloadProgressBar, progress[0], progress[1]);
                    stateText.setText("继续");
                    // For appStart 3 a paused task keeps the close button visible and sets the
                    // right button's download label ready for when the row comes back.
                    if (gameDetail.getAppStart() == 3) {
                        rightStartButton.setText(startDownloadLabel);
                        closeButton.setVisibility(VISIBLE);
                    }
                } else {
                    // appStart 3 shows the two-button row: the left button works on the container
                    // copy and the right one on the device copy.
                    if (gameDetail.getAppStart() == 3 && gameDetail.getGameType() != 3) {
                        dividerView.setVisibility(VISIBLE);
                        stateGroup.setVisibility(VISIBLE);
                        downloadGroup.setVisibility(View.GONE);
                        startButton.setVisibility(View.GONE);

                        // Example: server versionCode 12 against container versionCode 10 relabels
                        // the left button as an update and sets updatable.
                        if (info != null) {
                            if (gameDetail.getVersionCode() > info.versionCode) {
                                startGameLeftButton.setText("更新游戏");
                                startGameLeftButton.setBackgroundResource(R.drawable.bg_game_detail_start_left_all_mode);
                                updatable = true;
                            }
                        }

                        // A device install takes over the right button: it shows open-locally, or
                        // update-local with needsUpdate set when the device version code is lower
                        // than the game's.
                        if (AppUtils.isAppInstalled(gameDetail.getApk_name())) {

                            dividerView.setVisibility(GONE);
                            rightStartButton.setBackgroundResource(R.drawable.bg_game_detail_local_start_all_mode);
                            rightStartButton.setText("本地打开");

                            if (AppUtils.getAppVersionCode(gameDetail.getApk_name()) < gameDetail.getVersionCode()) {
                                rightStartButton.setText("更新本地游戏");
                                rightStartButton.setBackgroundResource(R.drawable.bg_game_detail_local_start_all_mode);
                                needsUpdate = true;
                            }
                        } else {
                            // Not on the device: the right button offers the download, styled as a
                            // local start when a container copy exists.
                            rightStartButton.setBackgroundResource(info == null ? R.drawable.bg_game_detail_start_right_all_mode : R.drawable.bg_game_detail_local_start_all_mode);
                            rightStartButton.setText(downloadLabel);
                            if (info != null) {
                                dividerView.setVisibility(GONE);
                            }

                        }
                    } else {
                        // appStart 2 only looks at the device copy, comparing its version code
                        // with the game's to choose between update and open-locally.
                        if (gameDetail.getAppStart() == 2 && gameDetail.getGameType() != 3) {
                            if (AppUtils.isAppInstalled(gameDetail.getApk_name())) {
                                if (ApkFileUtil.getInstalledVersionCode(gameDetail.getApk_name()) < gameDetail.getVersionCode()) {
                                    needsUpdate = true;
                                    startButton.setText("更新游戏");
                                    startButton.setBackgroundResource(R.drawable.shape_download_progress_update);
                                } else {
                                    startButton.setBackgroundResource(R.drawable.shape_download_progress_start_game);
                                    dividerView.setVisibility(GONE);
                                    startButton.setText(openLocalLabel);
                                }
                            } else {
                                startButton.setText("下载游戏");
                            }

                        } else {
                            // The remaining modes read the container copy: an older one turns
                            // startButton into an update button and sets updatable.
                            if (info != null) {
                                if (gameDetail.getVersionCode() > info.versionCode) {
                                    startButton.setText("更新游戏");
                                    updatable = true;
                                    startButton.setBackgroundResource(R.drawable.shape_download_progress_update);
                                } else {
                                    startButton.setText("启动游戏");
                                }
                            } else {
                                // Nothing in the container: startButton is shown alone with the
                                // launch label, and a tap on it reaches installAndLaunch, which
                                // may download first.
                                startButton.setText("启动游戏");
                                stateGroup.setVisibility(GONE);
                                downloadGroup.setVisibility(GONE);
                                startButton.setVisibility(VISIBLE);

                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Swaps the two buttons. rightStartButton is pinned to the parent's start with its end on the
     * left button, and startGameLeftButton to the parent's end just after it. Setting a constraint
     * to -1 clears the one the layout file gave, because ConstraintLayout treats -1 as unset;
     * keeping the old one would leave each button constrained on both sides.
     */
    private void adjustButtonLayout() {

        rightStartButton.setBackgroundResource(R.drawable.bg_game_detail_start_left_all_mode);
        ConstraintLayout.LayoutParams rlp = (ConstraintLayout.LayoutParams) rightStartButton.getLayoutParams();
        rlp.endToStart = startGameLeftButton.getId();
        rlp.startToEnd = -1;
        rlp.endToEnd = -1;
        rlp.startToStart = ConstraintSet.PARENT_ID;
        rlp.topToTop = ConstraintSet.PARENT_ID;

        // The left button, now on the right side, gets the local-start style when the game is in
        // the container or on the device.
        if (AppInfoManager.getInstance().getInstalledAppInfo(gameDetail.getApk_name()) == null && !AppUtils.isAppInstalled(gameDetail.getApk_name())) {
            startGameLeftButton.setBackgroundResource(R.drawable.bg_game_detail_start_right_all_mode);
        } else {
            startGameLeftButton.setBackgroundResource(R.drawable.bg_game_detail_local_start_all_mode);
        }

        ConstraintLayout.LayoutParams llp = (ConstraintLayout.LayoutParams) startGameLeftButton.getLayoutParams();
        llp.endToEnd = ConstraintSet.PARENT_ID;
        llp.startToEnd = rightStartButton.getId();
        llp.startToStart = -1;
        llp.endToStart = -1;
        llp.topToTop = ConstraintSet.PARENT_ID;

        // Reassigning the params requests a new layout pass, so the changed constraints take
        // effect.
        startGameLeftButton.setLayoutParams(llp);
        rightStartButton.setLayoutParams(rlp);
    }

    public void setInstallStateLinstener(InstallStateListener installStateLinstener) {
        installStateListener = installStateLinstener;
    }

    public void setRewordAdConfigId(GameDetailDynamicBean.RewordAdConfigId rewardAdConfigId) {
        rewardAdConfig = rewardAdConfigId;
    }

    /**
     * Starts or resumes the download for the current game, and returns without any message when
     * the architecture is not supported. Package types 3 and 4 go straight to startH5Download once
     * storage access is present on R. Other games with an obb md5 on R need storage access and the
     * shared obb folder. Each remaining case uses startDownload for an empty h5Link and
     * startH5Download otherwise. The ad step at the end runs only after a download was handed to
     * the manager.
     */
    private void startDownload() {


        if (!ArchInfoManager.getInstance().isArchSupported(gameDetail.isIs64Bit())) {
            return;
        }

        int pkgType = gameDetail.getPkg_type();
        if ((pkgType == 4 || pkgType == 3)) {
            // On R without storage access the requester is shown and nothing starts here.
            if (BuildCompat.isR() && !ApkFileUtil.hasStoragePermission()) {
                downloadManager.getStoragePermissionRequester().request();
                return;
            }
            downloadManager.startH5Download(new GameDownloadBean(gameDetail));
        } else if (((GameDetailActivity) context).getDynamicBean() != null && !TextUtils.isEmpty(((GameDetailActivity) context).getDynamicBean().getObb_md5()) && BuildCompat.isR()) {
            if (!ApkFileUtil.hasStoragePermission()) {
                downloadManager.getStoragePermissionRequester().request();
                return;
            } else {
                // The folder sits beside the host's own obb folder and is named after the game's
                // package: for an obb dir ending in Android/obb/<host> it is
                // Android/obb/<apkName>. If it can't be made, a restart dialog is shown and no
                // download starts.
                String obbDir = BlackBoxCore.getContext().getObbDir().getParentFile() + File.separator + apkName;
                boolean isOk;
                try {
                    isOk = FileUtils.createOrExistsDir(obbDir);
                } catch (Exception e) {
                    e.printStackTrace();
                    isOk = false;
                }
                if (!isOk) {
                    DialogUtils.showRestartDialog(context, "查看未获取到您的安装权限, 请您重启星游后重新下载。", (type, which) -> {
                        restartApp(type, which);
                    });
                    return;
                }
            }

            // The same h5Link rule as the plain branch below.
            if (TextUtils.isEmpty(gameDetail.getH5Link())) {
                downloadManager.startDownload(new GameDownloadBean(gameDetail));
            } else {
                downloadManager.startH5Download(new GameDownloadBean(gameDetail));
            }

        } else {

            if (TextUtils.isEmpty(gameDetail.getH5Link())) {
                downloadManager.startDownload(new GameDownloadBean(gameDetail));
            } else {
                downloadManager.startH5Download(new GameDownloadBean(gameDetail));
            }
        }


        // The display timer starts for every download. An enabled ad config first turns launching
        // off in AdManager; type 1 shows the wait dialog, type 2 shows a reward video unless the
        // file at DMLW_DIR_PATH exists, and any other type shows nothing.
        AdManager.getInstance().startDisplayTimer();
        if (rewardAdConfig != null && rewardAdConfig.getShow() == 1 && !TextUtils.isEmpty(rewardAdConfig.getAdId())) {
            AdManager.getInstance().setLaunchAllowed(false);
            if (rewardAdConfig.getAdType() == 1) {
                showRewardAd(rewardAdConfig.getAdId());
            } else if (rewardAdConfig.getAdType() == 2) {
                if (!FileUtils.isFileExists(AppConfig.DMLW_DIR_PATH)) {
                    AdManager.getInstance().showRewardVideo((AppCompatActivity) context, rewardAdConfig.getAdId());
                }
            }
        }
    }

    /**
     * Only a 200 answer restarts: the analytics library is told the process is ending, then the
     * process is killed and exit is called. Any other answer does nothing here.
     */
    private void restartApp(Object type, int which) {
        if (which == 200) {
            MobclickAgent.onKillProcess(context);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    /**
     * The dialog result goes to onWaitAdResult.
     */
    public void showRewardAd(String adId) {
        // Replaces any earlier dialog reference, both here and in AdManager.
        waitAdDialog = GameWaiteAdDialog.newInstance(adId, gameDetail.getName(), gameDetail.getLlLogo(), (data, code) -> onWaitAdResult(data, code));
        waitAdDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), GameWaiteAdDialog.class.getSimpleName());
        AdManager.getInstance().setWaitAdDialog(waitAdDialog);
    }

    /**
     * Builds the extras H5GameActivity reads and starts it from the top activity rather than from
     * this view's context.
     */
    private void openH5Game() {
        Bundle bundle = new Bundle();
        if (gameDetail.getH5Link().contains("is_back=1")) {
            bundle.putInt("isForceBack", 1);
        }
        bundle.putString("title", gameDetail.getName());
        bundle.putString("h5Link", gameDetail.getH5Link());
        bundle.putString("icon", gameDetail.getLlLogo());
        bundle.putInt("gameId", gameDetail.getId());
        bundle.putInt("isEncyptH5", gameDetail.getIs_encypt_h5());
        bundle.putBoolean("record", gameDetail.isRecord() == 1);

        // pkg 2 and 3 also carry the H5 account; launchGame lets pkg values other than 1 through
        // only for a logged-in user.
        if (gameDetail.getPkg() == 2 || gameDetail.getPkg() == 3) {
            int userId = UserManager.getInstance().getUserInfo().getH5_uid();
            String userName = UserManager.getInstance().getUserInfo().getH5_username();
            bundle.putInt("h5Uid", userId);
            bundle.putString("userName", userName);
        }
        bundle.putInt("screenOrientation", gameDetail.getH5Screen());
        bundle.putString("request_params", ApkFileUtil.buildRequestParams(gameDetail));

        IntentUtils.startActivity(ActivityUtils.getTopActivity(), H5GameActivity.class, bundle);

        // Each game id is reported once: it is added to ViewedGameStore before the post, and the
        // uid is sent only when logged in. Later opens of the same id send nothing.
        if (!ViewedGameStore.contains(String.valueOf(gameDetail.getId()))) {
            ViewedGameStore.add(String.valueOf(gameDetail.getId()));

            Map<String, Object> storeMap = new HashMap<>();
            storeMap.put("game_id", gameDetail.getId());
            if (UserManager.getInstance().isLogin()) {
                storeMap.put("uid", UserManager.getInstance().getUserInfo().getShanwanUid());
            }
            OkhttpRequestUtil.post(context, ServiceInterface.updateGameDownData, storeMap, new ContextHttpCallback(context));
        }
    }

    /**
     * One listener serves every child and switches on the view id; taps are ignored until setData
     * has given the bar a game.
     */
    OnClickListener clickListener = new OnClickListener() {

        // Shared by the close and progress taps: a second tap within 500 ms of the last accepted
        // one is dropped. Example: taps at 1000, 1300 and 1600 ms accept the first and third (300
        // < 500, 600 >= 500). The start buttons don't use it.
        private long lastClickTime = 0;

        @Override
        public void onClick(View view) {

            if (gameDetail == null) {
                return;
            }

            long timeInMillis = System.currentTimeMillis();
            switch (view.getId()) {
                case R.id.iv_close:
                    if (timeInMillis - lastClickTime < 500) {
                        return;
                    }
                    lastClickTime = timeInMillis;
                    paused = true;

                    // Pauses the task under the key that the current blackStart picks, then hides
                    // the progress group in favour of the buttons.
                    downloadManager.markBlocksPaused(gameDetail.getApk_name(), gameDetail.isBlackStart() ? 1 : 2);


                    // appStart 3 gets its two-button row back, with the divider only when the
                    // right button offers a download or a local update; other modes get
                    // startButton back.
                    if (gameDetail.getAppStart() == 3) {
                        if (rightStartButton.getText().equals(downloadLabel) || rightStartButton.getText().equals(updateLocalLabel)) {
                            dividerView.setVisibility(VISIBLE);
                        }
                        stateGroup.setVisibility(VISIBLE);
                    } else {
                        startButton.setVisibility(VISIBLE);
                    }
                    downloadGroup.setVisibility(GONE);
                    closeButton.setVisibility(GONE);
                    break;
                case R.id.progressBar:
                case R.id.tv_down_state:
                    if (timeInMillis - lastClickTime < 500) {
                        return;
                    }
                    lastClickTime = timeInMillis;
                    // A running task is paused and shows the resume label. Any other status,
                    // whether paused, failed or no task at all, goes through startDownload, so
                    // this tap also retries after onError.
                    int status = DownloadStrategyHelper.getStatus(gameDetail.getApk_name(), gameDetail.isBlackStart() ? 1 : 2);
                    Slog.e("7777777", "status:" + status + "----" + (status == DownloadStrategyHelper.STATUS_RUNNING));
                    if (status == DownloadStrategyHelper.STATUS_RUNNING) {
                        paused = true;
                        stateText.setText("继续");
                        downloadManager.markBlocksPaused(gameDetail.getApk_name(), gameDetail.isBlackStart() ? 1 : 2);
                    } else {
                        startDownload();
                    }
                    break;
                case R.id.tv_start:
                    // Reservation games toggle their reservation and never reach the permission
                    // flow; the button style changes only when the request returns 200.
                    fromStartButton = true;

                    if (gameDetail.getBookingGame() == 1) {
                        if (GameReservationManager.getInstance().isBookedGame(gameDetail.getId())) {
                            GameReservationManager.getInstance().cancelReservation((AppCompatActivity) context, String.valueOf(gameDetail.getId()), (data, code) -> setUnreservedStyle(data, code));
                        } else {
                            GameReservationManager.getInstance().reserveGame((AppCompatActivity) context, String.valueOf(gameDetail.getId()), gameDetail.getBookingTime(), (data, code) -> setReservedStyle(data, code));
                        }
                        return;
                    }

                    // Each handler receives the code that handleStartClick ends with and acts only
                    // on 200.
                    handleStartClick((data, code) -> onStartGameClick(data, code));
                    break;

                case R.id.tv_start_game_left:
                    fromStartButton = true;
                    handleStartClick((type, result) -> onStartGameLeftClick(type, result));
                    break;
                case R.id.tv_start_game_right:
                    // The right button works on the device copy, so the same-package dialog is
                    // skipped for it.
                    fromStartButton = false;
                    handleStartClick((data, code) -> onStartGameRightClick(data, code));
                    break;
            }
        }
    };

    /**
     * Any code other than 200 leaves the button as it was.
     */
    private void setUnreservedStyle(Object data, int code) {
        if (code == 200) {
            startButton.setText("预约游戏");
            setAlreadyReservationStyle(false);
        }

    }

    private void setReservedStyle(Object data, int code) {
        if (code == 200) {
            startButton.setText("已预约");
            setAlreadyReservationStyle(true);
        }
    }

    /**
     * Cloud games join the queue and gameType 3 opens the H5 game. appStart 2 works with the
     * device copy through task key 2: an update goes through the signature check; otherwise the
     * game is launched when installed, a finished file is installed, or the download starts. Every
     * other appStart works in the container: an updatable game drops its container copy and
     * downloads with key 1, and otherwise installAndLaunch runs.
     */
    private void onStartGameClick(Object data, int code) {
        if (code != 200) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("gameId", String.valueOf(gameDetail.getId()));
        map.put("name", gameDetail.getName());
        map.put("type", String.valueOf(gameDetail.getLlClassId()));
        StatisticsUtil.onEvent("bz_analysis_game_start_click_event", map);
        if (cloudGame) {
            GameDetailManager.getInstance().recordLaunch((Activity) context, gameDetail);
            GameDetailManager.getInstance().saveGame(gameDetail);
            CloudGameQueueManager.getInstance().queueGame((AppCompatActivity) context, gameDetail.getCloudGameConfX(), gameDetail, ((GameDetailActivity) getContext()).getGameIconDrawable());
        } else {
            if (gameDetail.getGameType() == 3) {
                launchGame();
            } else {
                if (gameDetail.getAppStart() == 2) {
                    if (needsUpdate) {
                        stateGroup.setVisibility(GONE);
                        downloadGroup.setVisibility(VISIBLE);
                        startButton.setVisibility(GONE);
                        gameDetail.setBlackStart(false);
                        verifySignatureAndInstall();
                    } else {
                        int pkgType = gameDetail.getPkg_type();
                        // appStart is 2 in this branch, so this is the key-2 file, matching the
                        // status read next.
                        File targetFile = DownloadStrategyHelper.getDownloadFile(gameDetail.getApk_name(), gameDetail.getAppStart());
                        int status = DownloadStrategyHelper.getStatus(gameDetail.getApk_name(), 2);
                        boolean installed = AppUtils.isAppInstalled(gameDetail.getApk_name());
                        // Package types 3 and 4 need only an existing finished file and go to
                        // installPackage; other types must also pass isValidApk.
                        if (pkgType == 3 || pkgType == 4) {
                            if (installed) {
                                AppUtils.launchApp(gameDetail.getApk_name());
                                // Once the device copy is launched, the leftover file and its
                                // key-2 task are removed so that a later tap doesn't install them
                                // again.
                                if (targetFile != null && targetFile.exists()) {
                                    FileUtils.delete(targetFile);
                                    DownloadStrategyHelper.clearTask(gameDetail.getApk_name(), 2);
                                }
                            } else if (targetFile != null && targetFile.exists() && status == DownloadStrategyHelper.STATUS_DONE) {
                                ApkFileUtil.installPackage(context, targetFile.getAbsolutePath());
                            } else {
                                startButton.setVisibility(GONE);
                                downloadGroup.setVisibility(VISIBLE);
                                gameDetail.setBlackStart(false);
                                GameDetailManager.getInstance().saveGame(gameDetail);
                                startDownload();
                            }
                        } else {
                            if (installed) {
                                AppUtils.launchApp(gameDetail.getApk_name());
                                if (targetFile != null && targetFile.exists()) {
                                    FileUtils.delete(targetFile);
                                    DownloadStrategyHelper.clearTask(gameDetail.getApk_name(), 2);
                                }
                            } else if (targetFile != null && ApkFileUtil.isValidApk(targetFile.getAbsolutePath()) && status == DownloadStrategyHelper.STATUS_DONE) {
                                // Install way: with getGameGim non-null and the install way
                                // WAY_FALLBACK, GameFileHelper installs the file; otherwise the
                                // system installer is started. CloudGameQueueManager is then told
                                // the app is leaving the foreground, and the same choice is
                                // repeated wherever this class installs to the device.
                                if (InstallWayManager.getInstance().getGameGim() != null && InstallWayManager.getInstance().getInstallWay() == InstallWayManager.WAY_FALLBACK) {
                                    GameFileHelper.installGame(targetFile, String.valueOf(gameDetail.getId()));
                                } else {
                                    AppUtils.installApp(targetFile);
                                }
                                CloudGameQueueManager.getInstance().onForegroundChanged(false);
                                // The game is cached under latest_download_local_game_info once
                                // the install has been started.
                                CacheDiskUtils.getInstance().put("latest_download_local_game_info", gameDetail);
                            } else {
                                // A finished but invalid file has its task cleared, so
                                // startDownload begins from scratch instead of finding it done.
                                if (status == DownloadStrategyHelper.STATUS_DONE && targetFile != null && !ApkFileUtil.isValidApk(targetFile.getAbsolutePath())) {
                                    DownloadStrategyHelper.clearTask(gameDetail.getApk_name(), 2);
                                }
                                startButton.setVisibility(GONE);
                                downloadGroup.setVisibility(VISIBLE);
                                gameDetail.setBlackStart(false);
                                startDownload();
                            }
                        }

                        GameDetailManager.getInstance().saveGame(gameDetail);
                    }

                    GameDetailManager.getInstance().recordLaunch((Activity) context, gameDetail);
                } else {

                    launchRequested = true;

                    if (updatable) {
                        stateGroup.setVisibility(View.GONE);
                        downloadGroup.setVisibility(View.VISIBLE);
                        // Before the newer version downloads, the container's package data is
                        // updated with 0 and its app record removed; blackStart is set so that the
                        // download and its callbacks use key 1.
                        BlackBoxCore.get().updatePackageData(gameDetail.getApk_name(), 0);
                        AppInfoManager.getInstance().removeApp(gameDetail.getApk_name());
                        startButton.setVisibility(View.GONE);
                        gameDetail.setBlackStart(true);
                        GameDetailManager.getInstance().saveGame(gameDetail);
                        startDownload();
                    } else {
                        installAndLaunch();
                    }
                }
            }
        }
    }

    /**
     * Left button: always the container path, with blackStart set before anything else so that
     * lookups and callbacks use key 1. gameType 3 still opens the H5 game.
     */
    private void onStartGameLeftClick(Object data, int code) {
        if (code != 200) {
            return;
        }

        if (gameDetail.getGameType() == 3) {
            launchGame();
        } else {

            launchRequested = true;
            gameDetail.setBlackStart(true);
            if (updatable) {
                stateGroup.setVisibility(View.GONE);
                downloadGroup.setVisibility(View.VISIBLE);
                closeButton.setVisibility(VISIBLE);
                BlackBoxCore.get().updatePackageData(gameDetail.getApk_name(), 0);
                AppInfoManager.getInstance().removeApp(gameDetail.getApk_name());
                startButton.setVisibility(View.GONE);
                GameDetailManager.getInstance().saveGame(gameDetail);
                startDownload();
            } else {
                installAndLaunch();
            }
        }
    }

    /**
     * Right button: the device path. blackStart is cleared first, so every lookup here uses key 2
     * and progress from a key-1 task no longer matches isSamePackage.
     */
    private void onStartGameRightClick(Object data, int code) {
        if (code != 200) {
            return;
        }

        gameDetail.setBlackStart(false);

        if (cloudGame) {
            GameDetailManager.getInstance().recordLaunch((Activity) context, gameDetail);
            GameDetailManager.getInstance().saveGame(gameDetail);
            CloudGameQueueManager.getInstance().queueGame((AppCompatActivity) context, gameDetail.getCloudGameConfX(), gameDetail, ((GameDetailActivity) getContext()).getGameIconDrawable());
        } else {

            // An outdated device copy goes through the signature check before a new one is
            // installed over it.
            if (needsUpdate) {

                verifySignatureAndInstall();

            } else {

                // An installed device copy is launched, and any downloaded APK at the helper's
                // path is deleted.
                if (AppUtils.isAppInstalled(gameDetail.getApk_name())) {

                    AppUtils.launchApp(gameDetail.getApk_name());
                    FileUtils.delete(ApkPathHelper.getApkPath(gameDetail.getApk_name()));

                } else {

                    // The branch follows the right button's current text, so it depends on the
                    // labels that updateButtonText and the completion handler wrote.
                    if (rightStartButton.getText().equals(openLocalLabel)) {

                        InstallListenerManager.getInstance().openLocalGame(gameDetail);


                    } else if (rightStartButton.getText().equals(downloadLabel)) {

                        // When the container already holds a valid base APK and the SDK is above
                        // N, that file is installed on the device instead of being downloaded
                        // again.
                        if (ApkFileUtil.isValidApk(BEnvironment.getBaseApkDir(apkName).getAbsolutePath()) && Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {

                            // Any obb files the container holds for the game are copied into the
                            // real obb folder first; on R this needs storage access and the
                            // folder, with the same restart dialog as startDownload when the
                            // folder can't be made.
                            File extraFiles = BEnvironment.getAppVirtualObbDir(apkName);

                            // copy the virtual obb files to the real obb directory before installing
                            if (FileUtils.isDir(extraFiles)) {

                                String obbDir = BlackBoxCore.getContext().getObbDir().getParentFile() + File.separator + apkName;

                                if (BuildCompat.isR()) {
                                    if (!ApkFileUtil.hasStoragePermission()) {
                                        FeDownloadManager.getInstance().getStoragePermissionRequester().request();
                                        return;
                                    }
                                    boolean isOk;
                                    try {
                                        isOk = FileUtils.createOrExistsDir(obbDir);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        isOk = false;
                                    }
                                    if (!isOk) {
                                        DialogUtils.showRestartDialog(context, "查看未获取到您的安装权限, 请您重启星游后重新下载。", (type, which) -> {
                                            restartApp(type, which);
                                        });
                                        return;
                                    }
                                }

                                FileUtils.copy(extraFiles.getAbsolutePath(), obbDir);

                            }
                            if (InstallWayManager.getInstance().getGameGim() != null && InstallWayManager.getInstance().getInstallWay() == InstallWayManager.WAY_FALLBACK) {
                                GameFileHelper.installGame(BEnvironment.getBaseApkDir(apkName), String.valueOf(gameDetail.getId()));
                            } else {
                                AppUtils.installApp(BEnvironment.getBaseApkDir(apkName));
                            }
                            CloudGameQueueManager.getInstance().onForegroundChanged(false);

                        } else {
                            // No container APK: a finished key-2 download is installed when valid,
                            // an invalid one is cleared and downloaded again, and any other status
                            // goes to startDownload.
                            String targetPath = ApkPathHelper.getApkPath(gameDetail.getApk_name());
                            int status = DownloadStrategyHelper.getStatus(gameDetail.getApk_name(), 2);
                            if (status == DownloadStrategyHelper.STATUS_DONE) {
                                if (ApkFileUtil.isValidApk(targetPath)) {
                                    if (InstallWayManager.getInstance().getGameGim() != null && InstallWayManager.getInstance().getInstallWay() == InstallWayManager.WAY_FALLBACK) {
                                        GameFileHelper.installGame(new File(targetPath), String.valueOf(gameDetail.getId()));
                                    } else {
                                        AppUtils.installApp(targetPath);
                                    }
                                    CloudGameQueueManager.getInstance().onForegroundChanged(false);
                                } else {
                                    DownloadStrategyHelper.clearTask(gameDetail.getApk_name(), 2);
                                    startButton.setVisibility(GONE);
                                    downloadGroup.setVisibility(VISIBLE);
                                    gameDetail.setBlackStart(false);
                                    startDownload();
                                }
                            } else {
                                startDownload();
                            }
                            GameDetailManager.getInstance().recordLaunch((Activity) context, gameDetail);
                        }

                    }
                }
                // Reached by every path here that doesn't return early, including the open-locally
                // case.
                GameDetailManager.getInstance().saveGame(gameDetail);
            }

        }
    }

    /**
     * pkg 1 games open without an account; for any other pkg a logged-out user is sent to the
     * login page and nothing more happens, so the user must tap again after logging in.
     */
    private void launchGame() {
        if (gameDetail.getPkg() == 1 || UserManager.getInstance().isLogin()) {
            gameDetail.setBlackStart(true);
            GameDetailManager.getInstance().saveGame(gameDetail);
            GameDetailManager.getInstance().recordLaunch((Activity) context, gameDetail);
            openH5Game();
        } else {
            // Nothing is saved or recorded on this path.
            IntentUtils.startActivity(ActivityUtils.getTopActivity(), LoginResigterActivity.class);
        }
    }

    /**
     * Installs over an outdated device copy only when its signing matches. The first signer's MD5
     * or SHA1 string must equal signInfo, and either one is enough. No signatures count as a
     * mismatch, but a package that isn't installed skips the check.
     */
    private void verifySignatureAndInstall() {
        Signature[] signs = AppUtils.getAppSignatures(gameDetail.getApk_name());
        boolean signatureMatched;
        if (signs == null || signs.length <= 0) {
            signatureMatched = false;
        } else {
            String md5 = ApkFileUtil.getSignature(signs[0], "MD5");
            String sha1 = ApkFileUtil.getSignature(signs[0], "SHA1");

            signatureMatched = (!TextUtils.isEmpty(md5) && md5.equals(gameDetail.getSignInfo())) ||
                    (!TextUtils.isEmpty(sha1) && sha1.equals(gameDetail.getSignInfo()));
        }

        // the signature only matters when a local version is installed
        if (!AppUtils.isAppInstalled(gameDetail.getApk_name())) {
            signatureMatched = true;
        }


        // On a match, a finished valid key-2 file is installed, a finished invalid one is cleared
        // and downloaded again, and any other status starts the download.
        if (signatureMatched) {
            String targetPath = ApkPathHelper.getApkPath(gameDetail.getApk_name());
            int status = DownloadStrategyHelper.getStatus(gameDetail.getApk_name(), 2);
            if (status == DownloadStrategyHelper.STATUS_DONE) {
                if (ApkFileUtil.isValidApk(targetPath)) {
                    if (InstallWayManager.getInstance().getGameGim() != null && InstallWayManager.getInstance().getInstallWay() == InstallWayManager.WAY_FALLBACK) {
                        GameFileHelper.installGame(new File(targetPath), String.valueOf(gameDetail.getGameId()));
                    } else {
                        AppUtils.installApp(targetPath);
                    }
                    CloudGameQueueManager.getInstance().onForegroundChanged(false);
                } else {
                    DownloadStrategyHelper.clearTask(gameDetail.getApk_name(), 2);
                    startButton.setVisibility(GONE);
                    downloadGroup.setVisibility(VISIBLE);
                    gameDetail.setBlackStart(false);
                    startDownload();
                }
            } else {
                startDownload();
            }

            GameDetailManager.getInstance().saveGame(gameDetail);
        } else {
            // On a mismatch the user is asked to uninstall the device copy first, and
            // uninstallLocalApp handles either answer.
            DialogUtils.showConfirmDialog(getContext(), "温馨提示", "检测已安装应用签名不一致, 需卸载已安装版本才能覆盖安装新版本, 卸载重装可能会导致游戏存档数据丢失, 请谨慎操作", "取消", "卸载", (data, code) -> uninstallLocalApp(data, code));
        }
    }

    /** Either answer gives the bar back its buttons (the update shows its progress group before the check). */
    private void uninstallLocalApp(Object data, int code) {
        downloadGroup.setVisibility(GONE);
        (gameDetail.getAppStart() == 3 ? stateGroup : startButton).setVisibility(VISIBLE);
        // Only 200 starts the system uninstall; the update is not resumed here, so the user taps
        // again after uninstalling.
        if (code == 200) {
            AppUtils.uninstallApp(gameDetail.getApk_name());
        }
    }

    /**
     * Gates every start tap and reports through onResultListener. The order is: an associated-game
     * prompt, then for taps with fromStartButton a same-package dialog when appStart is not 2,
     * then the permission request. Each path reaches the listener only through the permission
     * request, and only its granted branch can pass 200. A null listener ends the tap at once.
     */
    public void handleStartClick(DialogCallback onResultListener) {

        if (onResultListener == null) {
            return;
        }
        // Shown while the game's id is missing from AssocPromptStore; nothing in this class adds
        // ids to it.
        if (gameDetail != null && gameDetail.getAssocId() != 0 && !AssocPromptStore.contains(String.valueOf(gameDetail.getId()))) {
            DialogUtils.showConfirmDialog(getContext(), "温馨提示", gameDetail.getAssocPrompt(), "取消", "去看看", (data, code) -> openAssocGame(onResultListener, data, code));
            return;
        }

        if (fromStartButton) {
            if (gameDetail != null && gameDetail.getAppStart() != 2) {
                if (gameDetail.isSamePackageNameGame()) {
                    // Either answer goes on to the permission request; on 200, deleteAndLaunch
                    // first clears the container copy.
                    DialogUtils.showTwoButtonDialog(context, "温馨提示", context.getString(R.string.same_package_name_download_tip), "直接启动", "删除并启动", (data, code) -> deleteAndLaunch(onResultListener, data, code));
                } else {
                    requestStoragePermissions(onResultListener);
                }
            } else {
                requestStoragePermissions(onResultListener);
            }
        } else {
            requestStoragePermissions(onResultListener);
        }
    }

    /**
     * A 200 opens the associated game's detail page and drops this start; any other answer
     * continues it.
     */
    private void openAssocGame(DialogCallback onResultListener, Object data, int code) {
        if (code == 200) {
            GameDetailActivity.startDetail((AppCompatActivity) context, gameDetail.getAssocId());
        } else {
            requestStoragePermissions(onResultListener);
        }
    }

    /**
     * Installs a downloaded local package, possibly after a reward ad. With an ad config marked
     * show, AdManager is allowed to launch; if the display time has not passed, a toast appears
     * and the install waits for onAdDisplayOk, otherwise the timer stops and the install runs now.
     * Package types 3 and 4 go through installPackage; others go through GameFileHelper for the
     * fallback way or installApk, and are cached as the latest local game.
     */
    private void launchLocalApk(String packagePath, GameDetailBean gameDetailBean) {

        if (rewardAdConfig != null && rewardAdConfig.getShow() == 1) {
            boolean displayTimeOver = AdManager.getInstance().isDisplayTimeOver();
            AdManager.getInstance().setLaunchAllowed(true);
            Slog.i("AdManager", "loaclapp--showRewordAdVideo--displayTimeOver:" + displayTimeOver);
            if (!displayTimeOver) {
                ToastUtil.show("应用数据正在准备...");
                AdManager.getInstance().setOnAdDisplayListener(new AdManager.OnAdDisplayListener() {
                    @Override
                    public void onAdDisplayOk() {
                        Slog.i("AdManager", "loaclapp--showRewordAdVideo--onAdDisplayOk:");
                        if (gameDetailBean.getPkg_type() == 3 || gameDetailBean.getPkg_type() == 4) {
                            ApkFileUtil.installPackage(context, packagePath);
                        } else {
                            if (InstallWayManager.getInstance().getGameGim() != null && InstallWayManager.getInstance().getInstallWay() == InstallWayManager.WAY_FALLBACK) {
                                GameFileHelper.installGame(new File(packagePath), String.valueOf(gameDetailBean.getGameId()));
                            } else {
                                ApkFileUtil.installApk(new File(packagePath));
                            }
                            CacheDiskUtils.getInstance().put("latest_download_local_game_info", gameDetailBean);
                        }
                        CloudGameQueueManager.getInstance().onForegroundChanged(false);
                    }
                });
                return;
            } else {
                AdManager.getInstance().stopDisplayTimer();
            }
        }
        // The immediate path, taken without an ad config or once the display time is over.
        if (gameDetailBean.getPkg_type() == 3 || gameDetailBean.getPkg_type() == 4) {
            ApkFileUtil.installPackage(context, packagePath);
        } else {
            if (InstallWayManager.getInstance().getGameGim() != null && InstallWayManager.getInstance().getInstallWay() == InstallWayManager.WAY_FALLBACK) {
                GameFileHelper.installGame(new File(packagePath), String.valueOf(gameDetailBean.getGameId()));
            } else {
                ApkFileUtil.installApk(new File(packagePath));
            }
            CacheDiskUtils.getInstance().put("latest_download_local_game_info", gameDetailBean);
        }
    }

    /**
     * On 200 the container copy is cleared: its package data is updated with 0, its app record
     * dropped and the game-id record file under its app dir deleted. samePackageNameGame is
     * cleared so the dialog won't show again on this page. Either answer continues to permissions.
     */
    private void deleteAndLaunch(DialogCallback onResultListener, Object data, int code) {
        if (code == 200) {
            BlackBoxCore.get().updatePackageData(gameDetail.getApk_name(), 0);
            AppInfoManager.getInstance().removeApp(gameDetail.getApk_name());
            FileUtils.delete(new File(BEnvironment.getAppDir(gameDetail.getApk_name()), AppConfig.GAME_ID_LOCAL_RECORD_KEY));
            gameDetail.setSamePackageNameGame(false);
        }

        requestStoragePermissions(onResultListener);
    }

    /**
     * Launches the container copy or downloads it. The flags and request params are written to
     * MultiProcessSp first, so they are in place before any launch. Games needing the arch plugin
     * return when neither the host is 64-bit nor the arch supported; otherwise they offer the
     * plugin download, launch a valid base APK, or download with key 1. Other games launch from
     * their app model or download. Saving, recording and the hover config run on every path that
     * doesn't return.
     */
    private void installAndLaunch() {

        boolean translateAlive = BlackBoxCore.get().isProcessAlive(TranslateConfig.PROCESS_NAME, 0);
        MultiProcessSp.getInstance().putBoolean("translateAlive", translateAlive);
        MultiProcessSp.getInstance().putBoolean("game_save", gameDetail.getSaveSupport());
        MultiProcessSp.getInstance().putString("request_params", requestParams);
        AppModel appModel = AppInfoManager.getInstance().getAppModel(gameDetail.getApk_name());
        // The app model's 64-bit flag is set from the server's value before launch.
        if (appModel != null)
            appModel.is64Bit = gameDetail.isIs64Bit();
        if (ArchInfoManager.getInstance().needsArchPlugin(gameDetail.isIs64Bit())) {

            if (!(BlackBoxCore.is64Bit() || ArchInfoManager.getInstance().isArchSupported(gameDetail.isIs64Bit()))) {
                return;
            }

            ArchInfoBean archInfoBean = gameDetail.getArchInfo();
            if (ArchInfoManager.getInstance().needsArchDownload(archInfoBean)) {
                DialogUtils.showArchDownloadDialog(context, archInfoBean, (data, code) -> {
                    if (code == 200) downloadArchPackage(archInfoBean, data, code);
                });
            } else if (BEnvironment.getBaseApkDir(gameDetail.getApk_name()).exists() && ApkFileUtil.isValidApk(BEnvironment.getBaseApkDir(gameDetail.getApk_name()).getAbsolutePath())) {
                ArchInfoManager.getInstance().launchGame(context, gameDetail.getId(), gameDetail.getApk_name(), "line_apk", requestParams);
            } else {
                gameDetail.setBlackStart(true);
                startDownload();

            }
        } else {
            if (appModel != null) {
                apkInstaller.launchApp(appModel);
            } else {
                gameDetail.setBlackStart(true);
                startDownload();
            }
        }
        // Runs after a started download as well as after a launch.
        GameDetailManager.getInstance().saveGame(gameDetail);
        GameDetailManager.getInstance().recordLaunch((Activity) context, gameDetail);
        startHoverConfig();
    }

    /**
     * Public entry to launch the base APK through ArchInfoManager. Unlike installAndLaunch it only
     * checks that the file exists; with no file it shows progress and downloads with key 1.
     */
    public void launchBaseApk() {
        if (BEnvironment.getBaseApkDir(gameDetail.getApk_name()).exists()) {
            ArchInfoManager.getInstance().launchGame(context, gameDetail.getId(), gameDetail.getApk_name(), "line_apk", requestParams);
        } else {
            startButton.setVisibility(GONE);
            downloadGroup.setVisibility(VISIBLE);
            gameDetail.setBlackStart(true);
            startDownload();
        }
    }

    /**
     * Downloads the arch plugin package behind a loading dialog opened on subscribe and dismissed
     * on completion, then installs the file downloadInfo points at; downloadInfo comes from
     * DownloadObserver and is not declared here.
     */
    private void downloadArchPackage(ArchInfoBean archInfoBean, Object data, int code) {
        ArchInfoManager.getInstance().downloadArch(archInfoBean, new DownloadObserver() {
            private Dialog dialog;

            @Override
            public void onNext(DownloadInfo info) {
                super.onNext(info);
            }

            @Override
            public void onComplete() {
                if (dialog != null) {
                    dialog.dismiss();
                }

                if (downloadInfo != null) {
                    ApkFileUtil.installApk(new File(downloadInfo.getPath()));
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                dialog = DialogUtils.showLoadingDialog(context);
            }
        });
    }

    /**
     * Permission requests are dropped while the host activity is below STARTED, so a tap arriving
     * then has no effect. The combined request emits one result for both permissions, and the
     * subscription is tied through RxLifecycleUtils to the activity.
     */
    private void requestStoragePermissions(final DialogCallback onResultListener) {

        if (!((AppCompatActivity) context).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }

        rxPermissions
                .requestEachCombined("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE")
                .compose(new PermissionTransformer())
                .as(RxLifecycleUtils.bindLifecycle((AppCompatActivity) context))
                .subscribe(permission -> onPermissionResult(onResultListener, permission));

    }

    /**
     * Granted: BaseParams is initialised when empty, then the addiction check runs and its boolean
     * becomes the code, with true giving 199 and false giving 200; the start handlers act only on
     * 200. Denied: the storage dialog is shown when that permission is missing, otherwise the
     * phone-state dialog, and the listener gets 199. A 200 from either dialog opens the app's
     * settings page.
     */
    private void onPermissionResult(final DialogCallback onResultListener, Permission permission) throws Exception {
        if (permission.granted) {

            if (TextUtils.isEmpty(BaseParams.params)) {
                BaseParams.init(AppGlobals.getContext());
            }
            AddictionManager.getInstance().checkAddictionDefault(context, gameDetail.getId(), granted -> onResultListener.onResult("", granted ? 199 : 200));
        } else {
            if (!rxPermissions.isGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
                DialogUtils.showStoragePermissionDialog(context, (data, code) -> {
                    if (code == 200) {
                        PermissionUtils.launchAppDetailsSettings();
                    }
                });
                onResultListener.onResult("", 199);
            } else if (!rxPermissions.isGranted("android.permission.READ_PHONE_STATE")) {
                DialogUtils.showPhoneStatePermissionDialog(context, (data, code) -> {
                    if (code == 200) {
                        PermissionUtils.launchAppDetailsSettings();
                    }
                });
                onResultListener.onResult("", 199);
            }

        }
    }

    /**
     * Result of the wait-ad dialog. 199 pauses a running task under the current key. 200 hands the
     * download to the manager again by the same h5Link rule as startDownload, without its arch or
     * permission checks. Other codes do nothing.
     */
    private void onWaitAdResult(Object data, int result) {

        if (result == 199) {
            int status = DownloadStrategyHelper.getStatus(gameDetail.getApk_name(), gameDetail.isBlackStart() ? 1 : 2);
            if (status == DownloadStrategyHelper.STATUS_RUNNING) {
                paused = true;
                stateText.setText("继续");
                downloadManager.markBlocksPaused(gameDetail.getApk_name(), gameDetail.isBlackStart() ? 1 : 2);
            }
        } else if (result == 200) {
            if (TextUtils.isEmpty(gameDetail.getH5Link())) {
                downloadManager.startDownload(new GameDownloadBean(gameDetail));
            } else {
                downloadManager.startH5Download(new GameDownloadBean(gameDetail));
            }
        }
    }

    /**
     * Download callbacks may come from other threads; View.post runs the action on the UI thread.
     */
    private void runOnUi(Runnable action) {
        post(action);
    }

    /**
     * The length isn't used; onProgress carries its own total.
     */
    @Override
    public void onContentLength(long length) {
    }

    /**
     * For matching events the bar is set directly, while the text is posted. While paused, the
     * text keeps the resume label; otherwise it takes the formatted downloaded/total pair and the
     * progress group is shown if it was hidden.
     */
    @Override
    public void onProgress(final GameDownloadBean gameDownloadBean, final long downloaded, final long totals) {
        if (isSamePackage(gameDownloadBean)) {
            ProgressBarHelper.setProgress(downloadProgressBar, downloaded, totals);
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    String message = ProgressFormatter.format(downloaded, totals);
                    if (!paused) {
                        stateText.setText(message);
                        if (downloadGroup.getVisibility() == GONE) {
                            downloadGroup.setVisibility(VISIBLE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Any state change for this game clears paused and rebuilds the bar from the stored status and
     * progress.
     */
    @Override
    public void onDownloadStateChanged(GameDownloadBean bean) {
        if (isSamePackage(bean)) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    paused = false;
                    refreshButtonState();
                }
            });
        }
    }

    /**
     * Does nothing unless an InstallStateListener is set. The listener gets the path at once and
     * the rest is posted. When the host activity is below STARTED, the buttons may be reset and
     * the file is installed or opened without a dialog, then it returns. Otherwise a finished
     * download of this game resets the buttons and opens it, and another game finishing while this
     * page is the top BaseLogicActivity gets the install dialog.
     */
    @Override
    public void onDownloadComplete(final GameDownloadBean bean, final String filePath) {

        if (installStateListener != null) {
            installStateListener.onApkDownloaded(filePath);

            runOnUi(new Runnable() {
                @Override
                public void run() {

                    if (bean.getGameDetailBean() == null) {
                        return;
                    }

                    // Re-enables the controls that onUnzipProgress disabled.
                    stateText.setEnabled(true);
                    downloadProgressBar.setEnabled(true);
                    closeButton.setEnabled(true);
                    startButton.setTextColor(getResources().getColor(R.color.color_333));

                    // Background case: the buttons are only touched while the activity is alive
                    // and the event belongs to this game.
                    if (!((AppCompatActivity) context).getLifecycle()
                            .getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                        if (ActivityUtils.isActivityAlive(context) && isSamePackage(bean)) {
                            if (bean.getGameDetailBean().getAppStart() == 3) {
                                dividerView.setVisibility(GONE);
                                downloadGroup.setVisibility(GONE);
                                closeButton.setVisibility(GONE);
                                stateGroup.setVisibility(VISIBLE);
                                rightStartButton.setText("下载游戏");
                                if (FileUtils.isFileExists(BEnvironment.getBaseApkDir(apkName))) {
                                    if (leftLayout) {
                                        startGameLeftButton.setBackgroundResource(R.drawable.bg_game_detail_local_start_all_mode);
                                    } else {
                                        rightStartButton.setBackgroundResource(R.drawable.bg_game_detail_local_start_all_mode);
                                    }
                                }

                            } else {
                                downloadGroup.setVisibility(GONE);
                                if (bean.getGameDetailBean().getAppStart() == 2 && bean.getGameDetailBean().getGameType() != 3) {
                                    startButton.setText(downloadLabel);
                                    startButton.setVisibility(VISIBLE);
                                    startButton.setBackgroundResource(R.drawable.shape_download_progress_start_game);
                                } else {
                                    startButton.setText("启动游戏");
                                    startButton.setVisibility(VISIBLE);
                                    startButton.setBackgroundResource(R.drawable.shape_download_progress_start_game);
                                }
                            }

                            if (cloudGame && !cloudPlayOnLeft) {
                                downloadGroup.setVisibility(GONE);
                                dividerView.setVisibility(VISIBLE);
                                stateGroup.setVisibility(VISIBLE);
                                startButton.setVisibility(View.GONE);
                            }
                        }

                        // If this page's activity is still the top one, the manager installs the
                        // file; the last flag is true for appStart 2, or for appStart 3 without
                        // blackStart, the same test openDownloadedGame uses for a device install.
                        // Otherwise the file is opened directly unless a detail page is on top.
                        if (context.equals(ActivityUtils.getTopActivity())) {
                            FeDownloadManager.getInstance().installApk((AppCompatActivity) ActivityUtils.getTopActivity(), filePath, bean, bean.getGameDetailBean().getAppStart() == 2 || (bean.getGameDetailBean().getAppStart() == 3 && !bean.getGameDetailBean().isBlackStart()));
                        } else if (!(ActivityUtils.getTopActivity() instanceof GameDetailActivity)) {
                            if (bean.getGameDetailBean() == null) {
                                return;
                            } else {
                                openDownloadedGame(filePath, bean.getGameDetailBean(), false);
                            }
                        }

                        return;
                    }

                    // Foreground case.
                    CacheDiskUtils.getInstance().remove("last_game_download_info");
                    if (isSamePackage(bean)) {
                        stateText.setText("100%");
                        if (bean.getGameDetailBean().getAppStart() == 3) {
                            downloadGroup.setVisibility(GONE);
                            closeButton.setVisibility(GONE);
                            stateGroup.setVisibility(VISIBLE);

                            // A container base APK exists: the locally startable button takes the
                            // local-start style and the divider is hidden.
                            if (FileUtils.isFileExists(BEnvironment.getBaseApkDir(apkName))) {
                                if (leftLayout) {
                                    rightStartButton.setBackgroundResource(R.drawable.bg_game_detail_start_left_all_mode);
                                    startGameLeftButton.setBackgroundResource(R.drawable.bg_game_detail_local_start_all_mode);
                                } else {
                                    rightStartButton.setBackgroundResource(R.drawable.bg_game_detail_local_start_all_mode);
                                }
                                dividerView.setVisibility(GONE);
                            }

                            if (rightStartButton.getText().equals(downloadLabel)) {
                                if (!bean.getGameDetailBean().isBlackStart() || (FileUtils.isFileExists(BEnvironment.getBaseApkDir(apkName)))
                                        && Build.VERSION.SDK_INT != Build.VERSION_CODES.M) {
                                    rightStartButton.setText(downloadLabel);
                                }
                            }
                            // After an update download the left button goes back to the launch
                            // label.
                            if (updatable) {
                                startGameLeftButton.setText("启动游戏");
                                startGameLeftButton.setBackgroundResource(R.drawable.bg_game_detail_start_left_all_mode);
                            }
                        } else {
                            startButton.setVisibility(VISIBLE);
                            downloadGroup.setVisibility(GONE);
                            if (bean.getGameDetailBean().getAppStart() == 2 && AppUtils.isAppInstalled(apkName)) {
                                startButton.setText("本地打开");
                            } else {
                                if (!bean.getGameDetailBean().isBlackStart()) {
                                    startButton.setText(downloadLabel);
                                } else {
                                    startButton.setText("启动游戏");
                                }
                            }
                            startButton.setBackgroundResource(R.drawable.shape_download_progress_start_game);
                        }

                        // A finished key-1 download means the container now holds the new version.
                        if (bean.getGameDetailBean().isBlackStart()) {
                            updatable = false;
                        }

                        if (cloudGame && !cloudPlayOnLeft) {
                            downloadGroup.setVisibility(GONE);
                            dividerView.setVisibility(VISIBLE);
                            stateGroup.setVisibility(VISIBLE);
                            startButton.setVisibility(View.GONE);
                        }
                        // Opens with this page's game rather than the bean's; isSamePackage has
                        // already matched their package and blackStart.
                        openDownloadedGame(filePath, gameDetail, false);
                    } else {
                        // Another game finished: the install dialog is offered only while this
                        // page is the top activity and a BaseLogicActivity.
                        Activity activity = ActivityUtils.getTopActivity();
                        if (context.equals(activity) && activity instanceof BaseLogicActivity) {
                            openDownloadedGame(filePath, bean.getGameDetailBean(), true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Writes game_save first. With isShowDialog the user decides through launchAfterInstall.
     * Otherwise appStart 2, or 3 without blackStart, installs on the device through
     * launchLocalApk; anything else launches through ArchInfoManager when the arch plugin is
     * needed, or installs into the container with apkInstaller.
     */
    private void openDownloadedGame(String filePath, GameDetailBean gameDetailBean, boolean isShowDialog) {
        MultiProcessSp.getInstance().putBoolean("game_save", gameDetailBean.getSaveSupport());
        if (isShowDialog) {
            DialogUtils.showInstallCompleteDialog(context, gameDetailBean.getLlLogo(), gameDetailBean.getName(), (type, which) -> launchAfterInstall(gameDetailBean, filePath, type, which));
        } else {
            if (gameDetailBean.getAppStart() == 2 || (gameDetailBean.getAppStart() == 3 && !gameDetailBean.isBlackStart())) {
                launchLocalApk(filePath, gameDetailBean);
            } else {

                if (ArchInfoManager.getInstance().needsArchPlugin(gameDetailBean.isIs64Bit())) {
                    CacheDiskUtils.getInstance().remove("last_game_download_info");
                    ArchInfoManager.getInstance().launchGame(context, gameDetailBean.getId(), gameDetailBean.getApk_name(), "line_apk", requestParams);
                } else {
                    apkInstaller.installApk(filePath);
                }
            }
        }
    }

    /**
     * Acts only on 200, with the same device-or-container choice as openDownloadedGame.
     */
    private void launchAfterInstall(GameDetailBean gameDetailBean, String filePath, Object type, int which) {

        if (which == 200) {
            if (gameDetailBean.getAppStart() == 2 || (gameDetailBean.getAppStart() == 3 && !gameDetailBean.isBlackStart())) {
                launchLocalApk(filePath, gameDetailBean);
            } else {
                if (ArchInfoManager.getInstance().needsArchPlugin(gameDetailBean.isIs64Bit())) {
                    ArchInfoManager.getInstance().launchGame(context, gameDetailBean.getId(), gameDetailBean.getApk_name(), "line_apk", requestParams);
                } else {
                    // A new DownloadHelper is built for the bean because apkInstaller was made for
                    // this page's game, while the bean may belong to another one.
                    new DownloadHelper((Activity) context, new GameDownloadBean(gameDetailBean)).getPresenter().installApk(filePath);
                }

                CacheDiskUtils.getInstance().remove("last_game_download_info");
            }
        }
    }

    /**
     * Matches on package and blackStart, so the key-1 and key-2 tasks of one package each update
     * only the bar that uses that key. Before setData apkName is null, so the first test fails and
     * gameDetail is never read.
     */
    private boolean isSamePackage(GameDownloadBean gameDownloadBean) {
        return gameDownloadBean.getPackageName().equals(apkName) && gameDownloadBean.getGameDetailBean() != null && gameDownloadBean.getGameDetailBean().isBlackStart() == gameDetail.isBlackStart();
    }

    /**
     * 刷新状态文字
     */
    private void refreshButtonState() {
        // STATUS_NONE and STATUS_DONE bring the buttons back, STATUS_OTHER shows the progress
        // group, and running or paused tasks show the stored progress, with the resume label when
        // paused.
        int status = DownloadStrategyHelper.getStatus(gameDetail.getApk_name(), gameDetail.isBlackStart() ? 1 : 2);
        long[] progress = DownloadStrategyHelper.getProgress(gameDetail.getApk_name(), gameDetail.isBlackStart() ? 1 : 2);
        if (status == DownloadStrategyHelper.STATUS_NONE || status == DownloadStrategyHelper.STATUS_DONE || status == DownloadStrategyHelper.STATUS_OTHER) {
            if (status == DownloadStrategyHelper.STATUS_OTHER) {
                startButton.setVisibility(View.GONE);
                stateGroup.setVisibility(View.GONE);
                downloadGroup.setVisibility(View.VISIBLE);
            } else {
                if (gameDetail.getAppStart() == 3) {
                    downloadGroup.setVisibility(GONE);
                    stateGroup.setVisibility(VISIBLE);
                    startButton.setVisibility(GONE);

                } else {
                    // appStart 2 only relabels here; the visibility lines after the cloud check
                    // show startButton in both branches.
                    if (gameDetail.getAppStart() == 2) {
                        startButton.setText("下载游戏");
                    } else {
                        startButton.setVisibility(VISIBLE);
                        startButton.setText("启动游戏");
                    }

                    if (cloudGame) {
                        if (cloudPlayOnLeft) {
                            startButton.setText("云玩游戏");
                        } else {
                            rightStartButton.setText("云玩游戏");
                        }
                    }

                    startButton.setVisibility(View.VISIBLE);
                    downloadGroup.setVisibility(View.GONE);
                    stateGroup.setVisibility(View.GONE);
                }
            }
        } else {
            // appStart 3 also shows the close button so that the task can be paused from it.
            if (gameDetail.getAppStart() == 3) {
                downloadGroup.setVisibility(VISIBLE);
                closeButton.setVisibility(VISIBLE);
            }
            ProgressBarHelper.setProgress(downloadProgressBar, progress[0], progress[1]);
            String message = ProgressFormatter.format(progress[0], progress[1]);

            stateText.setText(status == DownloadStrategyHelper.STATUS_PAUSED ? "继续" : message);
            startButton.setVisibility(View.GONE);
            stateGroup.setVisibility(View.GONE);
            downloadGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Public so the host can stop updates before detach; onDetachedFromWindow calls it too.
     */
    public void unregisterListeners() {
        if (downloadManager != null) {
            downloadManager.removeListener(this);
        }

        InstallListenerManager.getInstance().removeListener(this);
    }

    /**
     * Registration follows attach and detach, so a bar that has left the window receives no more
     * callbacks.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        downloadManager.addListener(this);
        InstallListenerManager.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        unregisterListeners();
    }

    /**
     * Logs the error, then posts the failure text into the progress group. The re-enabling of the
     * controls and the stop of the ad display timer run at once rather than posted.
     */
    @Override
    public void onError(final int code, final String msg) {
        Slog.e("Download", "code：" + code + "--msg:" + msg);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                String errorMsg = "失败请重试";
                // Any code not listed keeps the default retry text. 9004 shows a file-format
                // message. 9007 shows the given message. 9008 toasts a network message and keeps
                // the default text. 9006 shows a restart dialog when the message mentions
                // Permission while storage access is held, otherwise a read-failure toast. 9009
                // toasts the unzip failure with the message and adds the same restart dialog under
                // the same condition.
                switch (code) {
                    case 9004:
                        errorMsg = "文件格式不对";
                        break;
                    case 9006:
                        if (msg.contains("Permission") && ApkFileUtil.hasStoragePermission()) {

                            DialogUtils.showRestartDialog(context, "查看未获取到您的安装权限, 请您重启星游后重新下载。", (type, which) -> {
                                restartAppOnConfirm(type, which);
                            });
                        } else {
                            ToastUtil.show("读取失败");
                        }

                        break;
                    case 9008:
                        ToastUtil.show("网络异常");
                        break;
                    case 9007:
                        errorMsg = msg;
                        break;
                    case 9009:
                        ToastUtil.show("解压失败：" + msg);
                        if (msg.contains("Permission") && ApkFileUtil.hasStoragePermission()) {

                            DialogUtils.showRestartDialog(context, "查看未获取到您的安装权限, 请您重启星游后重新下载。", (type, which) -> {
                                restartApp(type, which);
                            });
                        }
                        break;
                }
                // The failure shows in the progress group, where a tap on it tries again.
                startButton.setVisibility(GONE);
                // The failure is shown in the progress group, where a tap on the bar or the text
                // retries through startDownload.
                stateGroup.setVisibility(GONE);
                downloadGroup.setVisibility(VISIBLE);
                stateText.setText(errorMsg);
            }

            private void restartAppOnConfirm(Object o, int which) {
                if (which == 200) {
                    MobclickAgent.onKillProcess(context);
                    int pid = android.os.Process.myPid();
                    android.os.Process.killProcess(pid);
                    System.exit(0);
                }
            }

            private void restartApp(Object type, int which) {
                if (which == 200) {
                    MobclickAgent.onKillProcess(context);
                    int pid = android.os.Process.myPid();
                    android.os.Process.killProcess(pid);
                    System.exit(0);
                }
            }
        });

        // These undo the disabling done by onUnzipProgress, so a failed unzip can be tapped again.
        stateText.setEnabled(true);
        downloadProgressBar.setEnabled(true);
        closeButton.setEnabled(true);

        AdManager.getInstance().stopDisplayTimer();
    }

    /**
     * Posted on startButton, so the start runs on a later pass of the UI thread instead of inside
     * the caller.
     */
    public void postPerformStart() {
        startButton.post(() -> {
            performStartClick();
        });
    }

    /**
     * gameType 3 opens the H5 game directly and skips the permission flow; other games go through
     * the start button's listener path, reservation handling included.
     */
    private void performStartClick() {
        if (gameDetail != null) {
            if (gameDetail.getGameType() != 3) {
                clickListener.onClick(startButton);
            } else {
                launchGame();
            }
        } else {
            // The page asked before it gave the bar its game (its two requests came back the
            // other way round): setData starts it.
            startPending = true;
        }
    }

    /**
     * Posted, so the refresh runs on the UI thread.
     */
    @Override
    public void onPause() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // The bar listens from attach on, so a pause can arrive before setData gave it a game.
                if (gameDetail != null) {
                    refreshButtonState();
                }
            }
        });
    }

    /**
     * Unzip progress arrives as a value out of 100; for example 45 shows the unzip text with
     * ProgressFormatter's result for 45 of 100. The bar, text and close button are disabled so an
     * unzip can't be paused; onDownloadComplete and onError enable them again.
     */
    @Override
    public void onUnzipProgress(GameDownloadBean bean, final int progress) {
        if (isSamePackage(bean)) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    String percent = ProgressFormatter.format(progress, 100L);
                    stateText.setText("解压中 " + percent);
                    stateText.setEnabled(false);
                    downloadProgressBar.setEnabled(false);
                    closeButton.setEnabled(false);
                    downloadGroup.setVisibility(VISIBLE);
                }
            });
        }
    }


    /**
     * Acts only for this game's package, when the device's version code equals the game's exactly
     * and the action is PACKAGE_ADDED or PACKAGE_REPLACED; an older or newer device version leaves
     * the bar as it was. The visible button is relabelled to open locally, with the right button
     * checked first.
     */
    @Override
    public void onInstalled(String packageName, String action) {
        if (gameDetail != null) {
            if (packageName.equals(gameDetail.getApk_name()) && AppUtils.getAppVersionCode(gameDetail.getApk_name()) == gameDetail.getVersionCode() && ("android.intent.action.PACKAGE_REPLACED".equals(action) || "android.intent.action.PACKAGE_ADDED".equals(action))) {
                needsUpdate = false;

                if (rightStartButton.getVisibility() == VISIBLE) {
                    rightStartButton.setText("本地打开");
                    dividerView.setVisibility(GONE);
                    if (leftLayout) {
                        startGameLeftButton.setBackgroundResource(R.drawable.bg_game_detail_local_start_all_mode);
                    } else {
                        rightStartButton.setBackgroundResource(R.drawable.bg_game_detail_local_start_all_mode);
                    }
                } else if (startButton.getVisibility() == VISIBLE) {
                    startButton.setText("本地打开");
                    startButton.setBackgroundResource(R.drawable.shape_download_progress_start_game);
                }
            }
        }
    }

    /**
     * Goes through clickListener, so the 500 ms debounce and the pause-or-resume choice apply.
     */
    public void performProgressClick() {
        if (gameDetail != null && downloadProgressBar != null) {
            downloadProgressBar.performClick();
        }
    }


    /**
     * onDownloadComplete does nothing unless one of these is set.
     */
    public interface InstallStateListener {
        void onApkDownloaded(String path);
    }

    /**
     * Only cloud games react. Type 293 shows the queueing label; 291, 292 and 294 show the cloud
     * label; other types change nothing. The label goes on startButton or on rightStartButton
     * depending on cloudPlayOnLeft.
     */
    public void onCloudGameQueueing(CloudGameQueueingEvent event) {
        if (cloudGame) {
            if (event.getType() == 291) {
                if (cloudPlayOnLeft) {
                    startButton.setText("云玩游戏");
                } else {
                    rightStartButton.setText("云玩游戏");
                }
            } else if (event.getType() == 292) {
                if (cloudPlayOnLeft) {
                    startButton.setText("云玩游戏");
                } else {
                    rightStartButton.setText("云玩游戏");
                }
            } else if (event.getType() == 293) {
                if (cloudPlayOnLeft) {
                    startButton.setText("游戏排队中");
                } else {
                    rightStartButton.setText("游戏排队中");
                }
            } else if (event.getType() == 294) {
                if (cloudPlayOnLeft) {
                    startButton.setText("云玩游戏");
                } else {
                    rightStartButton.setText("云玩游戏");
                }
            }
        }
    }


    /**
     * Runs when the open_plugin flag in MultiProcessSp is set or the game supports saves; the file
     * is written on BackgroundExecutor, off the UI thread.
     */
    private void startHoverConfig() {
        if (MultiProcessSp.getInstance().getBoolean("open_plugin", false) || gameDetail.getSaveSupport()) {
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    writeHoverConfig();
                }
            });
        }
    }


    /**
     * Serialises a HoverConfig filled by setConfig to JSON and writes it as UTF-8 into the game's
     * hover config file, replacing any earlier content. I/O errors are only printed.
     */
    private void writeHoverConfig() {
        HoverConfig config = new HoverConfig();
        config.setConfig();
        String json = new Gson().toJson(config);
        try {
            File hoverConfig = BEnvironment.getHoverConfigFile(gameDetail.getGameId());
            // The parent folders are created first, because FileOutputStream fails on a missing
            // folder.
            if (!hoverConfig.getParentFile().exists()) {
                hoverConfig.getParentFile().mkdirs();
            }
            FileOutputStream out = new FileOutputStream(hoverConfig);
            byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
            out.write(bytes, 0, bytes.length);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reserved look: the reserved background with grey text; otherwise the normal start background
     * with dark text.
     */
    private void setAlreadyReservationStyle(boolean isAlreadyReservation) {
        if (isAlreadyReservation) {
            startButton.setBackgroundResource(R.drawable.shape_download_progress_already_reservation);
            startButton.setTextColor(context.getResources().getColor(R.color.text_666));
        } else {
            startButton.setBackgroundResource(R.drawable.shape_download_progress_start_game);
            startButton.setTextColor(context.getResources().getColor(R.color.color_333));
        }
    }


}
