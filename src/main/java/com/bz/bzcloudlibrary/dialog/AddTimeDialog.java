/*
 * Shows a dimmed dialog near the top of the screen that tells the player how many minutes of play
 * time remain and offers a control to add more. The caller supplies the click handler for that
 * control. The text is updated through setRemainMinutes, which works only after the constructor
 * has inflated the layout and found the text view.
 */
package com.bz.bzcloudlibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bz.bzcloudlibrary.R;
import com.bz.bzcloudlibrary.utils.ScreenUtils;

public class AddTimeDialog extends Dialog {
    private final View.OnClickListener clickListener;
    private TextView validTimeText;

    public AddTimeDialog(@NonNull Context context, View.OnClickListener clickListener) {
        super(context, R.style.Cg_DialogTheme_dim);
        this.clickListener = clickListener;
        setContentView(R.layout.dialog_add_time_remain);
        setupViews(context);
    }

    private void setupViews(Context context) {
        validTimeText = findViewById(R.id.tv_valid_time);
        findViewById(R.id.tv_remain_addTime).setOnClickListener(clickListener);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // With TOP gravity, lp.y is an offset down from the top edge: 22 dp converted to pixels.
        lp.y = ScreenUtils.dp2px(22.0F);
        window.setAttributes(lp);
    }

    public void setRemainMinutes(int minutes) {
        validTimeText.setText("当前游戏时长剩余" + minutes + "分钟，时长用完后会直接退出游戏");
    }
}
