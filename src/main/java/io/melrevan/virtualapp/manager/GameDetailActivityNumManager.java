/*
 * Tracks open pages by weak reference, in opening order, so finished pages can be dropped without
 * being held in memory. addActivity and onOpenDetail both prune dead entries first.
 */
package io.melrevan.virtualapp.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import io.melrevan.virtualapp.ui.detail.GameDetailActivity;

/**
 * Keeps the open detail pages: at most MAX_COUNT stay open (the oldest is finished), and a page
 * about to open for a game closes the open pages of that game.
 */
public class GameDetailActivityNumManager {
    private static final int MAX_COUNT = 3;
    private static final GameDetailActivityNumManager INSTANCE = new GameDetailActivityNumManager();
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static GameDetailActivityNumManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        // Pruning first keeps dead pages from counting; for example, with three live pages, adding
        // a fourth finishes and drops the oldest.
        prune();
        activities.add(new WeakReference<>(activity));
        if (activities.size() > MAX_COUNT) {
            Activity oldest = activities.remove(0).get();
            if (oldest != null) {
                oldest.finish();
            }
        }
    }

    public void onOpenDetail(int gameId) {
        prune();
        // Removal goes through the iterator so the list can shrink while it is walked; only
        // GameDetailActivity entries are matched.
        for (Iterator<WeakReference<Activity>> it = activities.iterator(); it.hasNext(); ) {
            Activity a = it.next().get();
            if (a instanceof GameDetailActivity && ((GameDetailActivity) a).getGameId() == gameId) {
                a.finish();
                it.remove();
            }
        }
    }

    private void prune() {
        for (Iterator<WeakReference<Activity>> it = activities.iterator(); it.hasNext(); ) {
            Activity a = it.next().get();
            // Cleared, finishing or destroyed activities are dropped.
            if (a == null || a.isFinishing() || a.isDestroyed()) {
                it.remove();
            }
        }
    }
}
