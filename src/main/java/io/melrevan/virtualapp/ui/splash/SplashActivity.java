/*
 * Runs the launch screen. In one specific host package it only forwards to another installed app.
 * Otherwise it shows the version, asks for protocol consent, and on later launches loads a remote
 * splash-ad config. The ad path is guarded by two timers: a pull timeout that leaves if no ad has
 * been exposed, and a show timeout that always leaves. Ad callbacks and focus and resume changes
 * can also leave, all through enterNextScreen, whose launched flag turns every later call into a
 * no-op. enterNextScreen opens MainActivity and, for H5 or shortcut launches, also starts the
 * target intent carried in the extras.
 */
package io.melrevan.virtualapp.ui.splash;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import bzdevicesinfo.ToastUtil;
import bzdevicesinfo.RxSchedulers;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ProcessUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.FileUtils;
import com.bz.devieceinfomod.BzDeviceManager;
import com.bz.devieceinfomod.bean.BzSdkInitListener;
import com.bz.devieceinfomod.bean.EventEnum;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kaijia.adsdk.Interface.KjSplashAdListener;
import com.kaijia.adsdk.Tools.KjSplashAd;
import com.kaijia.adsdk.a_2;
import com.kaijia.adsdk.bean.DrawSlot;
import com.kaijia.adsdk.center.AdCenter;
import com.shanwan.virtual.R;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.xmbz.base.utils.IntentUtils;
import com.xmbz.base.utils.RxLifecycleUtils;
import com.xuanwu.jiyansdk.AuthHelper;
import com.xuanwu.jiyansdk.utils.CompletionCallback;
import com.xuanwu.jiyansdk.utils.JiYanException;

import io.reactivex.Observable;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.dialog.UserProtocolDialog;
import io.melrevan.virtualapp.html.H5GameActivity;
import io.melrevan.virtualapp.download.strategy.DownloadStrategyHelper;
import io.melrevan.virtualapp.BaseParams;
import io.melrevan.virtualapp.AppConfig;
import io.melrevan.virtualapp.http.JsonHttpCallback;
import io.melrevan.virtualapp.AppGlobals;
import io.melrevan.virtualapp.manager.ArchInfoManager;
import io.melrevan.virtualapp.manager.AdManager;
import io.melrevan.virtualapp.manager.StatManager;
import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.ui.MainActivity;
import io.melrevan.virtualapp.utils.PreferenceHelper;
import io.melrevan.virtualapp.utils.DialogUtils;
import io.melrevan.virtualapp.utils.multiProcessSp.MultiProcessSp;
import io.melrevan.virtualapp.utils.StatisticsUtil;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.niunaijun.blackbox.BlackBoxCore;
import top.niunaijun.blackbox.swaidl.UIListener;
import top.niunaijun.blackbox.utils.Slog;

public class SplashActivity extends BaseLogicActivity {

    @BindView(R.id.splash_image)
    ImageView splashImage;
    @BindView(R.id.splash_v)
    TextView splashV;
    @BindView(R.id.splash_bt)
    FrameLayout splashBt;

    @BindView(R.id.splash_skip)
    TextView splashSkip;
    @BindView(R.id.fl_ad_container)
    FrameLayout flAdContainer;
    @BindView(R.id.adcontainer)
    FrameLayout adcontainer;
    private KjSplashAd splashAd;
    /**
     * Cleared in setupContent when neither forwarding candidate has a launch intent. onResume then
     * shows a toast and finishes after one second.
     */
    private boolean isValidPackage = true;
    /**
     * Created only in the non-forwarding branch of setupContent. ProtocolConfirmListener uses it
     * for the phone-state request.
     */
    RxPermissions permissionHelper;

