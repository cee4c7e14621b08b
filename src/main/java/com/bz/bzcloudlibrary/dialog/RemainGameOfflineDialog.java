/*
 * A blocking notice dialog with a message and a single exit button, which shows itself as soon as
 * it is constructed. Neither the back key nor an outside touch closes it. Only the exit listener
 * can end it, and that listener receives the button carrying this dialog as its tag.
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

public class RemainGameOfflineDialog extends Dialog {

    private final View.OnClickListener exitListener;
    public RemainGameOfflineDialog(@NonNull Context context, String message, View.OnClickListener onClickListener) {
        super(context, R.style.Cg_DialogTheme_dim);
        this.exitListener = onClickListener;
        // 点击外部不可取消
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // 设置Dialog布局
        setContentView(R.layout.dialog_remain_game_offline);
        setupViews(context, message);

    }

    private void setupViews(Context context, String message) {
        View exitButton = findViewById(R.id.dialog_alert_exit);
        TextView messageText = findViewById(R.id.dialog_alert_message);
        messageText.setText(message);
        // The tag lets a listener shared by several dialogs close the one that was clicked,
        // through v.getTag().
        exitButton.setTag(this);
        exitButton.setOnClickListener(exitListener);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        show();
    }
}
