package io.melrevan.virtualapp.manager;

import android.text.TextUtils;

import io.melrevan.virtualapp.bean.HomeGameBean;
import io.melrevan.virtualapp.bean.HomeGameCardBean;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 游戏缓存。Every game a list shows is kept by id. Hidden games (off the shelves) and secure games
 * (no screenshots) are the ids the server config lists under HIDDEN_GAMES_CONFIG and
 * SECURE_GAMES_CONFIG, comma separated.
 */
public class GameCacheManager {

    public static final int HIDDEN_GAMES_CONFIG = 1030;
    public static final int SECURE_GAMES_CONFIG = 1031;

    private static volatile GameCacheManager instance;
    private final Map<Integer, Object> games = new ConcurrentHashMap<>();

    private GameCacheManager() {
    }

    public static GameCacheManager getInstance() {
        if (instance == null) {
            synchronized (GameCacheManager.class) {
                if (instance == null) {
                    instance = new GameCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * Takes the games of any list row (HomeGameBean, HomeGameCardBean or a row bean with getId()).
     */
    public void cacheGames(List<?> list) {
        if (list == null) {
            return;
        }
        for (Object game : list) {
            int id = gameIdOf(game);
            if (id != 0) {
                games.put(id, game);
            }
        }
    }

    public boolean isHiddenGame(int gameId) {
        return listed(HIDDEN_GAMES_CONFIG, String.valueOf(gameId));
    }

    public boolean isSecureGame(String gameId) {
        return listed(SECURE_GAMES_CONFIG, gameId);
    }

    private boolean listed(int configId, String gameId) {
        String ids = ConfigManager.getInstance().getConfig(configId);
        if (TextUtils.isEmpty(ids) || TextUtils.isEmpty(gameId)) {
            return false;
        }
        for (String id : ids.split(",")) {
            if (gameId.equals(id.trim())) {
                return true;
            }
        }
        return false;
    }

    private static int gameIdOf(Object game) {
        if (game instanceof HomeGameBean) {
            return ((HomeGameBean) game).getId();
        }
        if (game instanceof HomeGameCardBean) {
            return ((HomeGameCardBean) game).getGameId();
        }
        try {
            Method getId = game.getClass().getMethod("getId");
            Object id = getId.invoke(game);
            return id == null ? 0 : Integer.parseInt(String.valueOf(id));
        } catch (Exception e) {
            return 0;
        }
    }
}
