/*
 * Keeps two kinds of game history. The server's my-games list is fetched by requestMyGames and
 * pushed to java.util.Observer instances. saveGame writes local records: a MyGameBean row for the
 * current game plus a comma-joined list of recent ids in preferences. recordLaunch adds a game on
 * the server side, refreshGameList tells other screens to reload through EventBus, and
 * getCurrentGame and getRecentGameIds read the local records back.
 */
package io.melrevan.virtualapp.manager;

import android.content.Context;
import android.text.TextUtils;

import com.activeandroid.query.Select;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

import io.melrevan.virtualapp.BaseParams;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.HomeGameBean;
import io.melrevan.virtualapp.bean.event.GameListRefreshEvent;
import io.melrevan.virtualapp.db.MyGameBean;
import io.melrevan.virtualapp.http.ContextHttpCallback;
import io.melrevan.virtualapp.http.JsonHttpCallback;
import io.melrevan.virtualapp.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 我的游戏。The server keeps the games played on this device (my games); observers get that list.
 * Locally the last saved game (the current one) is a MyGameBean row, and the recently played ids
 * are kept newest first.
 */
public class GameDetailManager extends Observable {

    /**
     * Preference keys: the recent ids are stored as text such as "9,5,3", and the current game as
     * its package name.
     */
    private static final String RECENT_GAME_IDS_KEY = "recent_game_ids";
    private static final String CURRENT_GAME_KEY = "current_game_package";

    private static volatile GameDetailManager instance;

    private GameDetailManager() {
    }

    public static GameDetailManager getInstance() {
        if (instance == null) {
            synchronized (GameDetailManager.class) {
                if (instance == null) {
                    instance = new GameDetailManager();
                }
            }
        }
        return instance;
    }

    public void registerObserver(Observer observer) {
        addObserver(observer);
    }

    public void unregisterObserver(Observer observer) {
        deleteObserver(observer);
    }

    /**
     * Loads my games and hands them to the observers; a failure or an empty answer hands null.
     */
    public void requestMyGames(Context context) {
        Map<String, Object> params = new HashMap<>();
        // The device id is sent as "" when unknown; uid is added only for a logged-in user.
        params.put("did", BaseParams.deviceImei == null ? "" : BaseParams.deviceImei);
        if (UserManager.getInstance().isLogin()) {
            params.put("uid", UserManager.getInstance().getUserInfo().getShanwanUid());
        }
        OkhttpRequestUtil.post(context, ServiceInterface.myGameList, params,
                new JsonHttpCallback<List<HomeGameBean>>(context, new TypeToken<List<HomeGameBean>>() {
                }.getType()) {
                    @Override
                    public void onSuccess(List<HomeGameBean> response, int id) {
                        // response is null when the answer has no data, so observers must handle
                        // null even on success.
                        publish(response);
                    }

                    @Override
                    public void onNoData(int code, String message) {
                        publish(null);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        publish(null);
                    }

                    @Override
                    public void onError(int code, String message) {
                        publish(null);
                    }
                });
    }

    /**
     * setChanged is required, since Observable.notifyObservers does nothing without it; observers
     * run synchronously on the calling thread.
     */
    private void publish(List<HomeGameBean> list) {
        setChanged();
        notifyObservers(list);
    }

    /**
     * 游戏针对不同入口刷新: the game lists of the other screens reload.
     */
    public void refreshGameList() {
        EventBus.getDefault().post(new GameListRefreshEvent());
    }

    /**
     * Keeps the game as the current one and puts it first among the recent games.
     */
    public synchronized void saveGame(GameDetailBean game) {
        if (game == null) {
            return;
        }
        String packageName = game.getApk_name();
        // Without a package name no row is written and the current game stays as it was, but the
        // id still goes into the recent list.
        if (!TextUtils.isEmpty(packageName)) {
            // Looked up by pkgName, so a replayed game updates its row instead of adding another.
            MyGameBean bean = new Select().from(MyGameBean.class).where("pkgName=?", packageName).executeSingle();
            if (bean == null) {
                bean = new MyGameBean();
                bean.setPackageName(packageName);
            }
            bean.setGameName(game.getName());
            bean.setAppStart(game.getAppStart());
            bean.save();
            PreferenceHelper.getInstance().putString(CURRENT_GAME_KEY, packageName);
        }
        List<Integer> ids = getRecentGameIds();
        // Removal by Integer value, not by index, drops the older entry; for example, ids 5,9,3
        // and saving game 9 give 9,5,3.
        ids.remove(Integer.valueOf(game.getId()));
        ids.add(0, game.getId());
        // Joined without a trailing comma so getRecentGameIds can split it back.
        StringBuilder joined = new StringBuilder();
        for (Integer id : ids) {
            joined.append(joined.length() == 0 ? "" : ",").append(id);
        }
        PreferenceHelper.getInstance().putString(RECENT_GAME_IDS_KEY, joined.toString());
    }

    /**
     * Tells the server that this device played the game, which puts it in my games.
     */
    public void recordLaunch(Context context, GameDetailBean game) {
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", game.getId());
        params.put("did", BaseParams.deviceImei == null ? "" : BaseParams.deviceImei);
        if (UserManager.getInstance().isLogin()) {
            params.put("uid", UserManager.getInstance().getUserInfo().getShanwanUid());
        }
        // The answer is ignored; observers hear nothing until requestMyGames runs again.
        OkhttpRequestUtil.post(context, ServiceInterface.addMyGame, params, new ContextHttpCallback(context));
    }

    /**
     * Synchronized with saveGame, which reads and rewrites this list. Each call returns a new
     * list, so callers may change it, and nothing saved gives an empty list.
     */
    public synchronized List<Integer> getRecentGameIds() {
        List<Integer> ids = new ArrayList<>();
        String joined = PreferenceHelper.getInstance().getString(RECENT_GAME_IDS_KEY);
        if (!TextUtils.isEmpty(joined)) {
            for (String id : joined.split(",")) {
                ids.add(Integer.valueOf(id));
            }
        }
        return ids;
    }

    public MyGameBean getCurrentGame() {
        String packageName = PreferenceHelper.getInstance().getString(CURRENT_GAME_KEY);
        // Null when no game with a package name has been saved.
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        return new Select().from(MyGameBean.class).where("pkgName=?", packageName).executeSingle();
    }
}
