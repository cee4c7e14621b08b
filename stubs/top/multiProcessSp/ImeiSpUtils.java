/*
 * Stand-in for the virtual engine's IMEI switch store (top.multiProcessSp.ImeiSpUtils): values are
 * kept in the app's shared preferences.
 */
package top.multiProcessSp;

import android.content.Context;
import android.content.SharedPreferences;

import top.niunaijun.blackbox.BlackBoxCore;

public class ImeiSpUtils {

    private static final ImeiSpUtils sInstance = new ImeiSpUtils();

    public static ImeiSpUtils getInstance() {
        return sInstance;
    }

    private SharedPreferences prefs() {
        return BlackBoxCore.getContext().getSharedPreferences("imei_sp", Context.MODE_PRIVATE);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }
}
