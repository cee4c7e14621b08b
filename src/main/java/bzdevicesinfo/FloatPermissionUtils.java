/*
 * Overlay-permission check. Before Android 6.0 the permission is granted at install, so the answer
 * there is always true; from 6.0 on it comes from Settings.canDrawOverlays.
 */
package bzdevicesinfo;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

/**
 * Whether the app may draw floating windows over other apps.
 */
public class FloatPermissionUtils {
    public static boolean checkPermission(Activity activity) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity);
    }
}
