/*
 * MVP contract for the plugin screen. PluginInitializer reports to View2 through
 * onAppModelsLoaded, onAppLaunch and onError, and View2 supplies its context and activity. The two
 * launchApp overloads start a game either from an AppModel or from launch info that carries its
 * own user id.
 */
package bzdevicesinfo;

import android.app.Activity;
import android.content.Context;

import com.io.virtual.models.AppInfo;
import com.io.virtual.models.AppInfoLite;
import com.io.virtual.models.AppLaunchInfo;
import com.io.virtual.models.AppModel;

import java.util.List;

/**
 * The plugin screen (View2) and the presenter that installs and launches games in the virtual space.
 */
public interface PluginContract {

    interface View2 {
        Context getContext();

        Activity getActivity();

        void setPresenter(Presenter presenter);

        void showLoading();

        void hideLoading();

        void onAppInfoResult(AppInfo appInfo);

        void onAppLaunch(AppLaunchInfo launchInfo);

        void onAppModel(AppModel model);

        void onAppModelsLoaded(List<AppModel> models);

        void postDelayed2(Runnable runnable, long delayMillis);

        void onError(Throwable err);

        void onLoadFinished();
    }

    interface Presenter {
        void start();

        void installApk(String apkPath);

        void launchApp(AppModel model);

        void launchApp(AppLaunchInfo launchInfo);

        void sendAppInfo(AppInfoLite appInfoLite);
    }
}
