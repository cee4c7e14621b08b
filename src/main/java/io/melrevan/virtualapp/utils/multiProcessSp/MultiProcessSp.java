package io.melrevan.virtualapp.utils.multiProcessSp;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import io.melrevan.virtualapp.AppGlobals;

/**
 * Preferences shared between the app and the plugin processes: every read and write goes through
 * {@link MultiProcessSpProvider}, which holds the one SharedPreferences file in the app's process.
 */
public class MultiProcessSp {

    private static final MultiProcessSp INSTANCE = new MultiProcessSp();
    private Context mContext;

    public static MultiProcessSp getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        INSTANCE.mContext = context.getApplicationContext();
    }

    /**
     * The provider's reply may be null, so an empty Bundle stands in and the typed getters fall
     * back to their default.
     */
    private Bundle call(String method, String key, Bundle extras) {
        if (mContext == null) {
            init(AppGlobals.getApplication());
        }
        Uri uri = Uri.parse("content://" + mContext.getPackageName() + MultiProcessSpProvider.AUTHORITY_SUFFIX);
        Bundle result = mContext.getContentResolver().call(uri, method, key, extras);
        return result == null ? new Bundle() : result;
    }

    /**
     * The default travels in the request bundle so the provider can see its type. That is how a
     * stored int read through getLong comes back as a long.
     */
    private Bundle get(String key, Bundle defValue) {
        return call(MultiProcessSpProvider.METHOD_GET, key, defValue);
    }

    private void put(String key, Bundle value) {
        call(MultiProcessSpProvider.METHOD_PUT, key, value);
    }

    public String getString(String key, String defValue) {
        Bundle def = new Bundle();
        def.putString(MultiProcessSpProvider.VALUE, defValue);
        // The default is passed again because the reply may lack the key or hold another type
        // under it; Bundle then returns the default.
        return get(key, def).getString(MultiProcessSpProvider.VALUE, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        Bundle def = new Bundle();
        def.putBoolean(MultiProcessSpProvider.VALUE, defValue);
        return get(key, def).getBoolean(MultiProcessSpProvider.VALUE, defValue);
    }

    public long getLong(String key, long defValue) {
        Bundle def = new Bundle();
        def.putLong(MultiProcessSpProvider.VALUE, defValue);
        return get(key, def).getLong(MultiProcessSpProvider.VALUE, defValue);
    }

    public void putString(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(MultiProcessSpProvider.VALUE, value);
        put(key, bundle);
    }

    public void putBoolean(String key, boolean value) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(MultiProcessSpProvider.VALUE, value);
        put(key, bundle);
    }

    public void putLong(String key, long value) {
        Bundle bundle = new Bundle();
        bundle.putLong(MultiProcessSpProvider.VALUE, value);
        put(key, bundle);
    }

    public void putInt(String key, int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(MultiProcessSpProvider.VALUE, value);
        put(key, bundle);
    }
}
