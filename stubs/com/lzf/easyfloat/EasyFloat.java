/*
 * Small replacement for EasyFloat (float window library, not served by any registry): the one app
 * float is a view laid over the activity it was built for (no system overlay window) until that
 * activity goes, placed by gravity and offset; with SidePattern.RESULT_RIGHT it keeps to the
 * right edge. It can be hidden, shown again and looked up.
 */
package com.lzf.easyfloat;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnInvokeView;

public class EasyFloat {

    private static View sFloatView;

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static View getAppFloatView() {
        return sFloatView;
    }

    public static boolean appFloatIsShow() {
        return sFloatView != null && sFloatView.getVisibility() == View.VISIBLE;
    }

    public static void hideAppFloat() {
        if (sFloatView != null) {
            sFloatView.setVisibility(View.GONE);
        }
    }

    public static void showAppFloat() {
        if (sFloatView != null) {
            sFloatView.setVisibility(View.VISIBLE);
        }
    }

    public static class Builder {

        private final Activity mActivity;
        private SidePattern mSidePattern;
        private int mGravity = Gravity.START | Gravity.TOP;
        private int mOffsetX;
        private int mOffsetY;
        private int mLayoutId;
        private OnInvokeView mInvokeView;

        Builder(Activity activity) {
            mActivity = activity;
        }

        /** The float shows while its activity does, whatever the pattern. */
        public Builder setShowPattern(ShowPattern showPattern) {
            return this;
        }

        public Builder setSidePattern(SidePattern sidePattern) {
            mSidePattern = sidePattern;
            return this;
        }

        public Builder setGravity(int gravity, int offsetX, int offsetY) {
            mGravity = gravity;
            mOffsetX = offsetX;
            mOffsetY = offsetY;
            return this;
        }

        public Builder setLayout(int layoutId, OnInvokeView invokeView) {
            mLayoutId = layoutId;
            mInvokeView = invokeView;
            return this;
        }

        public void show() {
            if (sFloatView != null) {
                return;
            }
            ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
            View view = LayoutInflater.from(mActivity).inflate(mLayoutId, decor, false);
            int gravity = mGravity;
            // Real EasyFloat lets the user drag the float, and with RESULT_RIGHT it snaps the
            // float to the right edge once a drag ends; this stub has no dragging, so it only
            // swaps the horizontal gravity for END and keeps the vertical part.
            if (mSidePattern == SidePattern.RESULT_RIGHT) {
                gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.END;
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
            view.setTranslationX(mOffsetX);
            view.setTranslationY(mOffsetY);
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (sFloatView == v) {
                        sFloatView = null;
                    }
                }
            });
            decor.addView(view, lp);
            sFloatView = view;
            if (mInvokeView != null) {
                mInvokeView.invoke(view);
            }
        }
    }
}
