/*
 * Draws the text twice in onDraw: first the layout with a stroke-style paint in the outline
 * colour, then the normal fill on top, so the outline shows only around the glyphs. The same paint
 * serves both passes, so its style and colour are swapped and then put back.
 */
package io.melrevan.virtualapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.shanwan.virtual.R;

/** TextView whose letters can carry an outline (strokeColor/strokeWidth attributes; none by default). */
public class StrokeTextView extends AppCompatTextView {
    private int strokeColor;
    private float strokeWidth;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
        strokeColor = a.getColor(R.styleable.StrokeTextView_strokeColor, 0xFFFFFFFF);
        // A width of 0 by default keeps onDraw on the plain path.
        strokeWidth = a.getDimension(R.styleable.StrokeTextView_strokeWidth, 0);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // getLayout is null before the first layout pass, so nothing extra is drawn then.
        if (strokeWidth > 0 && getLayout() != null) {
            TextPaint paint = getPaint();
            int color = paint.getColor();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            canvas.save();
            // The layout draws from its own origin, so the canvas first moves by the padding to
            // line up with the fill pass.
            canvas.translate(getTotalPaddingLeft(), getTotalPaddingTop());
            getLayout().draw(canvas);
            canvas.restore();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
        }
        super.onDraw(canvas);
    }
}
