/*
 * Small replacement for MagicIndicator's LinePagerIndicator (not served by any registry): a line
 * at the bottom of the title row that slides under the current title, its colour blended between
 * the colours of the titles it moves between.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import bzdevicesinfo.IndicatorView;

public class LinePagerIndicator extends View implements IndicatorView {

    /** The line has the width set by setLineWidth; otherwise it spans the whole title. */
    public static final int MODE_EXACTLY = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArgbEvaluator mEvaluator = new ArgbEvaluator();
    private int mMode;
    private float mLineWidth;
    private float mLineHeight;
    private float mRoundRadius;
    private List<Integer> mColors = new ArrayList<>();
    private List<Rect> mPositions = new ArrayList<>();
    private float mPosition;

    public LinePagerIndicator(Context context) {
        super(context);
        mLineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        mMode = mode;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
        invalidate();
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
        invalidate();
    }

    public void setColors(Integer... colors) {
        mColors = Arrays.asList(colors);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPositions.isEmpty()) {
            return;
        }
        int last = mPositions.size() - 1;
        int i = Math.max(0, Math.min((int) Math.floor(mPosition), last));
        int k = Math.min(i + 1, last);
        float f = Math.max(0f, Math.min(mPosition - i, 1f));
        Rect from = mPositions.get(i);
        Rect to = mPositions.get(k);
        float left;
        float right;
        if (mMode == MODE_EXACTLY) {
            float center = from.exactCenterX() + (to.exactCenterX() - from.exactCenterX()) * f;
            left = center - mLineWidth / 2f;
            right = center + mLineWidth / 2f;
        } else {
            // Every mode but MODE_EXACTLY spans the whole title rect here. In MagicIndicator,
            // MODE_WRAP_CONTENT spans only the title's content, and x and y offsets and start and
            // end interpolators also shape the line; this stub has none of these.
            left = from.left + (to.left - from.left) * f;
            right = from.right + (to.right - from.right) * f;
        }
        if (!mColors.isEmpty()) {
            int size = mColors.size();
            mPaint.setColor((Integer) mEvaluator.evaluate(f, mColors.get(i % size), mColors.get(k % size)));
        }
        float bottom = getHeight();
        canvas.drawRoundRect(left, bottom - mLineHeight, right, bottom, mRoundRadius, mRoundRadius, mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position + positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // The line follows the scroll offsets, which also arrive for a jump to a page.
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<Rect> positions) {
        mPositions = positions;
        invalidate();
    }
}
