/*
 * Stand-in for the BlackBox virtual engine's package manager client: it hands on to BlackBoxCore.
 */
package top.niunaijun.blackbox.client.frameworks;

import top.niunaijun.blackbox.BlackBoxCore;

public class BPackageManager {

    private static final BPackageManager sInstance = new BPackageManager();

    public static BPackageManager get() {
        return sInstance;
    }

    public void uninstallPackage(String packageName) {
        BlackBoxCore.get().uninstallPackage(packageName);
    }
}
