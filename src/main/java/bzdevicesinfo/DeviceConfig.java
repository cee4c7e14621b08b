/*
 * Process-wide release/test switch. It defaults to release until setMode is called, and
 * DeviceInfoCore.applyMode copies it into preferences.
 */
package bzdevicesinfo;

/**
 * Mode of the device-info module: release or test.
 */
public class DeviceConfig {

    private static boolean release = true;

    public static void setMode(boolean isRelease) {
        release = isRelease;
    }

    public static boolean isRelease() {
        return release;
    }
}
