/*
 * Routes a game the host can't run, a 64-bit game on a host that isn't 64-bit, to a separately
 * installed plugin app. fetchArchInfo or needsArchDownload fill the cached archInfo, and
 * downloadArch fetches the plugin APK. launchGame opens the wait screen, which then calls launch.
 * launch takes the plugin package from the cached archInfo, so without one of those calls first,
 * the default package is used.
 */
package io.melrevan.virtualapp.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.AppUtils;

import bzdevicesinfo.DownloadInfo;
import bzdevicesinfo.DownloadObserver;
import bzdevicesinfo.ResultCallback;
import bzdevicesinfo.ToastUtil;
import io.melrevan.virtualapp.AppGlobals;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.aidlserver.HostBinder;
import io.melrevan.virtualapp.bean.ArchInfoBean;
import io.melrevan.virtualapp.http.JsonHttpCallback;
import io.melrevan.virtualapp.ui.splash.PluginWaitActivity;
import io.melrevan.virtualapp.utils.multiProcessSp.MultiProcessSp;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import top.niunaijun.blackbox.BlackBoxCore;

/**
 * 架构插件。A game of the other architecture (64-bit on a 32-bit host) runs in the arch plugin, a
 * separate app built from this code (ArchInfoBean pkgName). This finds out whether the plugin is
 * needed and installed, downloads it, and starts games in it through its PluginStartActivity.
 */
public class ArchInfoManager {

    /**
     * Plugin package used when no info is cached or its pkgName is empty.
     */
    private static final String DEFAULT_ARCH_PACKAGE = "com.shanwan.zhushou";
    private static final String PLUGIN_START_ACTIVITY = "io.melrevan.virtualapp.ui.splash.PluginStartActivity";
    /**
     * Boolean switches copied from MultiProcessSp into every launch intent under the same keys,
     * false when unset.
     */
    private static final String[] PLUGIN_FLAGS = {"is_ad_plugin", "isPluginTranslate", "game_save", "translateAlive",
            "record_video_toggle", "speed_toggle", "click_toggle", "value_toggle"};

    private static volatile ArchInfoManager instance;
    /**
     * Last plugin info seen; launch takes its package from here.
     */
    private ArchInfoBean archInfo;

    private ArchInfoManager() {
    }

    public static ArchInfoManager getInstance() {
        if (instance == null) {
            synchronized (ArchInfoManager.class) {
                if (instance == null) {
                    instance = new ArchInfoManager();
                }
            }
        }
        return instance;
    }

