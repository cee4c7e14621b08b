/*
 * Posts a GameListRefreshEvent each time the time since the stored app start passes 30, 60, 90 and
 * 120 minutes. Each threshold has a flag in this singleton, so each fires at most once per
 * process. A single checkRefreshTimers call fires at most one event: the lowest threshold not yet
 * fired. Nothing happens while app_start_timestamp reads 0.
 */
package io.melrevan.virtualapp.manager;

import android.text.format.DateUtils;

import io.melrevan.virtualapp.bean.event.GameListRefreshEvent;
import io.melrevan.virtualapp.utils.PreferenceHelper;

import org.greenrobot.eventbus.EventBus;

public class RefreshTimerManager {

    private static volatile RefreshTimerManager instance;
    private boolean refreshed30min = false;
    private boolean refreshed60min = false;
    private boolean refreshed90min = false;
    private boolean refreshed120min = false;

    public static RefreshTimerManager getInstance() {
        if (instance == null) {
            synchronized (RefreshTimerManager.class) {
                if (instance == null) {
                    instance = new RefreshTimerManager();
                }
            }
        }
        return instance;
    }

    /**
     * For example, a first call 100 minutes after start fires the 30-minute event, and the next
     * two calls fire 60 and then 90. The 120-minute event waits until more than 120 minutes have
     * passed.
     */
    public void checkRefreshTimers() {
        long appStartTimestamp = PreferenceHelper.getInstance().getLong("app_start_timestamp");
        if (appStartTimestamp == 0) {
            return;
        }
        if (!refreshed30min && (System.currentTimeMillis() - appStartTimestamp) > (30 * DateUtils.MINUTE_IN_MILLIS)) {
            refreshed30min = true;
            EventBus.getDefault().post(new GameListRefreshEvent());
        } else if (!refreshed60min && (System.currentTimeMillis() - appStartTimestamp) > (60 * DateUtils.MINUTE_IN_MILLIS)) {
            refreshed60min = true;
            EventBus.getDefault().post(new GameListRefreshEvent());
        } else if (!refreshed90min && (System.currentTimeMillis() - appStartTimestamp) > (90 * DateUtils.MINUTE_IN_MILLIS)) {
            refreshed90min = true;
            EventBus.getDefault().post(new GameListRefreshEvent());
        } else if (!refreshed120min && (System.currentTimeMillis() - appStartTimestamp) > (2 * 60 * DateUtils.MINUTE_IN_MILLIS)) {
            refreshed120min = true;
            EventBus.getDefault().post(new GameListRefreshEvent());
        }
    }
}
