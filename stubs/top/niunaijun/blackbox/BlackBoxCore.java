/*
 * Stand-in for the BlackBox virtual engine's core (top.niunaijun.blackbox, not served by any
 * registry). It runs no app: it keeps the packages installed into the space in a small JSON file
 * under the app's files dir (BEnvironment.getDataRoot()), so every instance and process sees them,
 * marks a launched package as running and tells its listeners that the app opened or exited.
 */
package top.niunaijun.blackbox;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import top.niunaijun.blackbox.entity.pm.InstalledAppInfo;
import top.niunaijun.blackbox.swaidl.UIListener;

public class BlackBoxCore {

    private static final BlackBoxCore sInstance = new BlackBoxCore();

    private final List<UIListener> listeners = new CopyOnWriteArrayList<>();
    private final Set<String> runningPackages = new CopyOnWriteArraySet<>();
    private IBinder otherITranslate;

    public static BlackBoxCore get() {
        return sInstance;
    }

    /** The host application (the engine lives in the app's own process). */
    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no running Application", e);
        }
    }

    public static boolean is64Bit() {
        return android.os.Process.is64Bit();
    }

    public static PackageManager getPackageManager() {
        return getContext().getPackageManager();
    }

    public void addlistener(UIListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removelistener(UIListener listener) {
        listeners.remove(listener);
    }

    public void setOtherITranslate(IBinder binder) {
        otherITranslate = binder;
    }

    public IBinder getOtherITranslate() {
        return otherITranslate;
    }

    /** Installs an APK file into the space for a user: the file is copied to its base APK path. */
    public synchronized InstalledAppInfo installPackageAsUser(File apk, int userId) {
        PackageInfo info = apk == null ? null : getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
        if (info == null) {
            return null;
        }
        File base = BEnvironment.getBaseApkDir(info.packageName);
        if (!base.getAbsolutePath().equals(apk.getAbsolutePath()) && !copy(apk, base)) {
            return null;
        }
        return save(new InstalledAppInfo(info.packageName, base.getAbsolutePath(), info.versionCode, info.versionName, userId));
    }

    /** Installs (clones) a package that the device already has, running it from its own APK. */
    public synchronized InstalledAppInfo installPackageAsUser(String packageName, int userId) {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(packageName, 0);
            return save(new InstalledAppInfo(packageName, info.applicationInfo.sourceDir, info.versionCode, info.versionName, userId));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public InstalledAppInfo getInstalledAppInfo(String packageName, int userId) {
        for (InstalledAppInfo info : getInstalledApps(userId)) {
            if (info.packageName.equals(packageName)) {
                return info;
            }
        }
        return null;
    }

    public boolean isInstalled(String packageName, int userId) {
        return getInstalledAppInfo(packageName, userId) != null;
    }

    public List<InstalledAppInfo> getInstalledApps(int userId) {
        List<InstalledAppInfo> result = new ArrayList<>();
        for (InstalledAppInfo info : readAll()) {
            if (info.userId == userId) {
                result.add(info);
            }
        }
        return result;
    }

    /** Reads the package's version again from its base APK, when it has one. */
    public synchronized void updatePackageData(String packageName, int userId) {
        InstalledAppInfo old = getInstalledAppInfo(packageName, userId);
        File base = BEnvironment.getBaseApkDir(packageName);
        PackageInfo info = base.exists() ? getPackageManager().getPackageArchiveInfo(base.getAbsolutePath(), 0) : null;
        if (old != null && info != null) {
            save(new InstalledAppInfo(packageName, base.getAbsolutePath(), info.versionCode, info.versionName, userId));
        }
    }

    /** Removes the package for every user; its files are left to the caller. */
    public synchronized void uninstallPackage(String packageName) {
        List<InstalledAppInfo> all = readAll();
        List<InstalledAppInfo> kept = new ArrayList<>();
        for (InstalledAppInfo info : all) {
            if (!info.packageName.equals(packageName)) {
                kept.add(info);
            }
        }
        writeAll(kept);
        runningPackages.remove(packageName);
    }

    /**
     * The stub starts no activity: it only records the package as running and posts onAppOpen, and
     * it returns true whenever the package is installed for userId. The BlackBox engine's
     * launchApk instead looks up the package's launch intent, returns false when there is none,
     * and starts that activity in the space.
     */
    public boolean launchApk(String packageName, int userId) {
        if (packageName == null || !isInstalled(packageName, userId)) {
            return false;
        }
        runningPackages.add(packageName);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (UIListener listener : listeners) {
                listener.onAppOpen(packageName);
            }
        });
        return true;
    }

    /**
     * The intent's action and extras are ignored here. Only the target package is taken, from
     * setPackage or else from the component, and it goes to launchApk. A null package gives false
     * there, so nothing happens.
     */
    public void startActivity(Intent intent, int userId) {
        String packageName = intent.getPackage() != null ? intent.getPackage()
                : intent.getComponent() != null ? intent.getComponent().getPackageName() : null;
        launchApk(packageName, userId);
    }

    /** Ends a running package and tells the listeners that the game exited. */
    public void stopPackage(String packageName, int userId) {
        if (runningPackages.remove(packageName)) {
            new Handler(Looper.getMainLooper()).post(() -> {
                for (UIListener listener : listeners) {
                    listener.exitGameSuccess(packageName);
                }
            });
        }
    }

    public boolean isProcessAlive(String processName, int userId) {
        for (String packageName : runningPackages) {
            if (processName.equals(packageName) || processName.startsWith(packageName + ":")) {
                return true;
            }
        }
        return false;
    }

    private InstalledAppInfo save(InstalledAppInfo info) {
        List<InstalledAppInfo> all = readAll();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).packageName.equals(info.packageName) && all.get(i).userId == info.userId) {
                all.remove(i);
            }
        }
        all.add(info);
        writeAll(all);
        return info;
    }

    private static File packagesFile() {
        return new File(BEnvironment.getDataRoot(), "packages.json");
    }

    private List<InstalledAppInfo> readAll() {
        List<InstalledAppInfo> result = new ArrayList<>();
        File file = packagesFile();
        if (!file.exists()) {
            return result;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int n = 0;
            while (n < bytes.length) {
                int read = in.read(bytes, n, bytes.length - n);
                if (read < 0) break;
                n += read;
            }
            JSONArray array = new JSONArray(new String(bytes, 0, n, StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                result.add(new InstalledAppInfo(o.getString("packageName"), o.optString("apkPath"),
                        o.optInt("versionCode"), o.optString("versionName"), o.optInt("userId")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void writeAll(List<InstalledAppInfo> infos) {
        try {
            JSONArray array = new JSONArray();
            for (InstalledAppInfo info : infos) {
                array.put(new JSONObject().put("packageName", info.packageName).put("apkPath", info.apkPath)
                        .put("versionCode", info.versionCode).put("versionName", info.versionName)
                        .put("userId", info.userId));
            }
            File file = packagesFile();
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(array.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean copy(File from, File to) {
        to.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[16 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