    /**
     * Answers the plugin's info, null when the server has none.
     */
    public void fetchArchInfo(Context context, ResultCallback<ArchInfoBean> callback) {
        // A cached answer returns at once without a request. Failures and empty answers are not
        // cached, so the next call asks the server again.
        if (archInfo != null) {
            callback.onResult(archInfo);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // arch is 1 when the host runs 64-bit, else 2.
        params.put("arch", BlackBoxCore.is64Bit() ? 1 : 2);
        OkhttpRequestUtil.get(context, ServiceInterface.archInfo, params,
                new JsonHttpCallback<ArchInfoBean>(context, ArchInfoBean.class) {
                    @Override
                    public void onSuccess(ArchInfoBean response, int id) {
                        archInfo = response;
                        callback.onResult(response);
                    }

                    @Override
                    public void onNoData(int code, String message) {
                        callback.onResult(null);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        callback.onResult(null);
                    }

                    @Override
                    public void onError(int code, String message) {
                        callback.onResult(null);
                    }
                });
    }

    /**
     * A 64-bit game needs a device with 64-bit ABIs.
     */
    public boolean isArchSupported(boolean is64Bit) {
        // For example, a 32-bit game gives true; a 64-bit game on a device listing no 64-bit ABIs
        // gives false unless the host itself is 64-bit.
        return !is64Bit || BlackBoxCore.is64Bit() || Build.SUPPORTED_64_BIT_ABIS.length > 0;
    }

    /**
     * Only a 64-bit game on a host that isn't 64-bit gives true.
     */
    public boolean needsArchPlugin(boolean is64Bit) {
        return is64Bit && !BlackBoxCore.is64Bit();
    }

    /**
     * The plugin is offered but not installed. The plugin asked about (the game's arch_info) is the
     * one that launch starts.
     */
    public boolean needsArchDownload(ArchInfoBean bean) {
        // A null bean leaves the cached info as it is and answers false; so do an empty archUrl
        // and an already installed plugin.
        archInfo = bean == null ? archInfo : bean;
        return bean != null && !TextUtils.isEmpty(bean.getArchUrl()) && !AppUtils.isAppInstalled(archPackage(bean));
    }

    /**
     * Shows the wait screen, which then calls launch.
     */
    public void launchGame(Context context, int gameId, String packageName, String installType, String requestParams) {
        Intent intent = new Intent(context, PluginWaitActivity.class);
        intent.putExtra("game_id", gameId);
        intent.putExtra("package_name", packageName);
        intent.putExtra("install_type", installType);
        intent.putExtra("request_params", requestParams);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Starts the game in the plugin with this game's switches, the logged-in user and the host's
     * side of the plugin link ("sw_sender").
     */
    public void launch(AppCompatActivity activity, String packageName, String installType, int gameId, String requestParams) {
        String archPackage = archPackage(archInfo);
        // Without the plugin installed, only a toast is shown and nothing starts.
        if (!AppUtils.isAppInstalled(archPackage)) {
            ToastUtil.show("请先安装游戏插件");
            return;
        }
        Intent intent = new Intent();
        // The plugin is addressed by package and class name, so its start activity must keep that
        // fully qualified name.
        intent.setComponent(new ComponentName(archPackage, PLUGIN_START_ACTIVITY));
        intent.putExtra("game_id", gameId);
        intent.putExtra("package_name", packageName);
        intent.putExtra("install_type", installType);
        intent.putExtra("request_params", requestParams);
        for (String flag : PLUGIN_FLAGS) {
            intent.putExtra(flag, MultiProcessSp.getInstance().getBoolean(flag, false));
        }
        // user_info is sent only for a logged-in user; otherwise the plugin gets no user.
        if (UserManager.getInstance().isLogin()) {
            intent.putExtra("user_info", UserManager.getInstance().getUserInfo());
        }
        // Intent extras take binders only inside a Bundle, so both travel under sw_sender; a new
        // HostBinder is made for each launch.
        Bundle sender = new Bundle();
        sender.putBinder("host_binder", new HostBinder());
        sender.putBinder("translate_binder", BlackBoxCore.get().getOtherITranslate());
        intent.putExtra("sw_sender", sender);
        activity.startActivity(intent);
    }

    /**
     * Downloads the plugin APK into the app's files; the observer gets its DownloadInfo, then
     * onComplete.
     */
    public void downloadArch(ArchInfoBean bean, DownloadObserver observer) {
        // The APK goes to the app's external files dir under arch, named after the plugin package;
        // an existing file there is overwritten.
        File target = new File(AppGlobals.getApplication().getExternalFilesDir("arch"), archPackage(bean) + ".apk");
        // The blocking download runs on the io scheduler, and the observer is called on the main
        // thread.
        Observable.<DownloadInfo>create(emitter -> {
            Request request = new Request.Builder().url(bean.getArchUrl()).build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                // A non-success code or a missing body throws, and Observable.create passes that
                // to the observer's onError; network and file errors go the same way.
                if (!response.isSuccessful() || response.body() == null) {
                    throw new java.io.IOException("HTTP " + response.code());
                }
                target.getParentFile().mkdirs();
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            }
            // Only one DownloadInfo is emitted, after the whole file is written, so no progress is
            // reported in between.
            emitter.onNext(new DownloadInfo(bean.getArchUrl(), target.getAbsolutePath()));
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    private static String archPackage(ArchInfoBean bean) {
        return bean == null || TextUtils.isEmpty(bean.getPkgName()) ? DEFAULT_ARCH_PACKAGE : bean.getPkgName();
    }
}
