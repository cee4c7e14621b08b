/*
 * A wrap-content popup with two text options, both wired to the one click listener passed in,
 * which opens just below a given anchor view. showBelow records that anchor, so the shared
 * listener can later call getAnchorView to learn which view the popup was opened for.
 */
package com.bz.bzcloudlibrary.dialog;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bz.bzcloudlibrary.R;

public class CustomKeyPopupWindow extends PopupWindow {
    private View.OnClickListener clickListener;
    private View anchorView;

    public CustomKeyPopupWindow(Context context, View.OnClickListener listener) {
        super(context);
        this.clickListener = listener;
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        // initContent reads clickListener, so the field must be assigned before this call.
        initContent(context);

    }

    private void initContent(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.popuwindow_custom_key_options, null);
        TextView tv_checkbox_to_gone = view.findViewById(R.id.checkbox_to_gone);
        TextView tv_to_modify_name = view.findViewById(R.id.tv_to_modify_name);
        tv_checkbox_to_gone.setOnClickListener(clickListener);
        tv_to_modify_name.setOnClickListener(clickListener);
        setContentView(view);

    }

    public View getAnchorView() {
        return anchorView;
    }

    public void showBelow(View anchor) {
        this.anchorView = anchor;
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int y = location[1];
        // On API level 24 the popup is placed by absolute screen position, with x at 0 and y at
        // the anchor's bottom edge. For example, an anchor at screen y 300 with height 48 gives y
        // 348.
        if (Build.VERSION.SDK_INT == 24) {
            showAtLocation(anchor, Gravity.NO_GRAVITY, 0, y+anchor.getHeight());
        }else {
            showAsDropDown(anchor);
        }

    }
}
