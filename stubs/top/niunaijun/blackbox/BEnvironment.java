/*
 * Stand-in for the BlackBox virtual engine's file layout (top.niunaijun.blackbox.BEnvironment):
 * every directory of the space lies under the app's files dir, in "blackbox".
 */
package top.niunaijun.blackbox;

import java.io.File;

public class BEnvironment {

    public static File getDataRoot() {
        return new File(BlackBoxCore.getContext().getFilesDir(), "blackbox");
    }

    /** The package's own directory in the space; getAppDir("") is the directory of all packages. */
    public static File getAppDir(String packageName) {
        return new File(new File(getDataRoot(), "app"), packageName);
    }

    public static File getBaseApkDir(String packageName) {
        return new File(getAppDir(packageName), "base.apk");
    }

    public static File getAppVirtualObbDir(String packageName) {
        return new File(new File(getDataRoot(), "obb"), packageName);
    }

    public static File getExternalDataDirFilesPath(String packageName, int userId) {
        return new File(new File(new File(getDataRoot(), "external/" + userId), packageName), "files");
    }

    public static File getHoverConfigFile(int gameId) {
        return new File(new File(getDataRoot(), "hover"), gameId + ".json");
    }
}
