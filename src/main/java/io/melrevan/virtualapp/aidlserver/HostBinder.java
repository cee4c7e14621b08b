/*
 * Serves the host side of the binder link with the plugin process. sendBundle must first deliver
 * the plugin's binder, because launch sends its answer through it. launch then picks LAUNCH,
 * INSTALL or CLONE for a package and sends that event back. notifyAppOpen and syncAppModels fill a
 * static set of packages known to the plugin; the set is shared by all instances, and any package
 * in it is answered with LAUNCH from then on.
 */
package io.melrevan.virtualapp.aidlserver;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.blankj.utilcode.util.FileUtils;
import com.io.virtual.models.AppModel;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import bzdevicesinfo.HostBinderInterface;
import bzdevicesinfo.LaunchEvent;
import io.melrevan.virtualapp.AppConfig;
import io.melrevan.virtualapp.bean.UserBean;
import io.melrevan.virtualapp.download.strategy.ApkPathHelper;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.utils.multiProcessSp.MultiProcessSp;
import top.niunaijun.blackbox.BEnvironment;

/**
 * The host's side of the plugin link, handed to the plugin as "host_binder" (ArchInfoManager.launch).
 * It keeps the plugin binder that the plugin sends back and, when the plugin asks to launch a game,
 * tells it to launch the game it already has, else to install the game's base APK (the one the
 * space downloaded is put in place), else to clone the app from the device. The user signed in in
 * the plugin and the start of its games come back into the host.
 */
public class HostBinder extends HostBinderInterface.Stub {

    /** The packages in the plugin, as it synced them and as it reported them opened. */
    private static final Set<String> pluginPackages = new CopyOnWriteArraySet<>();
    /**
     * Set only by sendBundle, and replaced whenever the plugin sends a new binder.
     */
    private IBinder pluginBinder;

    @Override
    public void launch(String permission, String packageName, String installType, boolean fromPlugin) throws RemoteException {
        File baseApk = BEnvironment.getBaseApkDir(packageName);
        File downloaded = new File(ApkPathHelper.getGameFile(packageName), packageName + ".apk");
        // The choice goes in order: a known package is LAUNCH. Otherwise an existing base APK, or
        // a downloaded APK copied into the base APK's place, gives INSTALL, and everything else is
        // CLONE. Because of short-circuiting, the copy runs only when no base APK exists and the
        // download is a regular file, and a copy that fails falls through to CLONE.
        String action = pluginPackages.contains(packageName) ? "LAUNCH"
                : baseApk.exists() || downloaded.isFile() && FileUtils.copy(downloaded, baseApk) ? "INSTALL" : "CLONE";
        PluginBinder.send(pluginBinder, new LaunchEvent(action, packageName));
    }

    @Override
    public void sendBundle(Bundle bundle) {
        // Bundles are told apart by their type string, and any other type is ignored.
        if ("binding_plugin_binder".equals(bundle.getString("type"))) {
            pluginBinder = bundle.getBinder("plugin_binder");
        } else if ("user_info".equals(bundle.getString("type"))) {
            UserManager.getInstance().setUserInfo((UserBean) bundle.getSerializable("user_info"));
        }
    }

    @Override
    public void notifyGameExit(String packageName) {
    }

    /** The start time that the detail page's feedback check reads. */
    @Override
    public void notifyAppOpen(String packageName) {
        // The time goes into the multi-process store so that code in other processes can read it.
        MultiProcessSp.getInstance().putLong(AppConfig.GAME_START_TIME, System.currentTimeMillis());
        pluginPackages.add(packageName);
    }

    @Override
    public void syncAppModels(List<AppModel> models) {
        if (models != null) {
            for (AppModel model : models) {
                pluginPackages.add(model.getPackageName());
            }
        }
    }

    @Override
    public void syncComplete() {
    }
}
