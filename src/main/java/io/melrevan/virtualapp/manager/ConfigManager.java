/*
 * Fetches the server config entries and keeps each entry's value and url in preferences, under
 * keys built from its id, so reads need no network and last across restarts. Only a successful
 * answer overwrites stored values; a failed request leaves the last known ones.
 */
package io.melrevan.virtualapp.manager;

import android.app.Application;

import org.json.JSONArray;
import org.json.JSONObject;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.http.JsonHttpCallback;
import io.melrevan.virtualapp.utils.PreferenceHelper;

import java.util.HashMap;

/**
 * 服务端配置。init loads the config list ([{"id": int, "value": string, "url": string}, ...]) and keeps each value
 * in preferences, so getConfig answers the last known value, "" when the id was never sent.
 */
public class ConfigManager {

    /**
     * Key = prefix + id; for example, id 7 is stored under server_config_7 and
     * server_config_url_7.
     */
    private static final String KEY_PREFIX = "server_config_";
    private static final String URL_PREFIX = "server_config_url_";
    private static volatile ConfigManager instance;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    public void init(Application application) {
        OkhttpRequestUtil.get(application, ServiceInterface.getConfig, new HashMap<String, Object>(),
                new JsonHttpCallback<String>(application, String.class) {
                    @Override
                    public void onSuccess(String response, int id) {
                        saveConfigs(response);
                    }
                });
    }

    /**
     * An item without an integer id throws, which ends the loop: items before it stay saved, and
     * items after it are skipped.
     */
    void saveConfigs(String json) {
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // A missing value or url is stored as an empty string, overwriting any older one.
                PreferenceHelper.getInstance().putString(KEY_PREFIX + item.getInt("id"), item.optString("value", ""));
                PreferenceHelper.getInstance().putString(URL_PREFIX + item.getInt("id"), item.optString("url", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null from preferences becomes "".
     */
    public String getConfig(int id) {
        String value = PreferenceHelper.getInstance().getString(KEY_PREFIX + id);
        return value == null ? "" : value;
    }

    /**
     * The page an entry links to (its "url").
     */
    public String getUrl(int id) {
        String url = PreferenceHelper.getInstance().getString(URL_PREFIX + id);
        return url == null ? "" : url;
    }
}
