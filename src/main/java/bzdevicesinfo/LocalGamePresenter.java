/*
 * Wires the launchpad view to the BlackBox engine for user 0. Engine and disk work runs on an io
 * thread, and results come back on the main thread to showGames, addGame or showError. The
 * constructor binds the presenter to the view, so creating it is all a view needs.
 */
package bzdevicesinfo;

import android.text.TextUtils;

import com.io.virtual.models.AppInfoLite;
import com.io.virtual.models.AppModel;

import java.io.File;

import io.melrevan.virtualapp.manager.GameManager;
import io.reactivex.Observable;
import top.niunaijun.blackbox.BlackBoxCore;
import top.niunaijun.blackbox.entity.pm.InstalledAppInfo;

/**
 * Reads the space's games from the virtual engine (user 0), after the space clear that the
 * space-clear setting asks for, launches them and adds apps to it.
 */
public class LocalGamePresenter implements LocalGameContract.Presenter {

    private final LocalGameContract.View view;

    public LocalGamePresenter(LocalGameContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        view.showLoading();
        Observable.fromCallable(() -> {
            // Clearing runs before the list is read, so the view gets the space as it stands after
            // clearing.
            GameManager.getInstance().clearSpace();
            return AppInfoManager.getInstance().getInstalledAppModels();
        }).subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(view::showGames, view::showError);
    }

    @Override
    public void launchApp(AppModel model) {
        view.showLaunchDialog();
        // The launch is started on the calling thread, and nothing here waits for its outcome.
        BlackBoxCore.get().launchApk(model.getPackageName(), 0);
    }

    @Override
    public void addApp(AppInfoLite info) {
        Observable.fromCallable(() -> {
            // Installs from the APK file when a path is given and fastOpen is off; otherwise the
            // engine installs the package by name.
            InstalledAppInfo installed = !TextUtils.isEmpty(info.path) && !info.fastOpen
                    ? BlackBoxCore.get().installPackageAsUser(new File(info.path), 0)
                    : BlackBoxCore.get().installPackageAsUser(info.packageName, 0);
            if (installed == null) {
                // The exception travels down the Rx chain to showError.
                throw new IllegalStateException("install failed: " + info.packageName);
            }
            // Dropping the cached model first forces getAppModel to read the new APK after an
            // update.
            AppInfoManager.getInstance().removeApp(installed.packageName);
            AppModel model = AppInfoManager.getInstance().getAppModel(installed.packageName);
            // The bitness from the caller's info replaces the value read from the APK.
            model.is64Bit = info.is64Bit;
            model.lastLaunchTime = System.currentTimeMillis(); // the space-clear time counts from the add
            GameManager.getInstance().updateGame(model);
            return model;
        }).subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(view::addGame, view::showError);
    }
}
