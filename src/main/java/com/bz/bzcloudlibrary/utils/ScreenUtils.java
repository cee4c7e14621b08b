/*
 * Reads the system display metrics on every call and derives pixel sizes from them; nothing is
 * cached, so a density or size change shows on the next call.
 */
package com.bz.bzcloudlibrary.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen sizes and dp conversion of the current display.
 */
public class ScreenUtils {

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int dpToPx(int dp) {
        return dp2px(dp);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** Density as a whole multiple of mdpi (at least 1). */
    public static int getScreenScale() {
        // Math.round picks the nearest whole scale, so 2.75 gives 3 and 1.5 gives 2; max lifts a
        // density that rounds to 0 up to 1.
        return Math.max(1, Math.round(metrics().density));
    }
}
