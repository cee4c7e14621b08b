/*
 * Static helpers that take their Context from AppGlobals unless one is passed in. Installing goes
 * either straight through installApk, which hands a FileProvider URI to the system installer, or
 * through installPackage, which first unpacks a zip bundle so that OBB files land in shared
 * storage and the first APK lands in a cache folder, then calls installApk. The checks answer with
 * false, -1 or "" rather than throwing, and getCustomOsVersion probes a fixed list of system
 * properties in order.
 */
package io.melrevan.virtualapp.utils;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.text.format.Formatter;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import io.melrevan.virtualapp.AppGlobals;
import io.melrevan.virtualapp.BaseParams;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.bean.GameDetailBean;
import top.niunaijun.blackbox.BlackBoxCore;
import top.niunaijun.blackbox.entity.pm.InstalledAppInfo;

/**
 * APK files and the system installer: install, validity, signatures, sizes and the device's
 * custom OS; also the clipboard and the launch params handed to a game's plugin.
 */
public class ApkFileUtil {

    /**
     * System properties holding the version of the vendor systems the server tells apart.
     */
    private static final String[] CUSTOM_OS_PROPERTIES = {
            "ro.miui.ui.version.name", "ro.build.version.emui", "ro.build.version.opporom",
            "ro.vivo.os.version", "ro.build.version.magic"};

    private static Context context() {
        return AppGlobals.getContext();
    }

    public static void copyText(String text) {
        ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the current primary clip; "text" is only the clip's label.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * The params a game's plugin reads at launch (JSON): game, package, channel, device and server.
     */
    public static String buildRequestParams(GameDetailBean game) {
        JSONObject json = new JSONObject();
        // The keys are constants, so a failure can only come from a value; keys put before it stay
        // in the result, which is still returned.
        try {
            json.put("game_id", game.getGameId());
            json.put("game_name", game.getName());
            json.put("package_name", game.getApk_name());
            json.put("channel", BaseParams.channel);
            json.put("did", BaseParams.deviceImei);
            json.put("base_url", OkhttpRequestUtil.getBaseUrl());
        } catch (JSONException ignored) {
        }
        return json.toString();
    }

    /**
     * Size of the APK the game runs from in the virtual space (its base APK, or the device's APK of
     * a fast-open clone), e.g. "56.20 MB".
     */
    public static String getApkSize(Context context, String packageName) {
        // The second argument is 0; a package not installed in BlackBox gives 0 bytes, which
        // formats as "0 B".
        InstalledAppInfo info = BlackBoxCore.get().getInstalledAppInfo(packageName, 0);
        // File.length is also 0 for a path that no longer exists.
        return Formatter.formatFileSize(context, info == null ? 0 : new File(info.apkPath).length());
    }

    public static boolean isValidApk(String path) {
        // Rejects empty paths, directories and missing files before asking PackageManager; a file
        // it cannot parse yields null info and so false.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return false;
        }
        return context().getPackageManager().getPackageArchiveInfo(path, 0) != null;
    }

    /**
     * The APK's native libraries are all 64-bit (lib/arm64-v8a, lib/x86_64); false without any.
     */
    public static boolean is64BitApk(String path) {
        // Traces: lib/arm64-v8a/a.so then lib/armeabi-v7a/b.so returns false at the second entry;
        // only lib/arm64-v8a entries return true; no lib/ entries at all return false.
        boolean has64Bit = false;
        try (ZipFile zip = new ZipFile(path)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // Any lib/ entry outside the two 64-bit ABI folders ends the scan with false, so
                // entry order does not change the result.
                if (name.startsWith("lib/arm64-v8a/") || name.startsWith("lib/x86_64/")) {
                    has64Bit = true;
                } else if (name.startsWith("lib/")) {
                    return false;
                }
            }
        } catch (Exception e) {
            // Unreadable or non-zip files count as not 64-bit.
            return false;
        }
        return has64Bit;
    }

    /**
     * Version code of the app installed on the device, -1 when it is not installed.
     */
    public static long getInstalledVersionCode(String packageName) {
        try {
            PackageInfo info = context().getPackageManager().getPackageInfo(packageName, 0);
            // The int versionCode field is returned widened to long.
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * Hex digest ("MD5" or "SHA1") of a signature, lower case; "" when the algorithm is unknown.
     */
    public static String getSignature(Signature signature, String algorithm) {
        try {
            // MD5 gives 16 bytes, so 32 hex characters; SHA1 gives 20 bytes, so 40.
            byte[] digest = MessageDigest.getInstance(algorithm).digest(signature.toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x pads and prints the byte's unsigned value: -1 gives "ff", 10 gives "0a".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean hasStoragePermission() {
        // From Android 11 the all-files access grant decides; WRITE_EXTERNAL_STORAGE is checked
        // only on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        return ContextCompat.checkSelfPermission(context(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isCustomOs() {
        return !TextUtils.isEmpty(getCustomOsVersion());
    }

    /**
     * Version of the vendor system (MIUI, EMUI, ColorOS, OriginOS, MagicOS), "" on stock Android.
     */
    public static String getCustomOsVersion() {
        for (String property : CUSTOM_OS_PROPERTIES) {
            // The first property with a non-empty value wins, in array order.
            String value = SystemProperties.get(property, "");
            if (!TextUtils.isEmpty(value)) {
                // Keeps only digits and dots, e.g. "V12.5" gives "12.5"; a value with no digits
                // gives "" without trying the later properties, and isCustomOs then reports false.
                return value.replaceAll("[^0-9.]", "");
            }
        }
        return "";
    }

    /**
     * Opens the system installer for an APK.
     */
    public static void installApk(File apk) {
        Context context = context();
        // The authority must match a FileProvider declared as "<package>.fileprovider", or
        // getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * Installs a package bundle (a zip of the game's APK and its OBB files): the OBB files go to the
     * shared obb directory, the APK to the system installer.
     */
    public static void installPackage(Context context, String packagePath) {
        // External cache is used when available, else internal cache; the APK goes into its
        // "package" subfolder.
        File dir = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "package");
        File apk = null;
        try (ZipFile zip = new ZipFile(packagePath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Only the file name decides the kind of entry; the entry's path matters only for
                // where an OBB goes.
                String name = new File(entry.getName()).getName();
                File target;
                if (name.endsWith(".obb")) {
                    // The OBB keeps the entry's folder under Android/, e.g. entry
                    // "obb/x/main.1.x.obb" is written to Android/obb/x/main.1.x.obb on external
                    // storage.
                    File obbDir = new File(Environment.getExternalStorageDirectory(), "Android/" + new File(entry.getName()).getParent());
                    target = new File(obbDir, name);
                } else if (name.endsWith(".apk") && apk == null) {
                    target = apk = new File(dir, name);
                } else {
                    continue;
                }
                // Creates the OBB folder or the cache "package" folder as needed.
                target.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                    byte[] buf = new byte[8192];
                    // Copies in 8 KB chunks until read returns no more bytes.
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including one partway through extraction, skips installing; files
            // already written stay.
            return;
        }
        // A bundle without an APK only places its OBB files.
        if (apk != null) {
            installApk(apk);
        }
    }
}
