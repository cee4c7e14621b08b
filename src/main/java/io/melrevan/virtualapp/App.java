/*
 * Sets up AppGlobals and the shared helpers in every process of the app. In the main process only,
 * it also records the start time and starts the third-party SDKs once the user has accepted the
 * protocol. attachBaseContext publishes the application before onCreate, and onCreate sets up
 * storage and helpers in a fixed order before it raises the ready flags.
 */
package io.melrevan.virtualapp;

import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.blankj.utilcode.util.ProcessUtils;
import com.bz.bzcloudlibrary.CloudSdk;
import com.bz.devieceinfomod.BzDeviceManager;
import com.bz.devieceinfomod.bean.BzSdkInitListener;
import com.bz.devieceinfomod.bean.EventEnum;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.qqmini.sdk.MiniSDK;
import com.tencent.tinker.loader.app.TinkerApplication;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.xuanwu.jiyansdk.AuthHelper;
import com.xuanwu.jiyansdk.utils.CompletionCallback;
import com.xuanwu.jiyansdk.utils.JiYanException;

import io.melrevan.virtualapp.manager.ConfigManager;
import io.melrevan.virtualapp.utils.PreferenceHelper;
import io.melrevan.virtualapp.utils.multiProcessSp.MultiProcessSp;

/**
 * The app's Application: fills the process-wide holders of {@link AppGlobals}.
 */
public class App extends TinkerApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set as early as possible so that code running before onCreate, such as content
        // providers, can reach the application.
        AppGlobals.sApplication = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppGlobals.sPreferences = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
        // External app storage can be unavailable; getExternalFilesDir then returns null and the
        // internal files directory is used instead.
        AppGlobals.sStorageDir = getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getFilesDir();
        // The preference helpers and BaseParams are set up before ActiveAndroid and the ready
        // flags, and PreferenceHelper has to be ready before the main-process block below reads
        // from it.
        PreferenceHelper.init(this);
        MultiProcessSp.init(this);
        BaseParams.init(this);
        ActiveAndroid.initialize(this);
        // The flags are raised only after every init above has returned.
        AppGlobals.sInitialized = true;
        AppGlobals.sIsReady = true;
        // The app's other processes skip both the start timestamp and the SDK start.
        if (ProcessUtils.isMainProcess()) {
            PreferenceHelper.getInstance().putLong("app_start_timestamp", System.currentTimeMillis());
            // Until the protocol flag is stored as true, no SDK is started here.
            if (PreferenceHelper.getInstance().getBoolean("isOpenProtocol", false)) {
                initSdks();
            }
        }
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated processes, so on devices this reset normally
        // does not run.
        AppGlobals.sApplication = null;
        super.onTerminate();
    }

    /**
     * The SDK inits that the first run makes when the protocol is agreed to
     * (ProtocolConfirmListener); every later start makes them here.
     */
    private void initSdks() {
        UMConfigure.init(this, BaseParams.umengAppKey, BaseParams.channel, UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
        // The device ids are read first because the crash-report strategy and CloudSdk below both
        // use BaseParams.deviceImei.
        BaseParams.initDeviceIds(this);
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setDeviceID(BaseParams.deviceImei);
        strategy.setAppChannel(BaseParams.channel);
        strategy.setAppPackageName(getPackageName());
        CrashReport.initCrashReport(this, BaseParams.buglyAppId, AppConfig.DEBUG_FLAG, strategy);
        MiniSDK.init(this);
        // CloudSdk is initialised before it is given the device id.
        CloudSdk.init(this, AppConfig.DEBUG_FLAG);
        CloudSdk.setDeviceId(BaseParams.deviceImei);
        BzDeviceManager.initSdk(this, "1", BaseParams.channel, new BzSdkInitListener() {
            @Override
            public void Success(String token) {
                // The token is stored before the launch event is recorded; a failed init leaves
                // the token unset and records no event.
                BaseParams.deviceInfoToken = token;
                BzDeviceManager.onEvent(App.this, EventEnum.launch, "", null);
            }

            @Override
            public void fail(String s) {
            }
        });
        AuthHelper.initJiYanSDK(this, new CompletionCallback() {
            @Override
            public <T> void handler(T t, JiYanException e) {
                // True only when the init callback reports no exception.
                BaseParams.oneKeyLoginReady = e == null;
            }
        });
        ConfigManager.getInstance().init(this);
    }
}
