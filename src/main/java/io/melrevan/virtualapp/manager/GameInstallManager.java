/*
 * Answers whether a game id maps to a package that is both recorded in the virtual space's app
 * directories and installed on the device. containsGame walks every directory under the space root
 * and deserializes that directory's record file to compare its game id. The directory name is used
 * as the package name for the system install check. An unreadable record is logged and skipped, so
 * one bad file does not stop the scan.
 */
package io.melrevan.virtualapp.manager;

import com.blankj.utilcode.util.AppUtils;

import io.melrevan.virtualapp.AppConfig;
import io.melrevan.virtualapp.bean.GamePackageInfo;

import java.io.File;

import top.niunaijun.blackbox.BEnvironment;
import top.niunaijun.blackbox.utils.FileUtils;

/**
 * 已安装游戏。A game counts as installed on the device (started locally, appStart 2) when the space's
 * GAME_ID_LOCAL_RECORD_KEY record (written when any download completes) ties its id to a package that
 * the system has installed; a copy kept only inside the space does not count.
 */
public class GameInstallManager {

    private static volatile GameInstallManager instance;

    private GameInstallManager() {
    }

    public static GameInstallManager getInstance() {
        if (instance == null) {
            synchronized (GameInstallManager.class) {
                if (instance == null) {
                    instance = new GameInstallManager();
                }
            }
        }
        return instance;
    }

    public boolean containsGame(int gameId) {
        // Id 0 never matches, so it returns before touching the disk.
        if (gameId == 0) {
            return false;
        }
        File appsRoot = BEnvironment.getAppDir("");
        // A missing root, or a listFiles failure that gives null, both read as not installed.
        File[] appDirs = appsRoot == null ? null : appsRoot.listFiles();
        if (appDirs == null) {
            return false;
        }
        for (File appDir : appDirs) {
            File record = new File(appDir, AppConfig.GAME_ID_LOCAL_RECORD_KEY);
            if (!record.isFile()) {
                continue;
            }
            try {
                GamePackageInfo info = (GamePackageInfo) FileUtils.readSerializableFromFile(record);
                // Stops at the first match; the record alone is not enough, because the system
                // must also report the package installed.
                if (info != null && info.getGameId() == gameId && AppUtils.isAppInstalled(appDir.getName())) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
