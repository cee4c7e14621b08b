/*
 * Builds an AppInfo for a package on an io thread and hands it to a callback on the main thread.
 * setup must come before execute, because read uses the packageName field. fastOpen in the result
 * records that the info came from the device's installed copy rather than from an APK file in the
 * space.
 */
package bzdevicesinfo;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.io.virtual.models.AppInfo;

import java.io.File;

import io.melrevan.virtualapp.utils.ApkFileUtil;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import top.niunaijun.blackbox.BEnvironment;

/**
 * Reads the AppInfo of a package to be put into the space: from its base APK in the space when the
 * host placed one there, else from the app installed on the device. The result (null when the APK
 * can't be parsed) is handed over on the main thread.
 */
public class CloneTask {

    private Activity activity;
    private String packageName;

    public CloneTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call replaces both fields, so one task can serve several packages. A setup made before
     * a pending read runs changes what that read sees.
     */
    public CloneTask setup(Activity activity, String packageName) {
        this.activity = activity;
        this.packageName = packageName;
        return this;
    }

    public void execute(Consumer<AppInfo> callback) {
        // The result is wrapped in a one-element array because RxJava 2 rejects a null emission;
        // this way a null AppInfo reaches the callback instead of becoming an error. Errors are
        // only printed, and the callback is not called for them.
        Observable.fromCallable(() -> new AppInfo[]{read()})
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(result -> callback.accept(result[0]), Throwable::printStackTrace);
    }

    private AppInfo read() {
        PackageManager pm = activity.getPackageManager();
        File apk = BEnvironment.getBaseApkDir(packageName);
        // An APK file in the space's base-apk folder takes precedence over the device install.
        boolean fromApk = apk.isFile();
        PackageInfo info;
        if (fromApk) {
            info = pm.getPackageArchiveInfo(apk.getAbsolutePath(), 0);
        } else {
            try {
                info = pm.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                // A package not installed on the device ends in a null result for the callback.
                info = null;
            }
        }
        if (info == null || info.applicationInfo == null) {
            return null;
        }
        ApplicationInfo app = info.applicationInfo;
        if (fromApk) {
            // Archive info carries no paths. Setting them lets the label and icon load from the
            // APK and makes appInfo.path point at it.
            app.sourceDir = apk.getAbsolutePath();
            app.publicSourceDir = apk.getAbsolutePath();
        }
        AppInfo appInfo = new AppInfo();
        appInfo.packageName = info.packageName;
        appInfo.path = app.sourceDir;
        appInfo.fastOpen = !fromApk;
        appInfo.name = pm.getApplicationLabel(app);
        appInfo.icon = pm.getApplicationIcon(app);
        appInfo.versionCode = info.versionCode;
        appInfo.is64Bit = ApkFileUtil.is64BitApk(app.sourceDir);
        return appInfo;
    }
}
