/*
 * Converts dp to pixels with the system display density, rounding half up: 3 dp at density 1.5
 * gives 4.5 + 0.5 = 5 px.
 */
package com.xmbz.base.utils;

import android.content.res.Resources;

/** dp to pixels with the system display density. */
public class DensityUtil {
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dp(float dp) {
        return dp2px(dp);
    }
}
