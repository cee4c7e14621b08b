/*
 * Stand-in for the BlackBox virtual engine's record of a package installed in the space.
 */
package top.niunaijun.blackbox.entity.pm;

public class InstalledAppInfo {

    public final String packageName;
    public final String apkPath;
    public final int versionCode;
    public final String versionName;
    public final int userId;

    public InstalledAppInfo(String packageName, String apkPath, int versionCode, String versionName, int userId) {
        this.packageName = packageName;
        this.apkPath = apkPath;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.userId = userId;
    }
}
