/*
 * Supplies a PluginContract.Presenter whose callbacks act on BlackBoxCore. Launch requests start a
 * package in the space, and a cloned device app is installed for user 0. An APK path is installed
 * for user 0, and then the game named by the GameDownloadBean given to the constructor is
 * launched. Callers get the presenter through getPresenter and hand it on. start does nothing.
 */
package io.melrevan.virtualapp.utils;

import android.app.Activity;

import bzdevicesinfo.PluginContract;

import com.io.virtual.models.AppInfoLite;
import com.io.virtual.models.AppLaunchInfo;
import com.io.virtual.models.AppModel;

import io.melrevan.virtualapp.bean.GameDownloadBean;

import java.io.File;

import top.niunaijun.blackbox.BlackBoxCore;

/**
 * Installs a downloaded game into the virtual space and starts it there.
 */
public class DownloadHelper {

    private final Activity activity;
    private final GameDownloadBean gameDownloadBean;

    /**
     * The anonymous presenter reads gameDownloadBean when installApk runs. So the package launched
     * after an install is the bean's, not one read from the APK file.
     */
    private final PluginContract.Presenter presenter = new PluginContract.Presenter() {
        @Override
        public void start() {
        }

        @Override
        public void launchApp(AppLaunchInfo launchInfo) {
            // Uses the user id carried in the launch info, while the AppModel overload below
            // always launches as user 0.
            BlackBoxCore.get().launchApk(launchInfo.packageName, launchInfo.userId);
        }

        /** A device app cloned into the space. */
        @Override
        public void sendAppInfo(AppInfoLite appInfoLite) {
            BlackBoxCore.get().installPackageAsUser(appInfoLite.packageName, 0);
        }

        @Override
        public void launchApp(AppModel appModel) {
            BlackBoxCore.get().launchApk(appModel.getPackageName(), 0);
        }

        /** The game starts once it is in the space. */
        @Override
        public void installApk(String path) {
            BlackBoxCore.get().installPackageAsUser(new File(path), 0);
            BlackBoxCore.get().launchApk(gameDownloadBean.getPackageName(), 0);
        }
    };

    public DownloadHelper(Activity activity, GameDownloadBean gameDownloadBean) {
        this.activity = activity;
        this.gameDownloadBean = gameDownloadBean;
    }

    public PluginContract.Presenter getPresenter() {
        return presenter;
    }
}
