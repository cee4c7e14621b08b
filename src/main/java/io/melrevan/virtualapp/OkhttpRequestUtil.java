/*
 * Sends store API calls through one lazily built OkHttpClient. get and post merge the caller's
 * params with BaseParams.params into a query or a form body, send reports onStart and enqueues the
 * call, and deliver posts the result to the main thread. A network failure or an unreadable body
 * reaches handleResponse as JsonHttpCallback.NO_CONNECTION with a null body; any HTTP status,
 * error codes included, arrives with its real code and body text.
 */
package io.melrevan.virtualapp;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.melrevan.virtualapp.http.JsonHttpCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Store API requests: url = base + path, base = AppConfig.primaryBaseUrl when set, else
 * AppConfig.RELEASE_HOST. GET puts the params in the query, POST sends them form-encoded; the common
 * params of BaseParams.params go along with both. Answers reach the callback on the main thread.
 */
public class OkhttpRequestUtil {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Every request passes this same id to onStart and handleResponse, so the id cannot tell
     * concurrent calls apart.
     */
    private static final int REQUEST_ID = 0;
    private static OkHttpClient client;

    /**
     * synchronized so racing first calls still build a single client; the timeouts are read only
     * at build time, so a later change to AppConfig.TIMEOUT_SECONDS has no effect.
     */
    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(AppConfig.TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(AppConfig.TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    public static String getBaseUrl() {
        // Read on every request, so a new primaryBaseUrl applies to the next call; a null or empty
        // value falls back to RELEASE_HOST.
        return TextUtils.isEmpty(AppConfig.primaryBaseUrl) ? AppConfig.RELEASE_HOST : AppConfig.primaryBaseUrl;
    }

    public static <T> void get(Context context, String url, Map<String, ?> params, JsonHttpCallback<T> callback) {
        // HttpUrl.get throws IllegalArgumentException for a URL it cannot parse, and that happens
        // before onStart is called.
        HttpUrl.Builder builder = HttpUrl.get(getUrl(url)).newBuilder();
        for (Map.Entry<String, String> entry : allParams(params).entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        send(new Request.Builder().url(builder.build()).get().build(), callback);
    }

    public static <T> void post(Context context, String url, Map<String, ?> params, JsonHttpCallback<T> callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : allParams(params).entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        send(new Request.Builder().url(getUrl(url)).post(form.build()).build(), callback);
    }

    private static String getUrl(String path) {
        return path.startsWith("http://") || path.startsWith("https://") ? path : getBaseUrl() + path;
    }

    private static Map<String, String> allParams(Map<String, ?> params) {
        Map<String, String> all = new LinkedHashMap<>();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // Null values are skipped rather than sent as "null"; other values go through
                // String.valueOf, e.g. 3 becomes "3".
                if (entry.getValue() != null) {
                    all.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        if (!TextUtils.isEmpty(BaseParams.params)) {
            // The leading "?" makes Uri read the stored string as a query and decode its values; a
            // common param is added only when the caller gave no key of that name, so the caller's
            // value wins.
            Uri common = Uri.parse("?" + BaseParams.params);
            for (String name : common.getQueryParameterNames()) {
                if (!all.containsKey(name)) {
                    all.put(name, common.getQueryParameter(name));
                }
            }
        }
        return all;
    }

    private static <T> void send(Request request, final JsonHttpCallback<T> callback) {
        if (callback != null) {
            // Runs synchronously on the caller's thread, before the call is queued.
            callback.onStart(REQUEST_ID);
        }
        final Application app = AppGlobals.getApplication();
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(app, callback, JsonHttpCallback.NO_CONNECTION, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body after reading it, releasing the connection; a
                // missing body is delivered as an empty string.
                try (ResponseBody body = response.body()) {
                    deliver(app, callback, response.code(), body == null ? "" : body.string());
                } catch (IOException e) {
                    deliver(app, callback, JsonHttpCallback.NO_CONNECTION, null);
                }
            }
        });
    }

    /** An answer that comes after the Application that asked for it has ended or been replaced is dropped. */
    private static <T> void deliver(Application app, JsonHttpCallback<T> callback, int httpCode, String body) {
        if (callback != null) {
            MAIN_HANDLER.post(() -> {
                // Compared on the main thread when the posted task runs, so an Application
                // replaced between the answer and the post is also caught.
                if (AppGlobals.getApplication() == app) {
                    callback.handleResponse(httpCode, body, REQUEST_ID);
                }
            });
        }
    }
}