    /**
     * Ad ids read from preferences in showSplashAd. codeId is also reported with the show event.
     */
    private String adAppId;
    private String codeId;
    private boolean isShowAd;
    /**
     * Set by either show callback of the ad. onPullTimeUp leaves only while this is still false.
     */
    private boolean adExposed;
    /**
     * Seconds to wait for an ad to be exposed before leaving. loadSplashConfig overwrites it from
     * preferences before the timers start.
     */
    private int pullTime = 3;
    /**
     * Seconds after which the screen is left whatever the ad is doing. Also overwritten from
     * preferences.
     */
    private int showTime = 10;
    /**
     * Guard for enterNextScreen, so that timers, ad callbacks and lifecycle events navigate at
     * most once.
     */
    private boolean launched;
    /**
     * Set on ad click. onAdDismiss then does not leave; regaining window focus or scheduleFinish
     * does instead.
     */
    private boolean adClicked = false;
    /**
     * True after a resume and false while paused. Together with hasWindowFocus it detects a return
     * to this screen after the first resume.
     */
    private boolean resumed = false;
    private boolean hasWindowFocus = false;
    /**
     * Time of the last focus change that was acted on. Changes within 300 ms of it are recorded
     * but do not navigate.
     */
    private long lastFocusTime = 0;
    private AdCenter adCenter;
    /**
     * Main-looper handler for the delayed finish and the post-click check. launchMainActivity
     * clears every callback still pending on it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Passed to BzDeviceManager.initSdk by ProtocolConfirmListener. On success it stores the token
     * and reports a launch event; failure is ignored.
     */
    BzSdkInitListener sdkInitListener = new BzSdkInitListener() {
        @Override
        public void Success(String token) {

            BaseParams.deviceInfoToken = token;
            BzDeviceManager.onEvent(getApplication(), EventEnum.launch, "", null);
        }

        @Override
        public void fail(String s) {

        }
    };


    /**
     * Posts the channel to fetch the splash-ad config. The callbacks store the ad ids, show and
     * pull times and the is_show flag in preferences. The decisions below read those preferences
     * right after post returns, so they see whatever has been stored by then.
     */
    private void loadSplashConfig() {
        Map<String, Object> map = new HashMap<>();
        map.put("channel", BaseParams.channel);
        OkhttpRequestUtil.post(AppGlobals.getApplication(), ServiceInterface.adOa, map, new JsonHttpCallback<String>(AppGlobals.getApplication(), String.class) {
            @Override
            public void onFailure(int status, String message) {
                enterNextScreen();
            }

            @Override
            public void onError(int status, String message) {
                // Clearing the stored ids makes showSplashAd leave at once whenever it next reads
                // them.
                PreferenceHelper.getInstance().putString("ad_app_id", "");
                PreferenceHelper.getInstance().putString("code_id", "");
                enterNextScreen();
            }

            @Override
            public void onSuccess(String result, int flag) {

                try {
                    // Only the first array element is used. An empty body or an empty array stores
                    // nothing and keeps earlier values.
                    if (!TextUtils.isEmpty(result)) {
                        JSONArray jsonArray = new JSONArray(result);
                        if (jsonArray.length() > 0) {
                            JSONObject object = jsonArray.getJSONObject(0);

                            PreferenceHelper.getInstance().putString("ad_app_id", object.optString("ad_app_id"));
                            PreferenceHelper.getInstance().putString("code_id", object.optString("code_id"));

                            //后台设置显示时长和拉取时长
                            int showTime =
                                    object.optInt("show_time", 10);
                            int pullTime = object.optInt("pull_time", 3);
                            boolean isShow =
                                    object.optString("is_show", "0").equals("1");

                            PreferenceHelper.getInstance().putInt("show_time", showTime);
                            PreferenceHelper.getInstance().putInt("pull_time", pullTime);
                            PreferenceHelper.getInstance().putBoolean("is_show", isShow);


                        }
                    }
                } catch (JSONException e) {
                    // new JSONArray or getJSONObject threw before any put ran, so malformed JSON
                    // stores nothing and only leaves the screen.
                    e.printStackTrace();
                    enterNextScreen();
                }
            }
        });

        // Defaults to true, so before any config is stored the ad path is tried. With no stored
        // ids, showSplashAd then leaves immediately.
        isShowAd = PreferenceHelper.getInstance().getBoolean("is_show", true);
        if (!isShowAd) {
            enterNextScreen();
            return;
        }

        // If this path exists, the ad is skipped entirely.
        if (FileUtils.isFileExists(AppConfig.DMLW_DIR_PATH)) {
            enterNextScreen();
            return;
        }

        pullTime = PreferenceHelper.getInstance().getInt("pull_time");
        showTime = PreferenceHelper.getInstance().getInt("show_time");

        // The timers start before the ad loads, so both timeouts count from this point, not from
        // the moment the ad is exposed.
        scheduleAdTimers();
        showSplashAd();
    }

