/*
 * Start screen in the plugin process that gets a game running. setupContent sets up the presenter
 * and copies the host's intent extras into fields and a multi-process preference store. It then
 * registers a UI listener and starts the plugin once storage permission is held. All calls to the
 * host go through the static hostService proxy built from the "sw_sender" bundle; the host answers
 * through a PluginBinder with LAUNCH, CLONE and INSTALL events. When the first app opens, app
 * models are synced to the host and the screen closes. When the game exits, the host is told, and
 * any user info it lacked is passed back.
 */
package io.melrevan.virtualapp.ui.splash;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import bzdevicesinfo.AppInfoManager;
import bzdevicesinfo.CloneTask;
import bzdevicesinfo.DialogCallback;
import bzdevicesinfo.HostBinderInterface;
import bzdevicesinfo.LaunchEvent;
import bzdevicesinfo.PluginContract;
import bzdevicesinfo.PluginInitializer;
import bzdevicesinfo.ToastUtil;

import com.io.virtual.models.AppInfo;
import com.io.virtual.models.AppInfoLite;
import com.io.virtual.models.AppLaunchInfo;
import com.io.virtual.models.AppModel;
import com.shanwan.virtual.R;
import com.umeng.analytics.MobclickAgent;

import io.melrevan.virtualapp.AppGlobals;
import io.melrevan.virtualapp.BaseParams;
import io.melrevan.virtualapp.aidlserver.EventCallback;
import io.melrevan.virtualapp.aidlserver.HostServiceProxy;
import io.melrevan.virtualapp.aidlserver.PluginBinder;
import io.melrevan.virtualapp.bean.UserBean;
import io.melrevan.virtualapp.manager.PluginLoader;
import io.melrevan.virtualapp.manager.StatManager;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.ui.album.BackgroundExecutor;
import io.melrevan.virtualapp.utils.DialogUtils;
import io.melrevan.virtualapp.utils.GameStatsUtils;
import io.melrevan.virtualapp.utils.multiProcessSp.MultiProcessSp;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import top.niunaijun.blackbox.BEnvironment;
import top.niunaijun.blackbox.BlackBoxCore;
import top.niunaijun.blackbox.entity.pm.InstalledAppInfo;
import top.niunaijun.blackbox.swaidl.UIListener;
import top.niunaijun.blackbox.utils.Slog;
import top.niunaijun.blackbox.utils.compat.BuildCompat;

public class PluginStartActivity extends BaseLogicActivity implements PluginContract.View2 {


    /**
     * From the "open_plugin" extra, default true; it is stored in MultiProcessSp and only logged
     * here.
     */
    private boolean openPlugin;
    /**
     * "local_clone" makes startPlugin try a local launch first and makes onAppOpen skip
     * notifyAppOpen.
     */
    private String installType;
    /**
     * From the "package_name" extra; it names the app to launch or clone and the base APK
     * directory used after a permission request.
     */
    private String packageName;
    /**
     * Static, so it is shared by every instance and holds the proxy from the latest
     * readIntentParams. It is null until a "sw_sender" bundle arrives, and the calls below rely on
     * setupContent stopping early when there was none.
     */
    private static HostServiceProxy hostService;
    private PluginContract.Presenter presenter;
    /**
     * Set by onAppModelsLoaded and sent to the host on the first app open; it is still null if the
     * presenter has not delivered models by then.
     */
    private List<AppModel> appModels;
    /**
     * Non-null means the host already supplied user info, so exitGameSuccess does not send it
     * back.
     */
    private Serializable userInfo;
    /**
     * Makes the host sync in onAppOpen happen at most once per instance.
     */
    private boolean syncedInfo;
    /**
     * Both the delayed post and onRestart call startPlugin, so this flag lets its body run only
     * once. The APK permission dialog's settings choice clears it, so it can run again.
     */
    private boolean pluginStarted;

    /**
     * 存储权限请求码
     */
    private static final int STORAGE_PERMISSION_REQUEST_CODE = 0x11;

    /**
     * 请求 apk 权限
     */
    private static final int APK_PERMISSION_REQUEST_CODE = 0x12;




