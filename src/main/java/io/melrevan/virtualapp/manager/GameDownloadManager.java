/*
 * Turns a download tap from a list or card into either a detail-page visit or a download through
 * FeDownloadManager, and hands a finished package to FeDownloadManager for installing.
 * startDownload first asks GameStatusUtil what the row would show. Only when that reads 下载 does it
 * record the game with GameDetailManager and start a package or H5 download. install finds the
 * downloaded APK by package name, in the location picked by the game's start mode, so it relies on
 * the file the download left there.
 */
package io.melrevan.virtualapp.manager;

import android.app.Activity;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.GameDownloadBean;
import io.melrevan.virtualapp.download.strategy.DownloadStrategyHelper;
import io.melrevan.virtualapp.download.strategy.FeDownloadManager;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.utils.GameStatusUtil;

/**
 * Starts a game download from a list or card, and installs a finished one.
 */
public class GameDownloadManager {

    /**
     * volatile, so that the double-checked lazy creation in getInstance gives other threads a
     * fully built instance.
     */
    private static volatile GameDownloadManager instance;

    private GameDownloadManager() {
    }

    public static GameDownloadManager getInstance() {
        if (instance == null) {
            synchronized (GameDownloadManager.class) {
                if (instance == null) {
                    instance = new GameDownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * The game becomes the current one (a later start can resume it); H5 packages download whole.
     * A game that a row shows installed (打开 or 更新) goes to its detail page, whose bar opens or
     * updates it.
     */
    public void startDownload(Activity activity, GameDownloadBean bean) {
        GameDetailBean detail = bean.getGameDetailBean();
        // When detail is null this check is skipped and the download always starts; the fourth
        // argument is passed as null.
        if (detail != null && !"下载".equals(GameStatusUtil.getGameStatusText(detail.getApk_name(), detail.getAppStart(), detail.getGameType(), null))) {
            GameDetailActivity.startDetailAutoDownload(activity, detail.getId(), true);
            return;
        }
        GameDetailManager.getInstance().saveGame(detail);
        // Without a detail, or with an empty H5 link, the normal package download runs.
        if (detail == null || TextUtils.isEmpty(detail.getH5Link())) {
            FeDownloadManager.getInstance().startDownload(bean);
        } else {
            FeDownloadManager.getInstance().startH5Download(bean);
        }
    }

    public void install(Activity activity, GameDownloadBean bean, boolean isInstallApk) {
        GameDetailBean detail = bean.getGameDetailBean();
        // The attribute is 1 when the detail marks a black start and 2 otherwise, including when
        // detail is null; it is passed with the package name to locate the file.
        int fileAttrs = detail != null && detail.isBlackStart() ? 1 : 2;
        String apkPath = DownloadStrategyHelper.getDownloadFile(bean.getPackageName(), fileAttrs).getAbsolutePath();
        // The cast requires activity to be an AppCompatActivity; any other Activity throws
        // ClassCastException here.
        FeDownloadManager.getInstance().installApk((AppCompatActivity) activity, apkPath, bean, isInstallApk);
    }
}
