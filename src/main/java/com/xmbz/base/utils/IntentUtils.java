/*
 * Builds an explicit intent for the target class, copies the extras into it and starts it. A Map
 * is first turned into a Bundle by toBundle. The public aliases only pick one of the three core
 * methods, passing null where they take no extras.
 */
package com.xmbz.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.util.Map;

/**
 * Starts screens with extras from a Bundle or a Map. The callers name the same jobs differently
 * (start, startActivity, startWithParams, openWithParams...); each name ends in one of the
 * three methods {@link #startActivity(Context, Class, Bundle)}, {@link #startActivity(Context, Class, Map)}
 * and {@link #startActivityForResult(Activity, Class, Map, int)}.
 */
public class IntentUtils {

    public static void startActivity(Context context, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Starting an activity from a context that is not an Activity, such as the Application,
        // needs FLAG_ACTIVITY_NEW_TASK; an Activity context starts the screen in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivity(Context context, Class<?> cls, Map<String, ?> params) {
        startActivity(context, cls, toBundle(params));
    }

    /**
     * The result comes back to activity.onActivityResult with requestCode; a null map gives an
     * intent whose extras bundle is empty.
     */
    public static void startActivityForResult(Activity activity, Class<?> cls, Map<String, ?> params, int requestCode) {
        Intent intent = new Intent(activity, cls);
        intent.putExtras(toBundle(params));
        activity.startActivityForResult(intent, requestCode);
    }

    /** Map values become extras of their own type; other objects are skipped. */
    static Bundle toBundle(Map<String, ?> params) {
        Bundle bundle = new Bundle();
        // Null params give an empty Bundle, so callers can pass the result to putExtras without
        // checking it.
        if (params == null) {
            return bundle;
        }
        for (Map.Entry<String, ?> e : params.entrySet()) {
            Object v = e.getValue();
            String k = e.getKey();
            // The order of checks matters: String and the boxed numbers are also Serializable, and
            // a Parcelable may be Serializable too, so the typed checks come first. For example,
            // {"id": 5, "tags": an ArrayList} becomes putInt for id and putSerializable for tags.
            // Null values and objects that are neither Parcelable nor Serializable are dropped
            // without notice.
            if (v instanceof String) bundle.putString(k, (String) v);
            else if (v instanceof Integer) bundle.putInt(k, (Integer) v);
            else if (v instanceof Boolean) bundle.putBoolean(k, (Boolean) v);
            else if (v instanceof Long) bundle.putLong(k, (Long) v);
            else if (v instanceof Float) bundle.putFloat(k, (Float) v);
            else if (v instanceof Double) bundle.putDouble(k, (Double) v);
            else if (v instanceof Parcelable) bundle.putParcelable(k, (Parcelable) v);
            else if (v instanceof Serializable) bundle.putSerializable(k, (Serializable) v);
        }
        return bundle;
    }

    public static void startActivity(Context context, Class<?> cls) {
        startActivity(context, cls, (Bundle) null);
    }

    public static void start(Context context, Class<?> cls) {
        startActivity(context, cls, (Bundle) null);
    }

    public static void openActivity(Fragment fragment, Class<?> cls) {
        // requireActivity throws IllegalStateException when the fragment is not attached to an
        // activity.
        startActivity(fragment.requireActivity(), cls, (Bundle) null);
    }

    public static void startWithBundle(Context context, Class<?> cls, Bundle extras) {
        startActivity(context, cls, extras);
    }

    public static void startActivityWithBundle(Context context, Class<?> cls, Bundle extras) {
        startActivity(context, cls, extras);
    }

    public static void startWithParams(Context context, Class<?> cls, Map<String, ?> params) {
        startActivity(context, cls, params);
    }

    public static void startActivityWithParams(Context context, Class<?> cls, Map<String, ?> params) {
        startActivity(context, cls, params);
    }

    public static void startActivityWithMap(Context context, Class<?> cls, Map<String, ?> params) {
        startActivity(context, cls, params);
    }

    public static void openWithParams(Context context, Class<?> cls, Map<String, ?> params) {
        startActivity(context, cls, params);
    }

    public static void startForResult(Activity activity, Class<?> cls, int requestCode) {
        // With no params the intent gets an empty extras bundle, because toBundle returns one for
        // null.
        startActivityForResult(activity, cls, null, requestCode);
    }

    public static void startForResultWithParams(Activity activity, Class<?> cls, Map<String, ?> params, int requestCode) {
        startActivityForResult(activity, cls, params, requestCode);
    }
}
