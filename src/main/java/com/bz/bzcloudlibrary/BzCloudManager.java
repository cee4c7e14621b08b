/*
 * Connects the app to the cloud-play flow. startGame stores the BzCloudCallback, registers one
 * shared CloudGameListener with GameEventDispatcher and keeps one GameQueueManager per game key,
 * so starting the same game again reuses its queue session. Dispatcher events are reposted to the
 * main looper and forwarded to the callback set by the latest startGame. cancelQueue and
 * abandonGame act on that session, while exitGame goes straight to the streaming engine.
 */
package com.bz.bzcloudlibrary;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.bz.bzcloudlibrary.dialog.GameEventDispatcher;
import com.bz.bzcloudlibrary.dialog.GameQueueManager;
import com.bz.bzcloudlibrary.entity.BzCloudBean;
import com.zjrx.jyengine.WhaleCloud;

/**
 * The app's door to cloud play: starts a game (queueing when the backend is full), cancels or
 * abandons the queue and exits a running game. It listens to GameEventDispatcher and turns its
 * events into BzCloudCallback calls on the main thread.
 */
public class BzCloudManager {
    /** GameEventDispatcher.notifyMessage types sent by the game screen. */
    public static final String MSG_SHARE = "share";
    public static final String MSG_ONLINE_TIME = "onlineTime";
    public static final String MSG_VALID_TIME = "validTime";
    /** GameEventDispatcher.notifyCode: the player asked to buy cloud time. */
    public static final int CODE_BUY_VIP = 100;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static GameQueueManager queueManager;
    private static BzCloudCallback callback;

    /**
     * Every startGame call shares this listener. It reads the callback field when each event runs,
     * so events reach the most recent callback. onQueueReady and onStatus are dropped.
     */
    private static final CloudGameListener LISTENER = new CloudGameListener() {
        @Override
        public void onCancelled() {
            post(() -> callback.onQueueCancel());
        }

        @Override
        public void onQueuePosition(int code, int position) {
            post(() -> callback.onQueueStatus(code, position));
        }

        @Override
        public void onQueueReady() {
        }

        @Override
        public void onError(int code, String message) {
            post(() -> callback.onError(code, message));
        }

        @Override
        public void onGameBegin() {
            post(() -> callback.onGameBegin());
        }

        @Override
        public void onStatus(int status) {
        }

        @Override
        public void onMessage(String type, String message) {
            post(() -> {
                // Only these three types reach the app; any other type is ignored. Online and
                // valid times must be decimal integer text, as ZjrxGameActivity sends them, e.g.
                // "2" after 120 seconds of play.
                if (MSG_SHARE.equals(type)) {
                    // The message carries the game key, and the type passed on is always "share".
                    callback.onShare(message, type);
                } else if (MSG_ONLINE_TIME.equals(type)) {
                    callback.onOnlineTime(Integer.parseInt(message));
                } else if (MSG_VALID_TIME.equals(type)) {
                    callback.onValidTime(Integer.parseInt(message));
                }
            });
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent intent) {
            post(() -> callback.onActivityResult(requestCode, resultCode, intent));
        }

        @Override
        public void onCode(int code) {
            if (code == CODE_BUY_VIP) {
                post(() -> callback.onBuyVip());
            }
        }
    };

    /**
     * The null check runs inside the posted Runnable, so an event queued before startGame swaps
     * the callback goes to whichever callback is set when the Runnable runs.
     */
    private static void post(Runnable r) {
        MAIN.post(() -> {
            if (callback != null) {
                r.run();
            }
        });
    }

    /**
     * A new game gets a new queue session; the same game reuses its session (a held place is
     * not requested twice). The remaining time passed to the game screen comes from the bean's
     * expireTime (seconds since the epoch, 0 when unlimited).
     */
    public static void startGame(BzCloudBean bean, BzCloudCallback cloudCallback) {
        callback = cloudCallback;
        GameEventDispatcher.addListener(LISTENER);
        // String.valueOf turns a null key into "null", so the comparison never throws; a different
        // key replaces the session after stopping the old session's countdown.
        if (queueManager == null || !String.valueOf(bean.getGameKey()).equals(queueManager.getGameKey())) {
            if (queueManager != null) {
                queueManager.stopCountdown();
            }
            queueManager = new GameQueueManager(bean);
        }
        // Seconds left before expiry: an expireTime of 1,000,600 with a clock of 1,000,000 seconds
        // gives 600. Math.max keeps the passed value from going negative, and an expireTime of 0
        // sends 0.
        long left = queueManager.getExpireTime() - System.currentTimeMillis() / 1000;
        queueManager.enqueue(bean.getClientSid(), queueManager.getExpireTime() > 0 ? (int) Math.max(0, left) : 0);
    }

    public static void cancelQueue() {
        if (queueManager != null) {
            queueManager.cancelQueue();
        }
    }

    /** The player let the granted slot go: the countdown stops and the slot is left unclaimed. */
    public static void abandonGame() {
        if (queueManager != null) {
            queueManager.stopCountdown();
        }
    }

    /** Ends the running game; the game screen closes when the engine reports the stop. */
    public static void exitGame() {
        // Unlike abandonGame, this calls the engine directly and leaves the queue session alone.
        WhaleCloud.getInstance().stopGame();
    }
}
