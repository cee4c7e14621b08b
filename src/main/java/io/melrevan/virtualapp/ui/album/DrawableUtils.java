/*
 * One static helper that rasterises a drawable at its intrinsic size into an ARGB_8888 bitmap.
 */
package io.melrevan.virtualapp.ui.album;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** Draws a drawable into a new bitmap of its size (1 px when it has none); null for null. */
public class DrawableUtils {
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // Drawables without an intrinsic size, such as a color drawable, report -1. Clamping to 1
        // keeps createBitmap, which rejects sizes below 1, from throwing.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
