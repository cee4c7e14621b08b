package io.melrevan.virtualapp.manager;

import android.text.TextUtils;

import com.io.virtual.models.AppModel;

import org.json.JSONObject;

import io.melrevan.virtualapp.utils.PreferenceHelper;

/**
 * 空间游戏。The games the user keeps in the local space, by package, with their last launch time,
 * kept in preferences.
 */
public class GameManager {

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
        return packageName != null && load().has(packageName);
    }

    /**
     * Puts the saved launch time back on the model.
     */
    public synchronized void syncGame(AppModel model) {
        JSONObject games = load();
        if (games.has(model.getPackageName())) {
            model.lastLaunchTime = games.optLong(model.getPackageName());
        }
    }

    public synchronized void updateGame(AppModel model) {
        JSONObject games = load();
        try {
            games.put(model.getPackageName(), model.lastLaunchTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        PreferenceHelper.getInstance().putString(LOCAL_GAMES_KEY, games.toString());
    }

    public synchronized void removeGame(String packageName) {
        JSONObject games = load();
        games.remove(packageName);
        PreferenceHelper.getInstance().putString(LOCAL_GAMES_KEY, games.toString());
    }

    private JSONObject load() {
        String json = PreferenceHelper.getInstance().getString(LOCAL_GAMES_KEY);
        try {
            return TextUtils.isEmpty(json) ? new JSONObject() : new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
