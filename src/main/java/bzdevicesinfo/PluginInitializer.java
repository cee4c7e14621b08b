/*
 * Presenter over the BlackBox engine. Only start uses Rx; installApk, launchApp and sendAppInfo
 * call the engine on the caller's thread, so the caller decides whether that blocks the UI.
 * Successful installs are reported as AppLaunchInfo through onAppLaunch, and failures as
 * IllegalStateException through onError.
 */
package bzdevicesinfo;

import com.io.virtual.models.AppInfoLite;
import com.io.virtual.models.AppLaunchInfo;
import com.io.virtual.models.AppModel;

import java.io.File;

import io.reactivex.Observable;
import top.niunaijun.blackbox.BlackBoxCore;
import top.niunaijun.blackbox.entity.pm.InstalledAppInfo;

/**
 * The plugin process's presenter: it installs (an APK or a clone of a device app) and launches
 * games in its virtual engine, and loads the engine's games for the host.
 */
public class PluginInitializer implements PluginContract.Presenter {

    private final PluginContract.View2 view;

    public PluginInitializer(PluginContract.View2 view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        Observable.fromCallable(AppInfoManager.getInstance()::getInstalledAppModels).subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(view::onAppModelsLoaded, view::onError);
    }

    @Override
    public void installApk(String apkPath) {
        // Installs for user 0 from the file; a null result means the engine rejected it.
        InstalledAppInfo info = BlackBoxCore.get().installPackageAsUser(new File(apkPath), 0);
        if (info == null) {
            view.onError(new IllegalStateException("install failed: " + apkPath));
            return;
        }
        // Drops any cached model so that an update's new name, icon and version are read on the
        // next lookup.
        AppInfoManager.getInstance().removeApp(info.packageName);
        view.onAppLaunch(new AppLaunchInfo(view.getContext(), info));
    }

    @Override
    public void launchApp(AppModel model) {
        BlackBoxCore.get().launchApk(model.getPackageName(), 0);
    }

    @Override
    public void launchApp(AppLaunchInfo launchInfo) {
        view.showLoading();
        // Uses the launch info's own user id, whereas the AppModel overload always uses user 0.
        BlackBoxCore.get().launchApk(launchInfo.packageName, launchInfo.userId);
    }

    @Override
    public void sendAppInfo(AppInfoLite appInfoLite) {
        // fastOpen installs by package name; otherwise the install comes from the path, which must
        // then be set.
        InstalledAppInfo info = appInfoLite.fastOpen
                ? BlackBoxCore.get().installPackageAsUser(appInfoLite.packageName, 0)
                : BlackBoxCore.get().installPackageAsUser(new File(appInfoLite.path), 0);
        if (info == null) {
            view.onError(new IllegalStateException("clone failed: " + appInfoLite.packageName));
            return;
        }
        view.onAppLaunch(new AppLaunchInfo(view.getContext(), info));
    }
}
