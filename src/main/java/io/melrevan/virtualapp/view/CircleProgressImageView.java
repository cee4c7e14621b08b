/*
 * ImageView that clips its drawing to a rounded rectangle before the image draws. TYPE_ROUND uses
 * a fixed 12dp radius. TYPE_CIRCLE uses half the shorter side, which gives a circle in a square
 * view. TYPE_RECT draws unclipped, and setType redraws at once.
 */
package io.melrevan.virtualapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.xmbz.base.utils.DensityUtil;

/**
 * Image clipped to a shape: type 0 (default) rounded corners for icons, 1 a circle for avatars,
 * 2 square corners for cover pictures.
 */
public class CircleProgressImageView extends AppCompatImageView {
    public static final int TYPE_ROUND = 0;
    public static final int TYPE_CIRCLE = 1;
    public static final int TYPE_RECT = 2;

    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private int type = TYPE_ROUND;

    public CircleProgressImageView(Context context) {
        this(context, null);
    }

    public CircleProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Any type other than 1 or 2 gets the 12dp corners. The bounds and path are rebuilt each
        // draw from the current size, so a resize needs no extra step. The reused fields avoid
        // allocating in onDraw.
        if (type != TYPE_RECT) {
            bounds.set(0, 0, getWidth(), getHeight());
            float radius = type == TYPE_CIRCLE ? Math.min(getWidth(), getHeight()) / 2f : DensityUtil.dp2px(12);
            clip.reset();
            clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        super.onDraw(canvas);
    }
}