    /**
     * Leaves at once if either stored ad id is empty. Otherwise it initialises the ad centre,
     * enables ads in AdManager, and loads a splash ad sized to adcontainer's current width and
     * height into that container.
     */
    private void showSplashAd() {
        adCenter = AdCenter.getInstance(mContext);
        adAppId = PreferenceHelper.getInstance().getString("ad_app_id");
        codeId = PreferenceHelper.getInstance().getString("code_id");
        if (TextUtils.isEmpty(adAppId) || TextUtils.isEmpty(codeId)) {
            enterNextScreen();
            return;
        }

        adCenter.init(mContext, adAppId, adCenterListener);
        AdManager.getInstance().setAdEnabled(true);
        // A timer or a callback may already have finished the activity; in that case the ad is not
        // loaded.
        if (!ActivityUtils.isActivityAlive(this)) {
            return;
        }

        DrawSlot drawSlot = new DrawSlot.Builder().setAdZoneId(codeId)
                .setExpressViewAcceptedSize(adcontainer.getWidth(), adcontainer.getHeight()).build();

        splashAd = new KjSplashAd(this, drawSlot, adcontainer, splashAdListener);
        splashAd.loadAndShowAd();

    }

    /**
     * Passed to adCenter.init. Every override returns the superclass result unchanged.
     */
    private static a_2 adCenterListener = new a_2() {
        @Override
        public String e() {
            return super.e();
        }

        @Override
        public boolean h() {
            return super.h();
        }

        @Override
        public boolean k() {
            return super.k();
        }

        @Override
        public boolean l() {
            return super.l();
        }

        @Override
        public boolean m() {
            return super.m();
        }
    };


    /**
     * Sets the device id and channel on the crash-report strategy only when they are non-empty.
     * Model, version name and package name are always set. Bugly is then initialised with the
     * debug flag. ProtocolConfirmListener calls this only after consent.
     */
    final void initCrashReport() {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(AppGlobals.getApplication());

        if (!TextUtils.isEmpty(BaseParams.deviceImei)) {
            strategy.setDeviceID(BaseParams.deviceImei);
        }
        if (!TextUtils.isEmpty(BaseParams.channel)) {
            strategy.setAppChannel(BaseParams.channel);
        }
        strategy.setDeviceModel(DeviceUtils.getModel());
        strategy.setAppVersion(com.blankj.utilcode.util.AppUtils.getAppVersionName());

        strategy.setAppPackageName(getPackageName());


        // 初始化Bugly
        CrashReport.initCrashReport(getApplicationContext(), BaseParams.buglyAppId, AppConfig.DEBUG_FLAG, strategy);
    }

    /**
     * Initialises the one-key login SDK. BaseParams.oneKeyLoginReady becomes true only when the
     * callback receives no exception; every error code leaves it false.
     */
    final void initJiYanSdk() {
        AuthHelper.initJiYanSDK(getApplication(), new CompletionCallback() {
            @Override
            public <T> void handler(T t, JiYanException e) {
                if (e != null) {
                    if ("10004".equals(e.getCode())) {
                        BaseParams.oneKeyLoginReady = false;
                    } else if ("10003".endsWith(e.getCode())) {
                        BaseParams.oneKeyLoginReady = false;
                    } else {
                        BaseParams.oneKeyLoginReady = false;
                    }
                } else {
                    //初始化成功
                    BaseParams.oneKeyLoginReady = true;
                }
            }
        });
    }

