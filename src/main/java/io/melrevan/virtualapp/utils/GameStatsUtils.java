/*
 * Turns a game start into a "game_start" event for StatisticsUtil with both values written as
 * strings, e.g. game_id=42, no_ad=true.
 */
package io.melrevan.virtualapp.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Statistics of games started in the space.
 */
public class GameStatsUtils {

    public static void recordGameStart(int gameId, boolean noAd) {
        Map<String, String> params = new HashMap<>();
        params.put("game_id", String.valueOf(gameId));
        params.put("no_ad", String.valueOf(noAd));
        StatisticsUtil.onEvent("game_start", params);
    }
}
