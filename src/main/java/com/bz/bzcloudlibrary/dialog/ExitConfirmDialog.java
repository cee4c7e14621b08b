/*
 * Builds and immediately shows a centred, dimmed confirmation dialog for leaving the game. The
 * exit control forwards to the caller's listener with the dialog stored as the view's tag, so the
 * listener can get the dialog back through getTag and dismiss it. The continue control only
 * dismisses the dialog.
 */
package com.bz.bzcloudlibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.bz.bzcloudlibrary.R;

public class ExitConfirmDialog extends Dialog {
    private final View.OnClickListener clickListener;

    public ExitConfirmDialog(@NonNull Context context, View.OnClickListener clickListener) {
        super(context, R.style.Cg_DialogTheme_dim);
        this.clickListener = clickListener;
        setContentView(R.layout.dialog_exit_confirm);
        setupViews(context);
    }

    private void setupViews(Context context) {
        View exitView = findViewById(R.id.dialog_alert_exit);
        exitView.setTag(this);
        exitView.setOnClickListener(clickListener);
        findViewById(R.id.dialog_alert_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        // Constructing the dialog is enough to display it; callers do not need to call show()
        // themselves.
        show();
    }

}
