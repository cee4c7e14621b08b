/*
 * Keeps one JSON object in preferences that maps each space game's package name to its last launch
 * time in milliseconds. Every method reloads that object through load, edits it and writes the
 * whole string back. All public methods are synchronized on the singleton, so these
 * read-modify-write cycles do not interleave. uninstallGame and clearSpace also remove the package
 * from the virtual package manager and from AppInfoManager and delete its user 0 external data
 * directory; clearSpace uses the saved times to pick the games that are idle long enough.
 */
package io.melrevan.virtualapp.manager;

import android.text.TextUtils;

import com.io.virtual.models.AppModel;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

import bzdevicesinfo.AppInfoManager;
import io.melrevan.virtualapp.PrefKeys;
import io.melrevan.virtualapp.utils.PreferenceHelper;
import top.niunaijun.blackbox.BEnvironment;
import top.niunaijun.blackbox.client.frameworks.BPackageManager;
import top.niunaijun.blackbox.utils.FileUtils;

/**
 * 空间游戏。The games the user keeps in the local space, by package, with their last launch time,
 * kept in preferences.
 */
public class GameManager {

    /**
     * Preference key for the package-to-time JSON; changing it orphans every stored record.
     */
    private static final String LOCAL_GAMES_KEY = "local_space_games";
    private static volatile GameManager instance;

    private GameManager() {
    }

    public static GameManager getInstance() {
        if (instance == null) {
            synchronized (GameManager.class) {
                if (instance == null) {
                    instance = new GameManager();
                }
            }
        }
        return instance;
    }

    public synchronized boolean containsGame(String packageName) {
        // A null name counts as absent and is never passed to has.
        return packageName != null && load().has(packageName);
    }

    /**
     * Puts the saved launch time back on the model.
     */
    public synchronized void syncGame(AppModel model) {
        JSONObject games = load();
        // A package without a record keeps the lastLaunchTime it already has.
        if (games.has(model.getPackageName())) {
            model.lastLaunchTime = games.optLong(model.getPackageName());
        }
    }

    public synchronized void updateGame(AppModel model) {
        JSONObject games = load();
        try {
            // put adds or overwrites, so updating a known package replaces its time.
            games.put(model.getPackageName(), model.lastLaunchTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Written even if put failed, in which case the stored content is unchanged apart from
        // being re-serialized.
        PreferenceHelper.getInstance().putString(LOCAL_GAMES_KEY, games.toString());
    }

    public synchronized void removeGame(String packageName) {
        JSONObject games = load();
        // Removing an unknown package changes nothing, but the object is still written back.
        games.remove(packageName);
        PreferenceHelper.getInstance().putString(LOCAL_GAMES_KEY, games.toString());
    }

    /**
     * 卸载游戏: the sandboxed package, its cached app info, the user 0 external data directory and the
     * saved game record are all deleted. The directory is deleted only when it exists, so a game with
     * no external data is skipped quietly.
     */
    public synchronized void uninstallGame(String packageName) {
        BPackageManager.get().uninstallPackage(packageName);
        AppInfoManager.getInstance().removeApp(packageName);
        File file = BEnvironment.getExternalDataDirFilesPath(packageName, 0);
        if (file.exists()) {
            FileUtils.deleteDir(file);
        }
        removeGame(packageName);
    }

    /**
     * 空间清理: a game not launched within the time chosen in the space-clear setting
     * (space_clear_setting_timestamp, in ms) loses its data (space_clear_setting_data) and its
     * package (space_clear_setting_package); both are cleared unless set otherwise.
     */
    public synchronized void clearSpace() {
        // keep is the longest idle time allowed; 0 or a negative value disables clearing because
        // the loop condition fails on its first test.
        long keep = PreferenceHelper.getInstance().getLong(PrefKeys.SPACE_CLEAR_TIMESTAMP_KEY);
        boolean clearPackage = PreferenceHelper.getInstance().getBoolean(PrefKeys.SPACE_CLEAR_PACKAGE_KEY, true);
        boolean clearData = PreferenceHelper.getInstance().getBoolean(PrefKeys.SPACE_CLEAR_DATA_KEY, true);
        JSONObject games = load();
        // names() is null for an empty object, which also ends the loop at once.
        JSONArray names = games.names();
        // names is a snapshot taken before the loop, so removing entries from games inside it does
        // not shift the indexes.
        for (int i = 0; keep > 0 && names != null && i < names.length(); i++) {
            String packageName = names.optString(i);
            // With keep at 7 days (604800000 ms), a game last launched 3 days ago is skipped and
            // one launched 8 days ago is cleared; a missing time reads as 0 and always counts as
            // idle.
            if (System.currentTimeMillis() - games.optLong(packageName) < keep) {
                continue;
            }
            if (clearData) {
                FileUtils.deleteDir(BEnvironment.getExternalDataDirFilesPath(packageName, 0));
            }
            if (clearPackage) {
                BPackageManager.get().uninstallPackage(packageName);
                AppInfoManager.getInstance().removeApp(packageName);
                // Only package clearing drops the record; clearing data alone keeps the game
                // listed with its old time, so the next run clears it again.
                games.remove(packageName);
            }
        }
        // Written back even when nothing was cleared.
        PreferenceHelper.getInstance().putString(LOCAL_GAMES_KEY, games.toString());
    }

    private JSONObject load() {
        String json = PreferenceHelper.getInstance().getString(LOCAL_GAMES_KEY);
        try {
            // Empty and corrupt JSON both start over with an empty object, so the next save
            // overwrites a bad stored value.
            return TextUtils.isEmpty(json) ? new JSONObject() : new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
