/*
 * Builds a solid-colour GradientDrawable with the same corner radius, in pixels, on all four
 * corners; a radius of 0 gives square corners.
 */
package io.melrevan.virtualapp.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/** Drawables built in code. */
public class DrawableUtil {
    public static Drawable createRoundDrawable(int color, int radiusPx) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radiusPx);
        return drawable;
    }
}
