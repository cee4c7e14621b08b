/*
 * Posts form-encoded requests to the cloud-game backend through one OkHttpClient; each request
 * gets device_id added and leaves out null parameters. Responses arrive on OkHttp's threads, and
 * deliver reposts them to the main looper. Only requestGame keeps its Call, so handleError can
 * cancel that one request, and a cancelled call reports nothing.
 */
package com.bz.bzcloudlibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bz.bzcloudlibrary.HttpUtils.RequestCallback;
import com.bz.bzcloudlibrary.entity.zjrx.GamePara;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Client of the cloud-game backend (paths cloudgame/*, on the app's base URL). A 200 HTTP answer
 * hands the raw {code,msg,data} body to onSuccess; any other answer, or no connection, calls
 * onError with "status:CODE" in its message. Callbacks run on the main thread.
 */
public class CloudGameApi {
    /**
     * A single shared instance, so all callers share gameCall.
     */
    private static final CloudGameApi INSTANCE = new CloudGameApi();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Connect and read each give up after 15 seconds; the timeout reaches onFailure and becomes
     * onError with code -1.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();
    /** The game request in flight; an error ends the link attempt, so handleError drops it. */
    private Call gameCall;

    public static CloudGameApi getInstance() {
        return INSTANCE;
    }

    /**
     * The form keys match the field names, except controllMode, which is sent as controll_mode.
     * The returned Call replaces any earlier one, so handleError only cancels the latest game
     * request.
     */
    public void requestGame(Context context, GamePara para, RequestCallback<String> callback) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("game_key", para.getGame_key());
        p.put("title", para.getTitle());
        p.put("model_name", para.getModel_name());
        p.put("queue_grade", para.getQueue_grade());
        p.put("able_queue", para.getAble_queue());
        p.put("controll_mode", para.getControllMode());
        p.put("client_sid", para.getClient_sid());
        gameCall = post("cloudgame/request", p, callback);
    }

    public void queryQueue(Context context, int playQueueId, String gameKey, int queueGrade, RequestCallback<String> callback) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("play_queue_id", playQueueId);
        p.put("game_key", gameKey);
        p.put("queue_grade", queueGrade);
        // This Call is not kept, so handleError cannot cancel it.
        post("cloudgame/queue", p, callback);
    }

    public void cancelQueue(Context context, String gameKey, int playQueueId, RequestCallback callback) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("game_key", gameKey);
        p.put("play_queue_id", playQueueId);
        post("cloudgame/cancel", p, callback);
    }

    /** The game of that slot has ended after playSeconds: the backend counts them against the player's time. */
    public void stopGame(String scId, int playSeconds) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("sc_id", scId);
        p.put("play_time", playSeconds);
        // With a null callback, deliver returns at once, so the outcome is never reported.
        post("cloudgame/stop", p, null);
    }

    /**
     * Copies the field to a local before cancelling; after the cancel, onFailure sees isCanceled
     * and stays silent.
     */
    public void handleError() {
        Call call = gameCall;
        if (call != null) {
            call.cancel();
            gameCall = null;
        }
    }

    private Call post(String path, Map<String, Object> params, final RequestCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        // Writes into the caller's own map; if CloudConfig.deviceId is null, the key is skipped
        // like any other null value.
        params.put("device_id", CloudConfig.deviceId);
        for (Map.Entry<String, Object> e : params.entrySet()) {
            // Null values are left out instead of being sent as the text "null"; other values go
            // through String.valueOf, so queue_grade 3 becomes "3".
            if (e.getValue() != null) {
                form.add(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        Request request = new Request.Builder().url(OkhttpRequestUtil.getBaseUrl() + path).post(form.build()).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // A call cancelled by handleError ends silently; any other I/O failure reports
                // code -1.
                if (!c.isCanceled()) {
                    deliver(callback, -1, "status:-1 " + e.getMessage(), false);
                }
            }

            @Override
            public void onResponse(Call c, Response response) {
                // try-with-resources closes the body on every path; a missing body is treated as
                // an empty string.
                try (ResponseBody body = response.body()) {
                    String text = body == null ? "" : body.string();
                    // Only HTTP 200 counts as success; the code inside the JSON is left for the
                    // caller to read. A 404, for example, becomes onError(404, "status:404 "
                    // followed by the body).
                    if (response.code() == 200) {
                        deliver(callback, 200, text, true);
                    } else {
                        deliver(callback, response.code(), "status:" + response.code() + " " + text, false);
                    }
                } catch (IOException e) {
                    // Reading the body can fail after the status is known; that failure is
                    // reported like a lost connection.
                    deliver(callback, -1, "status:-1 " + e.getMessage(), false);
                }
            }
        });
        return call;
    }

    @SuppressWarnings("unchecked")
    private void deliver(RequestCallback callback, int code, String text, boolean ok) {
        if (callback == null) {
            return;
        }
        mainHandler.post(() -> {
            if (ok) {
                // The id argument is always 0.
                callback.onSuccess(text, 0);
            } else {
                callback.onError(code, text);
            }
        });
    }
}
