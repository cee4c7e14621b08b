/*
 * Draws a translucent circle across the view's smaller side and centres its label in it. The text
 * size is worked out again from the key size and the label length on every draw, and setText
 * triggers a redraw.
 */
package com.bz.bzcloudlibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A round on-screen key whose label (android:text) is sized to fit the key.
 */
public class AutoTextSizeView extends View {
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text;

    public AutoTextSizeView(Context context) {
        this(context, null);
    }

    public AutoTextSizeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        bgPaint.setColor(Color.argb(120, 0, 0, 0));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        if (attrs != null) {
            // Reads the raw android:text value from XML; text stays null when the attribute is
            // absent.
            text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
        }
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The smaller side is the circle's diameter, so the key stays round in a view that is not
        // square.
        float size = Math.min(getWidth(), getHeight());
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2f, bgPaint);
        if (text != null && text.length() > 0) {
            // Longer labels get smaller text: a 120 px key gives 60 px for one character and 40 px
            // for two.
            textPaint.setTextSize(size / (text.length() + 1));
            // Ascent is negative and descent positive, so subtracting their mean from the centre
            // puts the middle of the glyphs on the circle's centre.
            canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }
}