    /**
     * Uses the main app key for the one specific package and for the main process, and the default
     * key for other processes. Multi-process event reporting is enabled for that package and for
     * non-main processes, not for the main process of other packages.
     */
    final void initUmeng() {
        if ("com.shanwan.zhushou".equals(getApplication().getPackageName())) {
            UMConfigure.init(getApplication(),
                    BaseParams.umengAppKey,
                    BaseParams.channel,
                    UMConfigure.DEVICE_TYPE_PHONE, "");

            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
            UMConfigure.setProcessEvent(true);
            return;
        }

        if (ProcessUtils.isMainProcess()) {
            UMConfigure.init(getApplication(),
                    BaseParams.umengAppKey,
                    BaseParams.channel,
                    UMConfigure.DEVICE_TYPE_PHONE, "");
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
        } else {
            UMConfigure.init(getApplication(),
                    BaseParams.defaultUmengAppKey,
                    BaseParams.channel,
                    UMConfigure.DEVICE_TYPE_PHONE, "");
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
            UMConfigure.setProcessEvent(true);//支持多进程打点
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    /**
     * In the forwarding package, it launches the preferred installed app or falls back to the
     * other candidate, then finishes. In every other package it sets up the splash UI, records a
     * launch and starts the consent check.
     */
    @Override
    protected void setupContent() {

        if ("com.shanwan.zhushou".equals(getPackageName())) {
            String packageName = "com.shanwan.gamespace";

            try {
                // NameNotFoundException means the preferred package is not installed, so
                // packageName keeps the fallback.
                PackageInfo packageInfo = getPackageManager().getPackageInfo("com.shanwan.virtual", 0);
                if (packageInfo != null) {
                    packageName = "com.shanwan.virtual";
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                startActivity(launchIntent);
                finish();
                return;
            }
            // No finish here; onResume shows the toast and finishes one second later.
            isValidPackage = false;
        } else {
            splashV.setText("V" + com.blankj.utilcode.util.AppUtils.getAppVersionName());
            permissionHelper = new RxPermissions(this);
            StatManager.getInstance().recordLaunch(1);
            setContainerView(adcontainer);
            checkUserProtocol();
            DownloadStrategyHelper.init();
        }

    }


    /**
     * Shows the protocol dialog until "isOpenProtocol" is stored as true. After consent, the
     * listener goes to enterNextScreen directly, so the ad config is loaded only on launches where
     * the flag is already set.
     */
    private void checkUserProtocol() {
        boolean isOpenProtocol = PreferenceHelper.getInstance().getBoolean("isOpenProtocol", false);
        if (!isOpenProtocol) {
            UserProtocolDialog protocolDialog = new UserProtocolDialog();

            protocolDialog.setProtocolListener(new ProtocolConfirmListener(this, protocolDialog));

            protocolDialog.show(getSupportFragmentManager(), UserProtocolDialog.class.getSimpleName());
        } else {
            loadSplashConfig();
        }
    }

    /**
     * Both timers emit on the main thread and are bound to destroy, so they stop with the
     * activity. With the defaults of pull 3 and show 10: if no ad is exposed by 3 s the screen is
     * left then; otherwise it is left at 10 s, unless an ad callback leaves earlier.
     */
    private void scheduleAdTimers() {
        Observable.timer(showTime, TimeUnit.SECONDS)
                .observeOn(RxSchedulers.mainThread())
                .as(RxLifecycleUtils.bindUntilDestroy(this))
                .subscribe(aLong -> {
                    onShowTimeUp(aLong);
                });

        Observable.timer(pullTime, TimeUnit.SECONDS)
                .observeOn(RxSchedulers.mainThread())
                .as(RxLifecycleUtils.bindUntilDestroy(this))
                .subscribe(aLong -> {
                    onPullTimeUp(aLong);
                });
    }

    private void onShowTimeUp(Long aLong) throws Exception {
        if (ActivityUtils.isActivityAlive(this)) {
            enterNextScreen();
        }
    }

    private void onPullTimeUp(Long aLong) throws Exception {
        if (ActivityUtils.isActivityAlive(this)) {
            if (!adExposed) {
                enterNextScreen();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it is in place before the base class sets up
        // the content.
        if ("com.shanwan.virtual".equals(getPackageName())) {
            setTheme(R.style.StartAppTheme);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added before a shortcut target is started, so it can no longer
        // finish this activity.
        BlackBoxCore.get().removelistener(uiListener);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In an invalid package the screen only shows a toast and finishes after one second.
        if (!isValidPackage) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);
            ToastUtil.show("使用闪玩助手，需要安装《闪玩》应用.");
            return;
        }
        // The first resume only sets the flag. A later resume with focus, such as returning from a
        // screen an ad opened, leaves the splash.
        if (resumed && hasWindowFocus) {
            enterNextScreen();
        }
        resumed = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        this.hasWindowFocus = hasFocus;
        // Focus changes within 300 ms of the last handled one still update hasWindowFocus but
        // cannot navigate.
        if (System.currentTimeMillis() - lastFocusTime < 300) {
            return;
        }
        lastFocusTime = System.currentTimeMillis();
        // Regaining focus after an ad click leaves the splash.
        if (hasFocus && adClicked) {
            enterNextScreen();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports every key as handled, so the default key handling never runs on this screen.
        return true;
    }

    /**
     * Called on ad click. After 1.5 s it leaves only if the activity counts as resumed and has
     * focus.
     */
    public void scheduleFinish() {
        handler.postDelayed(() -> {
            finishIfAdReady();
        }, 1500);
    }

    private void finishIfAdReady() {
        if (resumed && hasWindowFocus) {
            enterNextScreen();
        }
    }

    private Dialog loadingDialog;


    /**
     * Starts MainActivity with this intent's extras and no transition animation. It then drops
     * every pending handler callback, so the delayed check cannot run after navigation.
     */
    private void launchMainActivity(Intent data) {
        IntentUtils.startActivity(this, MainActivity.class, data.getExtras());
        overridePendingTransition(0, 0);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * Reads the launch type and parameters from the intent that opened the splash. Plain launches,
     * and H5 or shortcut launches without a target intent, only open MainActivity. With a target,
     * MainActivity opens first and the target is started on top. finish always runs at the end; on
     * the BlackBox path uiListener also finishes when the app opens.
     */
    final void enterNextScreen() {
        if (launched) {
            return;
        }
        launched = true;


        Intent intent = getIntent();
        boolean isH5Game = intent.getBooleanExtra("isH5Game", false);
        boolean isShortcut = intent.getBooleanExtra("isShortcut", false);
        boolean is64bit = intent.getBooleanExtra("is64bit", false);

        String socketParams = intent.getStringExtra("socketParams");
        String hoverParams = intent.getStringExtra("hoverParams");


        if (isH5Game || isShortcut) {
            // A URI string is preferred. The parcelable intent extra is the fallback when the URI
            // is absent or fails to parse.
            String uri = intent.getStringExtra("_BC_|_uri_");

            Intent launchIntent = null;
            try {
                if (uri != null) {
                    launchIntent = Intent.parseUri(uri, 0);
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            if (launchIntent == null) {
                launchIntent = intent.getParcelableExtra("_BC_|_intent_");
            }
            if (launchIntent != null) {
                // The selector and the URI grant flags are stripped before the intent is resolved
                // or started.
                restrictLaunchIntent(launchIntent);
                launchMainActivity(intent);
                // Stays "0" unless the shortcut's hoverParams supply game_id.
                String gameId = "0";


                // Stored in multi-process preferences so other processes can read the socket
                // parameters.
                MultiProcessSp.getInstance().putString("request_params", socketParams);

                if (isH5Game) {
                    // the intent comes from the caller: only the app's own H5 game screen is started
                    ComponentName target = launchIntent.resolveActivity(getPackageManager());
                    // The intent is started with its component pinned to the resolved one, so the
                    // intent that is started matches the component that was checked.
                    if (new ComponentName(this, H5GameActivity.class).equals(target)) {
                        startActivity(launchIntent.setComponent(target));
                    }
                } else if (isShortcut) {
                    // Any parse or lookup failure in this block is swallowed, and the launch
                    // continues with the gameId set so far.
                    try {
                        Map<String, String> map = new HashMap<>();

                        // hoverParams is a JSON object of string values. Each toggle is stored as
                        // true only for the value "open". For example, {"speed_toggle":"open"}
                        // stores speed_toggle as true and every absent toggle as false.
                        if (!TextUtils.isEmpty(hoverParams)) {
                            map = new Gson().fromJson(hoverParams, new TypeToken<HashMap<String, String>>() {
                            }.getType());
                            gameId = map.get("game_id");

                            MultiProcessSp.getInstance().putString("game_plugin_id", gameId);
                            MultiProcessSp.getInstance().putBoolean("is_ad_plugin", "open".equals(map.get("is_ad_plugin")));

                            MultiProcessSp.getInstance().putBoolean("translateAlive", "open".equals(map.get("translateAlive")));
                            MultiProcessSp.getInstance().putBoolean("isPluginTranslate", "open".equals(map.get("isPluginTranslate")));
                            MultiProcessSp.getInstance().putBoolean("game_save", "open".equals(map.get("game_save")));

                            MultiProcessSp.getInstance().putBoolean("record_video_toggle", "open".equals(map.get("record_video_toggle")));
                            MultiProcessSp.getInstance().putBoolean("speed_toggle", "open".equals(map.get("speed_toggle")));
                            MultiProcessSp.getInstance().putBoolean("click_toggle", "open".equals(map.get("click_toggle")));
                            MultiProcessSp.getInstance().putBoolean("value_toggle", "open".equals(map.get("value_toggle")));
                            MultiProcessSp.getInstance().putString("record_video_config", map.get("record_video_config"));

                        }


                    } catch (Exception e) {
                    }
                    // A 64-bit target on a core that is not 64-bit goes to ArchInfoManager with
                    // gameId parsed as an int. Otherwise the target runs in BlackBox under the
                    // userId extra (default 0), behind a loading dialog that uiListener dismisses.
                    if (is64bit && !BlackBoxCore.is64Bit()) {
                        ArchInfoManager.getInstance().launchGame(mContext, Integer.parseInt(gameId), launchIntent.getPackage(), "line_apk", socketParams);
                    } else {
                        int userId = intent.getIntExtra("userId", 0);
                        BlackBoxCore.get().addlistener(uiListener);
                        loadingDialog = DialogUtils.showLoadingDialog(this);
                        BlackBoxCore.get().startActivity(launchIntent, userId);
                    }
                }
            } else {
                launchMainActivity(intent);

            }
        } else {
            launchMainActivity(intent);
        }

        finish();
    }

    /**
     * A bitwise AND with the complement clears only the four URI-permission grant flags. Every
     * other flag bit stays as it was.
     */
    private static void restrictLaunchIntent(Intent launchIntent) {
        launchIntent.setSelector(null);
        launchIntent.setFlags(launchIntent.getFlags()
                & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
    }

    /**
     * When BlackBox reports an app opened, this dismisses the loading dialog and finishes the
     * splash. It is registered only on the shortcut path and removed in onDestroy.
     */
    private UIListener uiListener = new UIListener() {
        @Override
        public void onAppOpen(String packageName) {
            super.onAppOpen(packageName);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            finish();

        }
    };


    /**
     * Show and exposure events set adExposed, so the pull timer will not leave. A click arranges
     * to leave once the user returns. Failure and dismiss leave at once while the activity is
     * alive; dismiss does not leave if the ad was clicked.
     */
    private KjSplashAdListener splashAdListener = new KjSplashAdListener() {
        @Override
        public void onAdShow() {

            adExposed = true;
            //上报游戏ID 游戏名称
            Map<String, String> map = new HashMap<>();
            map.put("splashAdCode", codeId);

            StatisticsUtil.onEvent("sw_splash_ad", map);

            Slog.i("AdManager", "开屏广告--gameID:" + AdManager.currentGameId + "--name:" + AdManager.currentGameName);
        }

        @Override
        public void onADExposure() {
            adExposed = true;
        }

        @Override
        public void onAdReWard(int i) {
        }

        @Override
        public void onAdClick() {
            // Setting resumed here lets the 1.5 s check leave as soon as focus is held, without
            // waiting for a fresh onResume.
            resumed = true;
            scheduleFinish();
            adClicked = true;
        }

        @Override
        public void onADLoaded() {
        }

        @Override
        public void onFailed(String s) {
            if (ActivityUtils.isActivityAlive(mActivity)) {
                enterNextScreen();
            }
        }

        @Override
        public void onAdDismiss() {
            if (ActivityUtils.isActivityAlive(mActivity)) {
                // After a click, dismiss does not leave; regaining focus or scheduleFinish does
                // instead.
                if (!adClicked) {
                    enterNextScreen();
                }
            }

        }
    };

}