    /**
     * 需要decode APK 需要的权限
     */
    private static final String[] REQUIRED_PERMISSIONS = new String[] {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };
    /**
     * 请求 apk 权限
     *
     * @param apk 需要decode APK文件
     */
    private boolean requestApkPermissions(File apk) {
        // Checks are made only when BuildCompat.isN() holds; otherwise the method returns true and
        // the install goes ahead at once.
        if (BuildCompat.isN()) {
            // 0.尚未授予的权限
            List<String> ungrantedPermissions = new ArrayList<>();
            for (String permission : REQUIRED_PERMISSIONS) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    ungrantedPermissions.add(permission);
                }
            }
            //1.取出APK需要的权限
            PackageManager pm = mContext.getPackageManager();
            // getPackageArchiveInfo parses the APK at that path. A null result or no requested
            // permissions leaves an empty array, so nothing is requested and true is returned.
            PackageInfo pi = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_PERMISSIONS);
            String[] requestedPermissions = pi == null || pi.requestedPermissions == null ? new String[0] : pi.requestedPermissions;
            //2.找到交集权限:尚未授予的权限∩APK需要的权限
            List<String> deniedPermissions=new ArrayList<>();
            // Intersection of the two lists. For example, if CAMERA and RECORD_AUDIO are ungranted
            // and the APK asks only for CAMERA, only CAMERA is requested.
            for(String ungrantedPermission:ungrantedPermissions){
                for(String apkPermission:requestedPermissions){
                    if(ungrantedPermission.equals(apkPermission)){
                        deniedPermissions.add(ungrantedPermission);
                    }
                }
            }

            //3.为空说明都有了
            if(deniedPermissions.size()>0){
                // Returning false means the caller must not install yet; the result handler for
                // APK_PERMISSION_REQUEST_CODE installs later.
                requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), APK_PERMISSION_REQUEST_CODE);
                return false;
            }
            return true;
        }
        return true;
    }
    /**
     * 得到前台进程名
     */
    public static String getForegroundProcessName() {
        ActivityManager manager = (ActivityManager) AppGlobals.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> pList = manager.getRunningAppProcesses();

        // The first process reported as IMPORTANCE_FOREGROUND wins. A null or empty list, or no
        // foreground entry, gives "".
        if (pList != null && pList.size() > 0) {
            for (ActivityManager.RunningAppProcessInfo process : pList) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return process.processName;
                }
            }
        }
        return "";
    }

    private void startPlugin() {
        if (pluginStarted) {
            return;
        }
        // Set before any work, so a second call from onRestart during the 150 ms delay or after a
        // permission grant does nothing.
        pluginStarted = true;
        BaseParams.initDeviceIds(this);
        // The plugin is loaded with the 64-bit flag from BlackBoxCore, after device ids are set
        // up.
        PluginLoader.load(this, BlackBoxCore.is64Bit());
        // For "local_clone", the presenter launches directly when AppInfoManager has launch info
        // for the package. With no such info, and for every other install type, the host is asked
        // to launch, with the storage permission name as the first argument.
        if("local_clone".equals(installType)){
            AppLaunchInfo launchInfo = AppInfoManager.getInstance().getAppLaunchInfo(packageName);
            if(launchInfo!=null){
                presenter.launchApp(launchInfo);
            }else{
                hostService.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE, packageName, installType, true);
            }
        }else{
            hostService.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE, packageName, installType, true);
        }
    }

    private void readIntentParams() {
        Intent intent = getIntent();
        int gameId = intent.getIntExtra("game_id", 0);
        packageName = intent.getStringExtra("package_name");
        installType = intent.getStringExtra("install_type");
        // ad_state defaults to true, so a missing extra records the start with false.
        GameStatsUtils.recordGameStart(gameId,intent.getBooleanExtra("ad_state", true)==false);

        if(TextUtils.equals(installType,"line_apk")){
            MultiProcessSp.getInstance().putBoolean("is_ad_plugin",true);
        }else{
            MultiProcessSp.getInstance().putBoolean("is_ad_plugin",false);
        }
        Slog.i("x64plugin", "PluginStartActivity installType--:" + installType);
        boolean adEnable = intent.getBooleanExtra("is_ad_plugin", true);
        openPlugin = intent.getBooleanExtra("open_plugin", true);

        boolean isPluginTranslate = intent.getBooleanExtra("isPluginTranslate", true);
        boolean isPluginSave = intent.getBooleanExtra("game_save", true);
        boolean isPluginTranslateAlive = intent.getBooleanExtra("translateAlive", false);

        String requestParams = intent.getStringExtra("request_params");
        boolean recordVideoToggle = intent.getBooleanExtra("record_video_toggle", false);
        String recordVideoActive = intent.getStringExtra("record_video_active");
        boolean speedToggle = intent.getBooleanExtra("speed_toggle", false);
        boolean clickToggle = intent.getBooleanExtra("click_toggle", false);
        boolean valueToggle = intent.getBooleanExtra("value_toggle", false);
        String ip = intent.getStringExtra("ip_setting");


        // 用户信息
        userInfo = intent.getSerializableExtra("user_info");
        // The cast needs the extra to be a UserBean; any other Serializable throws
        // ClassCastException.
        if(userInfo != null){
            UserManager.getInstance().setUserInfo((UserBean) userInfo);
        }


        // Without this bundle there is no way to reach the host. A toast is shown and finish() is
        // called, but finish() does not return, so the preference writes below still run.
        // setupContent then stops on isFinishing().
        Bundle bundle = intent.getBundleExtra("sw_sender");
        if (bundle != null) {
            IBinder translateBinder = bundle.getBinder("translate_binder");
            BlackBoxCore.get().setOtherITranslate(translateBinder);

            HostBinderInterface hostBinder = HostBinderInterface.Stub.asInterface(bundle.getBinder("host_binder"));
            // A new proxy replaces the static one each time this screen reads its intent.
            hostService = new HostServiceProxy(hostBinder);

            // Sends the host a PluginBinder under type "binding_plugin_binder". The host then uses
            // it to push LaunchEvents back into this process.
            Bundle binderBundle = new Bundle();
            binderBundle.putString("type", "binding_plugin_binder");
            binderBundle.putBinder("plugin_binder", new PluginBinder(new EventCallback() {
                @Override
                public void onEvent(LaunchEvent event) {
                    // Actions other than LAUNCH, CLONE and INSTALL are ignored.
                    switch (event.action){
                        case "LAUNCH": {
                            Slog.i("x64plugin", "Eventbus launch:"+event.pkgName);
                            // Looks up the installed app for user 0 and wraps it as launch info
                            // for the presenter.
                            InstalledAppInfo installedAppInfo = BlackBoxCore.get().getInstalledAppInfo(event.pkgName, 0);
                            // 启动应用
                            AppLaunchInfo launchInfo = new AppLaunchInfo(mContext, installedAppInfo);
                            presenter.launchApp(launchInfo);
                            break;

                        }
                        case "CLONE": {
                            Slog.i("x64plugin", "Eventbus clone:"+event.pkgName);
                            // Clones the package named by the packageName field. The result goes
                            // to onAppInfoResult, which sends a parsed app to the presenter or
                            // deletes a bad base APK.
                            new CloneTask(mActivity)
                                    .setup(mActivity, packageName)
                                    .execute(PluginStartActivity.this::onAppInfoResult);
                            break;
                        }
                        case "INSTALL": {
                            Slog.i("x64plugin", "Eventbus toInstallApp:"+event.pkgName);
                            File baseApkDir = BEnvironment.getBaseApkDir(event.pkgName);
                            // Installs only if the APK's needed permissions are already held.
                            // Otherwise the install is finished by onRequestPermissionsResult.
                            if(requestApkPermissions(baseApkDir)){
                                presenter.installApk(baseApkDir.getAbsolutePath());
                            }
                            break;
                        }
                    }
                }
            }));
            hostService.sendBundle(binderBundle);
        } else {
            ToastUtil.show("游戏运行异常，请重试！");
            finish();
        }


        // Values go to the multi-process store so other processes of the app can read them. The
        // game id is stored as text, so a missing extra gives "0".
        MultiProcessSp.getInstance().putString("game_plugin_id", String.valueOf(gameId));
        MultiProcessSp.getInstance().putBoolean("is_ad_plugin", adEnable);
        MultiProcessSp.getInstance().putBoolean("isPluginTranslate", isPluginTranslate);
        MultiProcessSp.getInstance().putBoolean("game_save", isPluginSave);
        MultiProcessSp.getInstance().putBoolean("translateAlive", isPluginTranslateAlive);

        MultiProcessSp.getInstance().putBoolean("record_video_toggle", recordVideoToggle);
        MultiProcessSp.getInstance().putBoolean("speed_toggle", speedToggle);
        MultiProcessSp.getInstance().putBoolean("click_toggle", clickToggle);
        MultiProcessSp.getInstance().putBoolean("value_toggle", valueToggle);

        MultiProcessSp.getInstance().putString("record_video_active", "");

        MultiProcessSp.getInstance().putString("request_params", requestParams);
        MultiProcessSp.getInstance().putString("record_video_active", recordVideoActive);

        MultiProcessSp.getInstance().putBoolean("open_plugin", openPlugin);
        MultiProcessSp.getInstance().putString("ip_setting", ip);
    }

    /**
     * 存储卡权限检测: Android 7.0以上权限检测
     */
    private void checkStoragePermissionAndStart() {
        // On N and up, a missing storage permission is requested and the result handler starts the
        // plugin. With permission, or below N, startPlugin runs 150 ms later through a post on the
        // close view.
        if (BuildCompat.isN()) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                // 已准备好权限，走创建流程
                findViewById(R.id.close_ly).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startPlugin();
                    }
                }, 150);
            } else {
                // 请求存储卡相关权限
                requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST_CODE);
            }
        } else {
            // 默认有权限，走创建流程
            findViewById(R.id.close_ly).postDelayed(new Runnable() {
                @Override
                public void run() {
                    startPlugin();
                }
            }, 150);
        }
    }

    /**
     * Registered in setupContent once the host binders are in place, and removed again when the
     * game exits.
     */
    final UIListener uiListener = new UIListener() {

        @Override
        public void exitGameSuccess(String pkgName) {
            Slog.i("x64plugin", "killprocess 64位插件");
            BlackBoxCore.get().removelistener(uiListener);
            // Tells the host which package exited, after the listener has been removed.
            hostService.notifyGameExit(pkgName);

            UserBean userInfo = UserManager.getInstance().getUserInfo();
            // User info is sent back only when the host gave none at start but UserManager holds
            // some now.
            if(PluginStartActivity.this.userInfo == null && userInfo != null){
                Bundle bundle = new Bundle();
                bundle.putString("type", "user_info");
                bundle.putSerializable("user_info", userInfo);
                hostService.sendBundle(bundle);
            }
        }


        @Override
        public void onAppOpen(String pkgName) {
            if (!syncedInfo) {
                Slog.i("x64plugin", "同步安装信息");
                syncedInfo = true;
                // The host calls and finish() run on a background executor thread rather than the
                // UI thread.
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // For local clones the host is not told about the open, but models and
                        // sync completion are still sent.
                        if (!TextUtils.equals("local_clone", installType)) {
                            hostService.notifyAppOpen(pkgName);
                        }
                        hostService.syncAppModels(appModels);
                        hostService.syncComplete();
                        finish();
                    }
                });

                Slog.i("x64plugin", "adEnable：" + openPlugin);
            }
        }
    };

    @Override
    protected void setupContent() {
        new PluginInitializer(this);
        // presenter.start() uses the field, so setPresenter must have been called by this point,
        // here through PluginInitializer.
        presenter.start();
        readIntentParams();
        // Without the host's binders the screen has already said so and is closing.
        if (isFinishing()) {
            return;
        }
        // Registration happens only after the host binder check, so a closing screen leaves no
        // listener behind.
        BlackBoxCore.get().addlistener(uiListener);
        checkStoragePermissionAndStart();
        StatManager.getInstance().recordLaunch(1);
        // The close button is the only way out here, because onKeyDown swallows Back.
        findViewById(R.id.close_ly).setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plugin_start;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onAppInfoResult(AppInfo appInfo) {
        // A failed parse shows a toast and removes the base APK path for packageName. File.delete
        // removes only a file or an empty directory.
        if(appInfo == null){
            ToastUtil.show("apk包解析失败！");
            File baseApkDir = BEnvironment.getBaseApkDir(packageName);
            if(baseApkDir.exists()){
                baseApkDir.delete();
            }
            return;
        }
        // The parsed app is slimmed to AppInfoLite before it goes to the presenter.
        AppInfoLite appInfoLite = new AppInfoLite(appInfo);
        presenter.sendAppInfo(appInfoLite);
    }

    @Override
    public void onAppLaunch(AppLaunchInfo data) {
        presenter.launchApp(data);
    }

    @Override
    public void onAppModel(AppModel data) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void setPresenter(PluginContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void postDelayed2(Runnable runnable, long delayMillis) {

    }

    @Override
    public void onError(Throwable err) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onLoadFinished() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the analytics SDK the process is ending, each time this screen is destroyed.
        MobclickAgent.onKillProcess(mContext);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the launch flow cannot be cut short by the key; every other key gets
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onAppModelsLoaded(List<AppModel> appModels) {
        this.appModels = appModels;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_PERMISSION_REQUEST_CODE) {
            // Any single denial fails the request, and so does an interrupted one (empty results).
            boolean success = grantResults.length > 0;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    success = false;
                }
            }
            if (success) {
                startPlugin();
            } else {
                // Action 200 opens this app's system settings page in a new task. Any other action
                // closes the screen, and onRestart checks again after a return from settings.
                DialogUtils.showSettingsDialog(this, new DialogCallback() {
                    @Override
                    public void onResult(Object obj, int action) {
                        switch (action) {
                            case 200:
                                Intent intent = new Intent();
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                mActivity.startActivity(intent);
                                break;
                            default:
                                finish();
                                break;
                        }
                    }
                });
            }
        }else if(requestCode == APK_PERMISSION_REQUEST_CODE){
            // Same all-granted rule as the storage case; the APK path comes from the packageName
            // field.
            boolean success = grantResults.length > 0;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    success = false;
                }
            }
            File apkFile = BEnvironment.getBaseApkDir(packageName);
            if(success){
                presenter.installApk(apkFile.getAbsolutePath());
            }else{
                // Declining still installs the APK without the permissions. Only action 200 defers
                // the install, by sending the user to settings.
                DialogUtils.showPermissionDialog(this, "权限提示", "应用运行需要此权限，缺少权限可能导致功能异常，为了相关功能正常运行，是否去授权？", new DialogCallback() {
                    @Override
                    public void onResult(Object obj, int action) {
                        switch (action) {
                            case 200:
                                pluginStarted = false; // back from the settings, onRestart asks the host again
                                Intent intent = new Intent();
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                mActivity.startActivity(intent);
                                break;
                            default:
                                presenter.installApk(apkFile.getAbsolutePath());
                                break;
                        }
                    }
                });
            }
        }
    }

    /**
     * This runs on every restart, not only on return from settings. When permission is held,
     * startPlugin runs unless it already has; after the APK permission dialog's 去授权 it runs
     * again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (BuildCompat.isN()) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Storage is still denied, so the settings dialog is shown again. Any choice
                // except 200 closes the screen.
                DialogUtils.showSettingsDialog(this, new DialogCallback() {
                    @Override
                    public void onResult(Object obj, int action) {
                        switch (action) {
                            case 200:
                                Intent intent = new Intent();
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                mActivity.startActivity(intent);
                                break;
                            default:
                                finish();
                                break;
                        }
                    }
                });
            } else {
                startPlugin();
            }
        } else {
            startPlugin();
        }
    }
}
