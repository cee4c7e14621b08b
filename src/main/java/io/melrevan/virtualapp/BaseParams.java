/*
 * Static values filled at startup and read by others. init reads the manifest meta-data and the
 * package version, then builds params, the encoded query string that OkhttpRequestUtil parses and
 * adds to every request. initDeviceIds stores the Android ID in deviceImei. Nothing here runs by
 * itself, so until init is called params stays empty and requests carry no common params.
 */
package io.melrevan.virtualapp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Parameters common to the app: channel, SDK keys and device ids. {@link #params} is the query
 * string of the common request params that OkhttpRequestUtil sends with every request.
 */
public class BaseParams {

    public static String channel = "";
    public static String umengAppKey = "";
    public static String defaultUmengAppKey = "";
    public static String buglyAppId = "";
    public static String brand = Build.BRAND;
    public static String deviceImei = "";
    public static String deviceInfoToken = "";
    public static boolean oneKeyLoginReady;
    public static String params = "";

    /**
     * Reads channel and keys from the manifest's meta-data (channel "official" when none is given)
     * and builds {@link #params}.
     */
    public static void init(Context context) {
        Bundle meta = null;
        String version = "";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            meta = info.metaData;
            version = pm.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // A missing package or meta-data block leaves meta null; the empty Bundle lets every
        // lookup below fall back to its default instead of throwing.
        if (meta == null) {
            meta = new Bundle();
        }
        channel = meta.getString("UMENG_CHANNEL", "official");
        umengAppKey = meta.getString("UMENG_APPKEY", "");
        // Falls back to umengAppKey, so with no UMENG_APPKEY_DEFAULT entry both fields hold the
        // same key.
        defaultUmengAppKey = meta.getString("UMENG_APPKEY_DEFAULT", umengAppKey);
        buglyAppId = meta.getString("BUGLY_APPID", "");
        brand = Build.BRAND;
        // Uri.Builder percent-encodes each value, e.g. channel official, brand X and version 1.0
        // give channel=official&brand=X&version=1.0; a null versionName is sent as an empty
        // version.
        params = new Uri.Builder()
                .appendQueryParameter("channel", channel)
                .appendQueryParameter("brand", brand)
                .appendQueryParameter("version", version == null ? "" : version)
                .build().getEncodedQuery();
    }

    public static void initDeviceIds(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty ANDROID_ID is stored as "", so deviceImei is never null after this call.
        deviceImei = TextUtils.isEmpty(androidId) ? "" : androidId;
    }
}
