/*
 * Small replacement for MagicIndicator's CommonNavigator (not served by any registry): a row of
 * titles from a NavigatorAdapter with its indicator drawn over them. It marks the selected title,
 * tells titles as they are entered and left while the pager scrolls, and, unless in adjust mode
 * (titles share the width), scrolls sideways to keep the current title in the middle.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import bzdevicesinfo.IndicatorView;
import bzdevicesinfo.NavigatorAdapter;
import bzdevicesinfo.TitleView;

public class CommonNavigator extends FrameLayout {

    private NavigatorAdapter mAdapter;
    private boolean mAdjustMode;
    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private IndicatorView mIndicator;
    private final List<Rect> mPositions = new ArrayList<>();
    /** How far each title is entered, 0..1, as last told to it. */
    private float[] mEnterPercents = new float[0];
    private float mLastPosition;
    private int mSelected;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
    }

    public NavigatorAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(NavigatorAdapter adapter) {
        if (mAdapter == adapter) {
            return;
        }
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        // Builds at once, even before the navigator is set on a MagicIndicator, so setNavigator
        // then builds it a second time. The library's navigator builds its views only once it is
        // attached.
        rebuild();
    }

    public IndicatorView getPagerIndicator() {
        return mIndicator;
    }

    /** Builds the titles and the indicator again from the adapter, keeping the selection. */
    public void rebuild() {
        removeAllViews();
        mScrollView = null;
        mTitleContainer = null;
        mIndicator = null;
        mPositions.clear();
        if (mAdapter == null) {
            mEnterPercents = new float[0];
            return;
        }
        Context context = getContext();
        int count = mAdapter.getCount();
        FrameLayout container = new FrameLayout(context);
        mTitleContainer = new LinearLayout(context);
        for (int i = 0; i < count; i++) {
            View title = (View) mAdapter.getTitleView(context, i);
            mTitleContainer.addView(title, mAdjustMode
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        container.addView(mTitleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = mAdapter.getIndicator(context);
        if (mIndicator instanceof View) {
            container.addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (mAdjustMode) {
            addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            mScrollView = new HorizontalScrollView(context);
            mScrollView.setHorizontalScrollBarEnabled(false);
            mScrollView.setFillViewport(true);
            mScrollView.addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mSelected = Math.max(0, Math.min(mSelected, count - 1));
        mEnterPercents = new float[count];
        for (int i = 0; i < count; i++) {
            if (i == mSelected) {
                title(i).onSelected(i, count);
            } else {
                title(i).onDeselected(i, count);
            }
        }
        mLastPosition = mSelected;
        if (mIndicator != null) {
            mIndicator.onPageScrolled(mSelected, 0f, 0);
        }
        dispatchEnterLeave(mSelected, true);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float x = position + positionOffset;
        boolean leftToRight = x >= mLastPosition;
        mLastPosition = x;
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        dispatchEnterLeave(x, leftToRight);
        scrollToTitle(x);
    }

    public void onPageSelected(int position) {
        int count = mEnterPercents.length;
        if (mTitleContainer == null || position < 0 || position >= count || position == mSelected) {
            return;
        }
        int old = mSelected;
        mSelected = position;
        if (old < count) {
            title(old).onDeselected(old, count);
        }
        title(position).onSelected(position, count);
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mTitleContainer == null) {
            return;
        }
        mPositions.clear();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View v = mTitleContainer.getChildAt(i);
            // Each position is the whole title's bounds as a Rect. The library hands indicators
            // PositionData, which also carries a title's content bounds when the title can measure
            // them.
            mPositions.add(new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom()));
        }
        if (mIndicator != null) {
            mIndicator.onPositionDataProvide(mPositions);
        }
        scrollToTitle(mLastPosition);
    }

    private TitleView title(int index) {
        return (TitleView) mTitleContainer.getChildAt(index);
    }

    /** A title is entered by as much as the pager position is within one page of it. */
    private void dispatchEnterLeave(float x, boolean leftToRight) {
        int count = mEnterPercents.length;
        for (int i = 0; i < count; i++) {
            float percent = Math.max(0f, 1f - Math.abs(x - i));
            if (percent > mEnterPercents[i]) {
                title(i).onEnter(i, count, percent, leftToRight);
            } else if (percent < mEnterPercents[i]) {
                title(i).onLeave(i, count, 1f - percent, leftToRight);
            }
            mEnterPercents[i] = percent;
        }
    }

    private void scrollToTitle(float x) {
        if (mScrollView == null || mPositions.isEmpty()) {
            return;
        }
        int last = mPositions.size() - 1;
        int i = Math.max(0, Math.min((int) Math.floor(x), last));
        int k = Math.min(i + 1, last);
        float f = Math.max(0f, Math.min(x - i, 1f));
        float center = mPositions.get(i).exactCenterX()
            + (mPositions.get(k).exactCenterX() - mPositions.get(i).exactCenterX()) * f;
        mScrollView.scrollTo((int) (center - mScrollView.getWidth() / 2f), 0);
    }
}
