/*
 * Looks up games installed for user 0 of the BlackBox engine and turns each into an AppModel for
 * the launchpad. getAppModel parses the installed base APK once and caches the model by package
 * name, and getInstalledAppModels walks the engine's install list through that cache. The cache is
 * cleared only per package, by removeApp. Callers must call removeApp after an install or update
 * so that the next lookup reads the new APK.
 */
package bzdevicesinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.io.virtual.models.AppLaunchInfo;
import com.io.virtual.models.AppModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.melrevan.virtualapp.AppGlobals;
import io.melrevan.virtualapp.utils.ApkFileUtil;
import top.niunaijun.blackbox.BlackBoxCore;
import top.niunaijun.blackbox.entity.pm.InstalledAppInfo;

/**
 * The games installed in the virtual space (user 0): their install info, launch info and launchpad
 * model, the model (name, icon, version, 64-bit) read once from the base APK and kept until the app
 * is removed.
 */
public class AppInfoManager {

    private static final AppInfoManager INSTANCE = new AppInfoManager();
    /**
     * Concurrent map because models are built and read from background Rx threads.
     */
    private final Map<String, AppModel> models = new ConcurrentHashMap<>();

    public static AppInfoManager getInstance() {
        return INSTANCE;
    }

    public InstalledAppInfo getInstalledAppInfo(String packageName) {
        return BlackBoxCore.get().getInstalledAppInfo(packageName, 0);
    }

    public AppLaunchInfo getAppLaunchInfo(String packageName) {
        InstalledAppInfo info = getInstalledAppInfo(packageName);
        // Null when the package isn't installed in the space, so callers must check before using
        // the result.
        return info == null ? null : new AppLaunchInfo(AppGlobals.getContext(), info);
    }

    /** The models of the apps installed in the space (user 0). */
    public List<AppModel> getInstalledAppModels() {
        List<AppModel> installed = new ArrayList<>();
        // Entries whose model comes back null are skipped, so the list holds only packages the
        // engine still reports as installed.
        for (InstalledAppInfo info : BlackBoxCore.get().getInstalledApps(0)) {
            AppModel model = getAppModel(info.packageName);
            if (model != null) {
                installed.add(model);
            }
        }
        return installed;
    }

    public AppModel getAppModel(String packageName) {
        AppModel model = models.get(packageName);
        // A cached hit is returned even if the app has since left the space. A miss for a package
        // that isn't installed returns null and caches nothing.
        if (model != null || getInstalledAppInfo(packageName) == null) {
            return model;
        }
        model = new AppModel();
        model.packageName = packageName;
        // The package name stays as the label when the archive can't be parsed; the icon is then
        // unset and versionCode keeps its default.
        model.name = packageName;
        File apk = new File(getInstalledAppInfo(packageName).apkPath);
        // Bitness is read from the APK itself, whether or not the package manager can parse it.
        model.is64Bit = ApkFileUtil.is64BitApk(apk.getAbsolutePath());
        Context context = AppGlobals.getContext();
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(apk.getAbsolutePath(), 0);
        if (packageInfo != null && packageInfo.applicationInfo != null) {
            ApplicationInfo app = packageInfo.applicationInfo;
            // Archive info from getPackageArchiveInfo has no source paths. Without them,
            // getApplicationLabel and getApplicationIcon can't load resources from the APK.
            app.sourceDir = apk.getAbsolutePath();
            app.publicSourceDir = apk.getAbsolutePath();
            model.name = String.valueOf(pm.getApplicationLabel(app));
            model.icon = pm.getApplicationIcon(app);
            model.versionCode = packageInfo.versionCode;
        }
        // If two threads miss together, both build a model and the later put wins.
        models.put(packageName, model);
        return model;
    }

    /**
     * Forgets the app (after it is uninstalled or updated), so its model is read again.
     */
    public void removeApp(String packageName) {
        models.remove(packageName);
    }
}
