/*
 * Turns touches into a normalised knob offset kept in knobX and knobY. onTouchEvent updates the
 * offset, passes it to the listener and invalidates the view, and onDraw draws the base and the
 * knob from that stored offset. A touch-down also calls onVibrator before the first position is
 * reported.
 */
package com.bz.bzcloudlibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A thumbstick: a round base with a knob that follows the finger. Reports the knob's offset from
 * the centre as x, y in -1..1 (y down positive), and 0, 0 when released.
 */
public class BzJoystickView extends View {
    private final Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Knob offset in units of the base radius, kept inside the unit circle; 0, 0 means centred.
     */
    private float knobX;
    private float knobY;
    private OnJoystickListener listener;

    public interface OnJoystickListener {
        void onPosition(float x, float y);

        /**
         * Called once for each touch-down, before that touch's first onPosition.
         */
        void onVibrator();
    }

    public BzJoystickView(Context context) {
        this(context, null);
    }

    public BzJoystickView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        basePaint.setColor(Color.argb(90, 255, 255, 255));
        knobPaint.setColor(Color.argb(200, 255, 255, 255));
    }

    public void setOnJoystickListener(OnJoystickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, basePaint);
        // The knob has half the base radius and moves at most half the radius, so at full
        // deflection its edge meets the base's edge.
        canvas.drawCircle(getWidth() / 2f + knobX * r / 2, getHeight() / 2f + knobY * r / 2, r / 2, knobPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // At least 1, so a view that has not been measured yet does not divide by zero.
        float r = Math.max(1f, Math.min(getWidth(), getHeight()) / 2f);
        switch (event.getActionMasked()) {
            // Falls through to ACTION_MOVE, so the touch-down point also sets the knob.
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onVibrator();
                }
            case MotionEvent.ACTION_MOVE:
                float dx = (event.getX() - getWidth() / 2f) / r;
                float dy = (event.getY() - getHeight() / 2f) / r;
                float len = (float) Math.sqrt(dx * dx + dy * dy);
                // Offsets outside the circle are pulled onto its edge: dx 0.9, dy 0.9 has a length
                // of about 1.27 and becomes about 0.71, 0.71.
                if (len > 1f) {
                    dx /= len;
                    dy /= len;
                }
                knobX = dx;
                knobY = dy;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                knobX = 0;
                knobY = 0;
                break;
            // Other actions, such as extra pointers, are consumed without moving the knob or
            // notifying the listener.
            default:
                return true;
        }
        if (listener != null) {
            listener.onPosition(knobX, knobY);
        }
        invalidate();
        // Returning true claims the gesture, so the later move and up events come to this view.
        return true;
    }
}
