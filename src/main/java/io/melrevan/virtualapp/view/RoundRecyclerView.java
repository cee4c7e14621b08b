/*
 * Clips the whole draw, background and rows alike, to a path with rounded top corners and square
 * bottom ones. The path is rebuilt from the current size on every frame.
 */
package io.melrevan.virtualapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/** A RecyclerView whose top corners are rounded by the given radius. */
public class RoundRecyclerView extends RecyclerView {
    private final Path clip = new Path();
    private float topCornerRadius;

    public RoundRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public RoundRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTopCornerRadius(int radius) {
        topCornerRadius = radius;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // A radius of 0 or less skips the clip entirely.
        if (topCornerRadius > 0) {
            float r = topCornerRadius;
            clip.reset();
            // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left; the
            // four r values round only the top two corners.
            clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), new float[]{r, r, r, r, 0, 0, 0, 0}, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        super.draw(canvas);
    }
}
