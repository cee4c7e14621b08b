/*
 * Fans out cloud-game events to every registered listener, each notify method handing the delivery
 * to the shared ThreadPool so the caller returns at once and listeners run on a pool thread. All
 * methods share one static copy-on-write list: addListener skips a listener already present, and
 * clearListeners empties it. Only notifyError does more than forward: after the listeners it calls
 * CloudGameApi's handleError on the same pool thread.
 */
package com.bz.bzcloudlibrary.dialog;

import android.content.Intent;

import bzdevicesinfo.ThreadPool;

import com.bz.bzcloudlibrary.CloudGameApi;
import com.bz.bzcloudlibrary.CloudGameListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GameEventDispatcher {

    /**
     * All members are static, so instances are never needed.
     */
    private GameEventDispatcher() {
    }

    /**
     * Shared by every notify method and read on pool threads; a delivery walks the list as it was
     * when the delivery began, so adding or clearing meanwhile is safe.
     */
    private static List<CloudGameListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * contains uses equals, so a listener already present is not added again and receives each
     * event once, not twice.
     */
    public static void addListener(CloudGameListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void notifyCancelled() {
        // The list is read when the task runs, not when notify is called, so a listener added in
        // between still receives this event.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (CloudGameListener listener : listeners) {
                    listener.onCancelled();
                }
            }
        });

    }

    /**
     * The size check only skips clearing an empty list; a delivery already iterating keeps its
     * snapshot and still reaches the listeners it started with.
     */
    public static void clearListeners() {
        if (listeners.size() > 0) {
            listeners.clear();
        }
    }

    /**
     * The meaning of position depends on code: GameQueueManager sends 201 with the place in the
     * queue and 200 with the countdown seconds left.
     */
    public static void notifyQueuePosition(final int code,final  int position) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (CloudGameListener listener : listeners) {
                    listener.onQueuePosition(code, position);
                }
            }
        });
    }

    public static void notifyQueueReady() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (CloudGameListener listener : listeners) {
                    listener.onQueueReady();
                }
            }
        });
    }

    /**
     * A listener that throws ends the loop, so later listeners and handleError are skipped for
     * that error.
     */
    public static void notifyError(final int code, final String message) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (CloudGameListener listener : listeners) {
                    listener.onError(code, message);
                }
                // Runs once per error, after every listener has seen it.
                CloudGameApi.getInstance().handleError();
            }
        });
    }

    public static void notifyGameBegin() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (CloudGameListener listener : listeners) {
                    listener.onGameBegin();
                }
            }
        });

    }
    public static void notifyStatus(final int status) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (CloudGameListener listener : listeners) listener.onStatus(status);
            }
        });


    }
    public static void notifyMessage(final String type, final String message) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (CloudGameListener listener : listeners) listener.onMessage(type,message);
            }
        });

    }
    /**
     * The same Intent object is handed to each listener in turn.
     */
    public static void notifyActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (CloudGameListener listener : listeners) listener.onActivityResult(requestCode, resultCode, intent);
            }
        });

    }

    public static void notifyCode(final int code) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (CloudGameListener listener : listeners) listener.onCode(code);
            }
        });
    }

}
