/*
 * Gates a game's install or launch behind the reward ad. The detail page sets the ad fields and
 * calls startDisplayTimer. Every event that may end the wait (timer end, showRewardVideo, a new
 * listener, setLaunchAllowed) goes through notifyIfReady, which runs the waiting listener at most
 * once and dismisses the wait dialog. Timer posts run on the main looper.
 */
package io.melrevan.virtualapp.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.appcompat.app.AppCompatActivity;

import io.melrevan.virtualapp.dialog.GameWaiteAdDialog;

/**
 * 激励广告。Holds the detail page's reward-ad setup and the display timer that gates a game's
 * install or launch: once the ad has been shown for displayTime seconds, or closed, and the
 * launch is allowed, the waiting OnAdDisplayListener runs. The ad SDK has no reward-video
 * surface here, so a shown reward video counts as watched at once.
 */
public class AdManager {

    public static String currentGameName;
    public static int currentGameId;

    private static volatile AdManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean adEnabled = true;
    private String rewardAdId;
    private String loadedAdId;
    private boolean gameShow;
    private boolean show;
    private int displayTime;
    private String gameIcon;
    private long displayStart;
    private boolean timerRunning;
    private boolean launchAllowed = true;
    private boolean adWatched;
    private GameWaiteAdDialog waitAdDialog;
    private OnAdDisplayListener onAdDisplayListener;

    public interface OnAdDisplayListener {
        void onAdDisplayOk();
    }

    /**
     * Kept as one instance so removeCallbacks can cancel the pending timer post.
     */
    private final Runnable displayOver = this::onDisplayOver;

    private AdManager() {
    }

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    public void setAdEnabled(boolean adEnabled) {
        this.adEnabled = adEnabled;
    }

    /**
     * Clears the ad setup and stops the timer; the listener, the dialog, launchAllowed and
     * adEnabled are left as they are.
     */
    public void resetRewardAd() {
        rewardAdId = null;
        loadedAdId = null;
        gameShow = false;
        show = false;
        displayTime = 0;
        adWatched = false;
        stopDisplayTimer();
    }

    public void setRewardAdId(String rewardAdId) {
        this.rewardAdId = rewardAdId;
    }

    public void setGameShow(boolean gameShow) {
        this.gameShow = gameShow;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setDisplayTime(int displayTime) {
        this.displayTime = displayTime;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    /**
     * Preloads the reward ad, so showRewardVideo can play it.
     */
    public void loadRewardAd(Activity activity, String adId, boolean showWhenLoaded) {
        // With ads disabled nothing is recorded. Otherwise the id is kept, and the video is shown
        // at once when showWhenLoaded is set and the activity is an AppCompatActivity.
        if (!adEnabled) {
            return;
        }
        loadedAdId = adId;
        if (showWhenLoaded && activity instanceof AppCompatActivity) {
            showRewardVideo((AppCompatActivity) activity, adId);
        }
    }

    /**
     * Marks the ad as watched at once, so a waiting, allowed launch runs now.
     */
    public void showRewardVideo(AppCompatActivity activity, String adId) {
        loadedAdId = adId;
        adWatched = true;
        notifyIfReady();
    }

    public void setWaitAdDialog(GameWaiteAdDialog waitAdDialog) {
        this.waitAdDialog = waitAdDialog;
    }

    /**
     * Setting the listener checks readiness straight away, so a listener set after the ad is done
     * runs immediately.
     */
    public void setOnAdDisplayListener(OnAdDisplayListener listener) {
        this.onAdDisplayListener = listener;
        notifyIfReady();
    }

    public void setLaunchAllowed(boolean launchAllowed) {
        this.launchAllowed = launchAllowed;
        notifyIfReady();
    }

    /**
     * Restarts from now: a pending post is cancelled and an earlier watch no longer counts. A
     * negative displayTime counts as 0; for example, 5 posts displayOver after 5000 ms.
     */
    public void startDisplayTimer() {
        handler.removeCallbacks(displayOver);
        displayStart = SystemClock.elapsedRealtime();
        timerRunning = true;
        adWatched = false;
        handler.postDelayed(displayOver, Math.max(displayTime, 0) * 1000L);
    }

    public void stopDisplayTimer() {
        handler.removeCallbacks(displayOver);
        timerRunning = false;
    }

    /**
     * Also true when no timer runs, so before startDisplayTimer or after a stop the wait counts as
     * over. For example, started at 10000 ms with displayTime 3, it turns true at 13000 ms.
     */
    public boolean isDisplayTimeOver() {
        return adWatched || !timerRunning
                || SystemClock.elapsedRealtime() - displayStart >= Math.max(displayTime, 0) * 1000L;
    }

    private void onDisplayOver() {
        adWatched = true;
        notifyIfReady();
    }

    /**
     * The waiting launch runs once, when the ad is done and the launch is allowed.
     */
    private void notifyIfReady() {
        // The listener is cleared before it is called, so a later readiness check cannot run the
        // same launch twice.
        if (onAdDisplayListener == null || !launchAllowed || !isDisplayTimeOver()) {
            return;
        }
        OnAdDisplayListener listener = onAdDisplayListener;
        onAdDisplayListener = null;
        stopDisplayTimer();
        if (waitAdDialog != null && waitAdDialog.isAdded()) {
            waitAdDialog.dismissAllowingStateLoss();
        }
        waitAdDialog = null;
        listener.onAdDisplayOk();
    }
}
