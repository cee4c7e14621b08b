/*
 * Keeps every game row handed to cacheGames in a thread-safe map keyed by game id, whatever bean
 * type the row is. The hidden and secure checks answer false for every game.
 */
package io.melrevan.virtualapp.manager;

import io.melrevan.virtualapp.bean.HomeGameBean;
import io.melrevan.virtualapp.bean.HomeGameCardBean;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 游戏缓存。Every game a list shows is kept by id. No file of the tree names a source of hidden
 * (off the shelves) or secure (no screenshots) games, so none is either.
 */
public class GameCacheManager {

    private static volatile GameCacheManager instance;
    /**
     * Holds the row objects themselves; a later row with the same id replaces the earlier one.
     */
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
        // A null list does nothing.
        if (list == null) {
            return;
        }
        for (Object game : list) {
            int id = gameIdOf(game);
            // 0 means no id could be read, so such rows are not kept.
            if (id != 0) {
                games.put(id, game);
            }
        }
    }

    public boolean isHiddenGame(int gameId) {
        return false;
    }

    public boolean isSecureGame(String gameId) {
        return false;
    }

    private static int gameIdOf(Object game) {
        if (game instanceof HomeGameBean) {
            return ((HomeGameBean) game).getId();
        }
        if (game instanceof HomeGameCardBean) {
            return ((HomeGameCardBean) game).getGameId();
        }
        // Other rows are read by reflection: a getId giving 12 or "12" yields 12, while no getId,
        // a non-numeric value or a null row yields 0.
        try {
            Method getId = game.getClass().getMethod("getId");
            Object id = getId.invoke(game);
            return id == null ? 0 : Integer.parseInt(String.valueOf(id));
        } catch (Exception e) {
            return 0;
        }
    }
}
