/*
 * Moves a view to a saved top-left position by rewriting its margin layout params and asking for a
 * new layout.
 */
package com.bz.bzcloudlibrary.utils;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bz.bzcloudlibrary.entity.ViewPositionBean;

/**
 * Places a control of the virtual gamepad where a saved layout puts it.
 */
public class ViewLayoutUtils {

    public static void applyPosition(View view, ViewPositionBean.Position position) {
        // Null input, or params that are null or have no margins, leave the view untouched.
        if (view == null || position == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Top-start gravity makes the left and top margins count from the parent's top-left
        // corner.
        if (lp instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) lp).gravity = Gravity.TOP | Gravity.START;
        }
        lp.leftMargin = position.x;
        lp.topMargin = position.y;
        // Right and bottom margins are cleared so earlier values cannot push the view away from x,
        // y.
        lp.rightMargin = 0;
        lp.bottomMargin = 0;
        // A width or height of 0 or less keeps the view's current size on that axis.
        if (position.width > 0) {
            lp.width = position.width;
        }
        if (position.height > 0) {
            lp.height = position.height;
        }
        // Setting the params again requests a layout, so the new position takes effect.
        view.setLayoutParams(lp);
    }
}
