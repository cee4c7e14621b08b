/*
 * MVP contract for the local game launchpad: the presenter drives the view through loading, game
 * lists, the launch dialog and errors. LocalGamePresenter calls setPresenter from its constructor,
 * then showLoading, showGames, showError, showLaunchDialog and addGame. It never calls
 * hideLoading, so showGames and showError must clear the loading state themselves.
 */
package bzdevicesinfo;

import android.content.Context;

import com.io.virtual.models.AppInfo;
import com.io.virtual.models.AppInfoLite;
import com.io.virtual.models.AppModel;

import java.util.List;

/**
 * The local space launchpad (LocalGameFragment, and TeenagerModelHomeFragment in teenager mode)
 * and its presenter. The hooks that the presenter doesn't call are left empty by default.
 */
public interface LocalGameContract {

    interface View {
        Context getContext();

        void setPresenter(Presenter presenter);

        void showLoading();

        void hideLoading();

        /** The games installed in the space. */
        void showGames(List<AppModel> appModels);

        /** Shown while a game starts; closed when the engine reports it open. */
        void showLaunchDialog();

        void showError(Throwable t);

        /** A game newly put into the space. */
        void addGame(AppModel model);

        void removeGame(AppModel model);

        /**
         * Optional hooks with empty defaults, so implementations override only the ones they use.
         */
        default void onAppInfoSelected(List<AppInfo> result) {
        }

        default void onGameSelected(AppModel model) {
        }

        default void onRefresh() {
        }

        default void onLoadMore() {
        }

        default void onPluginLoaded() {
        }

        default void onDataEmpty() {
        }

        default void onNoGames() {
        }

        default void onCloneFinished() {
        }

        default void onResumeHook() {
        }

        default void onPauseHook() {
        }

        default void onStopHook() {
        }
    }

    interface Presenter {
        /** Loads the space's games into the view. */
        void start();

        void launchApp(AppModel model);

        /** Puts an app into the space and hands the new game to the view. */
        void addApp(AppInfoLite info);
    }
}
