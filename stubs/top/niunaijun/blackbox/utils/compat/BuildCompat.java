/*
 * Stand-in for the BlackBox virtual engine's SDK level checks.
 */
package top.niunaijun.blackbox.utils.compat;

import android.os.Build;

public class BuildCompat {

    public static boolean isN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isR() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
}
