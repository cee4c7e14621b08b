/*
 * Keeps a set of game ids in one PreferenceHelper string as comma-joined text. Each call re-reads
 * and splits it, so no state lives in memory between calls.
 */
package io.melrevan.virtualapp.utils;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Game ids already reported once (download count), kept in the preferences.
 */
public class ViewedGameStore {

    private static final String KEY = "viewed_game_ids";

    private static Set<String> ids() {
        String stored = PreferenceHelper.getInstance().getString(KEY);
        return TextUtils.isEmpty(stored) ? new HashSet<>() : new HashSet<>(Arrays.asList(stored.split(",")));
    }

    public static boolean contains(String gameId) {
        return ids().contains(gameId);
    }

    public static void add(String gameId) {
        Set<String> ids = ids();
        // Writes only when the id is new. HashSet order means the stored string need not follow
        // the order the ids were added.
        if (ids.add(gameId)) {
            PreferenceHelper.getInstance().putString(KEY, TextUtils.join(",", ids));
        }
    }
}
