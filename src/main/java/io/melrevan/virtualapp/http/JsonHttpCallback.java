/*
 * Turns one HTTP answer into exactly one result hook followed by onFinish. handleResponse is the
 * only entry: it checks the HTTP code, parses the body as a JSON object, and converts data into
 * the type fixed at construction only when status is 1. It then dispatches, so subclasses override
 * hooks and never parse.
 */
package io.melrevan.virtualapp.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

/**
 * Answer of a store API request, read from the envelope {"status": int, "message": string, "data": any}.
 * status 1 → onSuccess(data, id), 2 → onNoData, other → onFailure; no connection (code -1) or an HTTP
 * status other than 200 → onError. onStart runs before the request, onFinish after every answer; all
 * hooks run on the main thread.
 */
public abstract class JsonHttpCallback<T> {

    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_NO_DATA = 2;
    public static final int NO_CONNECTION = -1;
    private static final Gson GSON = new Gson();

    protected Context mContext;
    private final Type mType;

    public JsonHttpCallback(Context context, Type type) {
        mContext = context;
        mType = type;
    }

    public void onStart(int id) {
    }

    public abstract void onSuccess(T response, int id);

    /**
     * No data for the request; unless overridden it is reported as a failure.
     */
    public void onNoData(int code, String message) {
        onFailure(code, message);
    }

    public void onFailure(int code, String message) {
    }

    public void onError(int code, String message) {
    }

    public void onFinish(int id) {
    }

    /**
     * Reads an HTTP answer (httpCode -1 when there was no connection) and calls the matching hook.
     */
    public final void handleResponse(int httpCode, String body, int id) {
        try {
            // Any code but 200, including -1, skips parsing and goes to onError with that code.
            if (httpCode != 200) {
                onError(httpCode, httpCode == NO_CONNECTION ? "网络连接失败，请检查网络" : "服务器异常(" + httpCode + ")");
                return;
            }
            JsonObject json;
            T data = null;
            // Only parsing is caught here: a body that is not a JSON object, a non-numeric status,
            // or data that does not fit mType ends in onError(200, ...). An exception thrown by a
            // result hook is not caught, and onFinish still runs.
            try {
                json = JsonParser.parseString(body).getAsJsonObject();
                if (json.has("status") && json.get("status").getAsInt() == STATUS_SUCCESS) {
                    data = parse(json.get("data"));
                }
            } catch (RuntimeException e) {
                onError(httpCode, "数据解析失败");
                return;
            }
            // A missing status reads as 0 and goes to onFailure. For example,
            // {"status":2,"message":"empty"} calls onNoData(2, "empty"), which by default becomes
            // onFailure(2, "empty").
            int status = json.has("status") ? json.get("status").getAsInt() : 0;
            JsonElement message = json.get("message");
            String msg = message == null || message.isJsonNull() ? "" : message.getAsString();
            if (status == STATUS_SUCCESS) {
                onSuccess(data, id);
            } else if (status == STATUS_NO_DATA) {
                onNoData(status, msg);
            } else {
                onFailure(status, msg);
            }
        } finally {
            onFinish(id);
        }
    }

    @SuppressWarnings("unchecked")
    private T parse(JsonElement data) {
        // String results keep data as text: absent or null gives "", a primitive gives its value
        // (5 gives "5"), and an object or array gives its JSON text.
        if (mType == String.class) {
            if (data == null || data.isJsonNull()) {
                return (T) "";
            }
            return (T) (data.isJsonPrimitive() ? data.getAsString() : data.toString());
        }
        return data == null ? null : GSON.fromJson(data, mType);
    }
}
