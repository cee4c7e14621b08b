/*
 * Gets a player into a cloud game: enqueue asks the backend for a game; a 200 reply opens the game
 * screen at once, while a 201 stores the queue id and place, reports it and starts polling every
 * 10 seconds. Poll replies of 201 update the place; a 200 clears the queue state and starts a
 * 35-second countdown reported once a second through GameEventDispatcher. The queue id in
 * queueInfo is the shared state: nonzero means a place is held, so enqueue sends nothing, and
 * cancelQueue and a 400 poll error reset it to 0. Polling and the countdown share one Timer,
 * created by startPolling, so the countdown must follow polling.
 */
package com.bz.bzcloudlibrary.dialog;

import android.content.Context;
import android.content.Intent;

import com.bz.bzcloudlibrary.CloudConfig;
import com.bz.bzcloudlibrary.CloudGameApi;
import com.bz.bzcloudlibrary.HttpUtils.GsonUtils;
import com.bz.bzcloudlibrary.HttpUtils.RequestCallback;
import com.bz.bzcloudlibrary.entity.BzCloudBean;
import com.bz.bzcloudlibrary.entity.zjrx.GamePara;
import com.bz.bzcloudlibrary.entity.zjrx.GamePlayBean;
import com.bz.bzcloudlibrary.entity.zjrx.GamePlayQueueInfo;
import com.google.gson.JsonSyntaxException;
import com.zjrx.jyengine.JyConfig;
import com.zjrx.jyengine.WhaleCloud;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GameQueueManager {
    /**
     * Holds the queue grade plus the current queue id and place; an id of 0 means no place is
     * held.
     */
    private final GamePlayQueueInfo queueInfo;
    private final GamePara gamePara;
    /**
     * Null whenever no polling is running; checked to avoid starting a second poller.
     */
    private TimerTask pollTask;
    private Context context;
    /**
     * Created lazily by startPolling and reused for the countdown task.
     */
    private Timer pollTimer;
    private TimerTask countdownTask;
    /**
     * Read and decremented on the timer thread; startCountdown resets it to 35 before each
     * countdown.
     */
    int countdownSeconds = 30;
    /**
     * True while a cancel request is in flight; both cancel callbacks set it back to false.
     */
    boolean cancelling;
    private long expireTime;
    private String gameKey;
    /**
     * openId and duration are kept from the last enqueue so retryEnqueue can repeat it; before any
     * enqueue they are null and 0.
     */
    private String openId;
    private int duration;

    /**
     * gamePara is what requestGame sends and what the game screen receives as the gameInfo extra;
     * its queue grade is copied from queueInfo so both carry the same value.
     */
    public GameQueueManager(BzCloudBean gameInfo) {
        this.gameKey = gameInfo.getGameKey();
        this.expireTime = gameInfo.getExpireTime();
        queueInfo = new GamePlayQueueInfo();
        queueInfo.setQueue_grade(gameInfo.getQueueGrade());
        gamePara = new GamePara();
        gamePara.setGame_key(gameInfo.getGameKey());
        gamePara.setTitle(gameInfo.getTitle());
        gamePara.setModel_name(CloudConfig.modelName);
        gamePara.setQueue_grade(queueInfo.getQueue_grade());
        gamePara.setAble_queue(1);
        gamePara.setControllMode(gameInfo.getHandlerType());
    }

    // Once a slot is granted, reports the remaining seconds every second until the count drops below zero.
    private void startCountdown() {
        // Reset before the null check, so a second call while a countdown runs restarts it at 35
        // without adding a second task.
        countdownSeconds = 35;
        if (countdownTask == null) {
            countdownTask = new TimerTask() {
                @Override
                public void run() {
                    if (countdownSeconds < 0) {
                        this.cancel();
                        countdownTask = null;
                    } else {
                        GameEventDispatcher.notifyQueuePosition(200,countdownSeconds);
                        countdownSeconds--;
                    }
                }
            };
            // No delay and a one-second period: ticks at 0 to 35 s report 35 down to 0, and the
            // tick at 36 s finds -1 and cancels the task.
            pollTimer.schedule(countdownTask, 0, 1000);
        }
    }

    // Asks the server for the queue position every 10 seconds until the game can start.
    private void startPolling() {
        // A later 201 from enqueue must not start a second poller.
        if (pollTask != null) return;
        pollTask = new TimerTask() {
            @Override
            public void run() {
                if (gamePara != null) {
                    // The queue id is read on each tick, so an id updated by a 201 reply is sent
                    // on the next poll.
                    CloudGameApi.getInstance().queryQueue(context, queueInfo.getPlay_queue_id() ,gamePara.getGame_key(), queueInfo.getQueue_grade(), new RequestCallback<String>() {
                        @Override
                        public void onError(int errorCode, String s) {
                            // Only a 400 stops polling, and the place is gone, so the next
                            // enqueue asks anew. Other errors leave the task running, and the
                            // next tick tries again.
                            if (s.contains("status:400")) {
                                queueInfo.setPlay_queue_id(0);
                                GameEventDispatcher.notifyError(400,"\u53e6\u4e00\u8bbe\u5907\u5728\u540c\u4e00\u6e38\u620f\u4e2d!");
                                if (pollTask != null) {
                                    pollTask.cancel();
                                    pollTask = null;
                                }
                            }
                        }

                        @Override
                        public void onSuccess(String response, int id) {
                            try {
                                JSONObject o = new JSONObject(response);
                                int code = o.getInt("code");
                                // data is read before code is checked, so a reply without a data
                                // object throws and reports 2002 even when code is 200, and no
                                // countdown starts.
                                JSONObject data = o.getJSONObject("data");
                                if (code == 200) {
                                    // With the id cleared, a later enqueue or retryEnqueue during
                                    // the countdown sends a new game request instead of returning
                                    // early.
                                    queueInfo.setQueue_pos(0);
                                    queueInfo.setPlay_queue_id(0);
                                    startCountdown();
                                    if (pollTask != null) {
                                        pollTask.cancel();
                                        pollTask = null;
                                    }

                                } else if (code == 201) {
                                    // Still waiting: store the possibly changed id and place and
                                    // report the place; polling continues.
                                    queueInfo.setPlay_queue_id(data.getInt("play_queue_id"));
                                    queueInfo.setQueue_pos(data.getInt("queue_pos"));
                                    GameEventDispatcher.notifyQueuePosition(201, queueInfo.getQueue_pos());
                                }
                            } catch (JSONException e) {
                                // Parse failures are reported, but the task keeps running and the
                                // next tick polls again.
                                GameEventDispatcher.notifyError(2002,"\u6e38\u620f\u6392\u961f\u5f02\u5e38\uff01");
                            }
                        }
                    });
                }
            }
        };
        if (pollTimer == null) pollTimer = new Timer();
        // First poll 10 s after the 201 reply, then every 10 s.
        pollTimer.schedule(pollTask, 10 * 1000, 10 * 1000);
    }

    /**
     * Stops only the countdown reports; polling and the queue id are left as they are.
     */
    public void stopCountdown() {
        if (countdownTask!= null) {
            countdownTask.cancel();
            countdownTask = null;
        }
    }

    public void cancelQueue() {
        // Polling stops before the cancel request, so no later tick asks about the place being
        // given up.
        if (pollTask != null) {
            pollTask.cancel();
            pollTask = null;
        }
        // A cancel already in flight is reported as 2004, yet another cancel request is still sent
        // below.
        if (cancelling) {
            GameEventDispatcher.notifyError(2004,"--\u6b63\u5728\u53d6\u6d88\u6e38\u620f\u6392\u961f\uff01");
        }
        cancelling = true;
        // The id is read before it is cleared, so the request carries the held id while local
        // state already shows no place; with no place held, 0 is sent.
        int playQueueId = queueInfo.getPlay_queue_id();
        queueInfo.setPlay_queue_id(0);
        CloudGameApi.getInstance().cancelQueue(context, gamePara.getGame_key(), playQueueId, new RequestCallback() {
            @Override
            public void onSuccess(Object response, int id) {
                cancelling = false;
                GameEventDispatcher.notifyCancelled();
            }

            @Override
            public void onError(int errorCode, String message) {
                cancelling = false;
                GameEventDispatcher.notifyError(2003,"--\u53d6\u6d88\u6e38\u620f\u6392\u961f\u5931\u8d25\uff01\uff1acode:" + errorCode + "--msg:" + message);
            }
        });
    }
    public long getExpireTime() {
        return expireTime;
    }

    public String getGameKey() {
        return gameKey;
    }

    public void retryEnqueue() {
        // Repeats the stored openId and duration; it returns early like enqueue if a place is
        // still held.
        enqueue(openId, duration);
    }
    public void enqueue(String openId, int duration) {
        // The context is taken from CloudConfig on each call and reused by polling and cancelling.
        this.context = CloudConfig.context;
        this.openId = openId;
        this.duration = duration;
        gamePara.setClient_sid(openId);
        // A running countdown is stopped before the request, so the old grant stops being
        // reported.
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
        // A place is already held and polling follows it, so no second request is sent.
        if (queueInfo.getPlay_queue_id() != 0) {
            return;
        }


        CloudGameApi.getInstance().requestGame(context, gamePara, new RequestCallback<String>() {
            @Override
            public void onError(int errorCode, String s) {
                // 417 stops the running game without notifying listeners; 419 becomes error 419,
                // and anything else becomes 1001 with the raw error text appended.
                if (s.contains("status:417")) {
                    WhaleCloud.getInstance().stopGame();
                } else if (s.contains("status:419")) {
                    GameEventDispatcher.notifyError(419, "\u53e6\u4e00\u8bbe\u5907\u5728\u540c\u4e00\u6e38\u620f\u4e2d!");
                }else{
                    GameEventDispatcher.notifyError(1001, "\u6e38\u620f\u94fe\u63a5\u5931\u8d25\uff01" + s);
                }
            }

            @Override
            public void onSuccess(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // Read as a string so that on 200 the whole data text can go to the game
                    // screen as Play_token; on 201 it is read again as an object.
                    final String data = jsonObject.getString("data");
                    if (code == 200) {
                        GamePlayBean playBean = GsonUtils.fromJson(data, GamePlayBean.class);
                        gamePara.setSc_id(String.valueOf(playBean.scId));
                        // The grant tells when the player's cloud time runs out: the seconds left at the grant,
                        // the backend's allowance, are the seconds the game screen lets the player play (the
                        // nearer limit applies).
                        int left = (int) Math.max(1, playBean.expireTime - System.currentTimeMillis() / 1000);
                        Intent intent = new Intent(context, ZjrxGameActivity.class);
                        intent.putExtra("gameInfo", gamePara);
                        intent.putExtra("openId", openId);
                        intent.putExtra("Play_token", data);
                        // With expireTime 600 s ahead of now, left is 600: a duration of 900 or 0
                        // passes 600 and a duration of 300 passes 300. When expireTime is 0 or
                        // less, duration passes as given, and a time already past still gives left
                        // 1.
                        intent.putExtra("duration", playBean.expireTime > 0 && (duration == 0 || left < duration) ? left : duration);
                        // Android needs this flag to start an activity from a context that is not
                        // an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("start_game_mode", JyConfig.START_GAME_MODE.GAME_MODE_NORMAL);
                        context.startActivity(intent);
                    } else if (code == 201) {
                        JSONObject queueData = jsonObject.getJSONObject("data");
                        queueInfo.setPlay_queue_id(queueData.getInt("play_queue_id"));
                        queueInfo.setQueue_pos(queueData.getInt("queue_pos"));
                        GameEventDispatcher.notifyQueuePosition(201, queueInfo.getQueue_pos());
                        startPolling();

                    }else{
                        // Any other code is reported as 1003 with the code appended, and JSON or
                        // Gson parse failures as 1002.
                        GameEventDispatcher.notifyError(1003, "\u6e38\u620f\u94fe\u63a5\u5931\u8d25-status\uff1a"+code);
                    }
                } catch (JsonSyntaxException | JSONException e) {
                    GameEventDispatcher.notifyError(1002, "\u6e38\u620f\u94fe\u63a5\u5931\u8d25\uff01");
                }
            }
        });
    }
}
