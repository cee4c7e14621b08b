/*
 * Serves get and put requests from ContentResolver.call against one private SharedPreferences
 * file, multi_process_sp. The row-based provider methods only return null or 0. A put stores VALUE
 * from the request bundle under the key, with a type chosen by its runtime class. A get overwrites
 * VALUE in that same bundle when the key exists, so an absent key returns the caller's default
 * untouched.
 */
package io.melrevan.virtualapp.utils.multiProcessSp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

/**
 * Holds the SharedPreferences file of {@link MultiProcessSp} in the app's process and answers the
 * get/put calls of every process. A get hands back the stored value in place of the default in
 * the caller's bundle.
 */
public class MultiProcessSpProvider extends ContentProvider {

    static final String AUTHORITY_SUFFIX = ".multiprocesssp";
    static final String METHOD_GET = "get";
    static final String METHOD_PUT = "put";
    static final String VALUE = "value";
    private static final String FILE_NAME = "multi_process_sp";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String key, Bundle extras) {
        SharedPreferences prefs = getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The request bundle is reused as the reply, so any other entries the caller put in it
        // come back too.
        Bundle result = extras == null ? new Bundle() : extras;
        Object value = result.get(VALUE);
        if (METHOD_PUT.equals(method)) {
            SharedPreferences.Editor editor = prefs.edit();
            if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value == null) {
                editor.remove(key);
            } else {
                // Any other type, such as a Float, is stored as its toString text.
                editor.putString(key, value.toString());
            }
            // commit writes synchronously, so the change is on disk before the caller's call
            // returns.
            editor.commit();
        } else if (METHOD_GET.equals(method) && prefs.contains(key)) {
            Object stored = prefs.getAll().get(key);
            if (stored instanceof Boolean) {
                result.putBoolean(VALUE, (Boolean) stored);
            } else if (stored instanceof Integer && value instanceof Long) {
                result.putLong(VALUE, (Integer) stored);
            } else if (stored instanceof Integer) {
                result.putInt(VALUE, (Integer) stored);
            } else if (stored instanceof Long) {
                result.putLong(VALUE, (Long) stored);
            } else if (stored != null) {
                result.putString(VALUE, stored.toString());
            }
        }
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
