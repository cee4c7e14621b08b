/*
 * Forces its height to follow its width and clips the drawn image to a rounded outline. The
 * outline's 6 dp corners are recomputed from the current size.
 */
package io.melrevan.virtualapp.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

import com.xmbz.base.utils.DensityUtil;

/** A square image (its height follows its width) with rounded corners. */
public class SquareRoundImageView extends AppCompatImageView {

    public SquareRoundImageView(Context context) {
        this(context, null);
    }

    public SquareRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtil.dp2px(6));
            }
        });
        // Without this the outline would only shape the shadow, not the drawing.
        setClipToOutline(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec serves as both, so e.g. an exact width of 100 px also asks for exactly
        // 100 px of height.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
