/*
 * Keeps device-info state in the private bz_device_info preferences: a generated id, the app id
 * and key from init, the mode flag and per-event counters. Whenever a listener is given, init and
 * sendEvent call its Success with the stored id synchronously.
 */
package bzdevicesinfo;

import android.content.Context;
import android.content.SharedPreferences;

import com.bz.devieceinfomod.bean.BzSdkInitListener;
import com.bz.devieceinfomod.bean.EventEnum;

import java.util.UUID;

/**
 * The device-info module: a device id made once and kept, and the events sent, counted in the
 * app's own preferences.
 */
public class DeviceInfoCore {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("bz_device_info", Context.MODE_PRIVATE);
    }

    public static String getBzId(Context context) {
        SharedPreferences sp = prefs(context);
        // The first call generates a 32-character hex id (a random UUID without dashes) and stores
        // it. apply writes to disk asynchronously but updates the in-memory prefs at once, so
        // later calls get the same id.
        String id = sp.getString("bz_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("bz_id", id).apply();
        }
        return id;
    }

    public static void init(Context context, String appId, String appKey, BzSdkInitListener listener) {
        prefs(context).edit().putString("app_id", appId).putString("app_key", appKey).apply();
        if (listener != null) {
            listener.Success(getBzId(context));
        }
    }

    public static void applyMode(Context context) {
        prefs(context).edit().putBoolean("release", DeviceConfig.isRelease()).apply();
    }

    public static void sendEvent(Context context, EventEnum event, String appId, BzSdkInitListener listener) {
        SharedPreferences sp = prefs(context);
        String key = "event_" + event.name();
        // Increments a counter under event_ plus the constant's name and stamps the current time
        // under that key plus _time; for example, a third send stores 3.
        sp.edit().putInt(key, sp.getInt(key, 0) + 1).putLong(key + "_time", System.currentTimeMillis()).apply();
        if (listener != null) {
            listener.Success(getBzId(context));
        }
    }

}
