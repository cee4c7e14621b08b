/*
 * A confirmation dialog that shows itself, centered, as soon as it is constructed. The confirm
 * button calls the caller's listener and carries this dialog as its tag, so that listener decides
 * whether to dismiss it. The cancel button only dismisses.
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

public class SaveConfirmDialog extends Dialog {

    private final View.OnClickListener confirmListener;
    public SaveConfirmDialog(@NonNull Context context, View.OnClickListener onClickListener) {
        super(context, R.style.Cg_DialogTheme_dim);
        this.confirmListener = onClickListener;

        // 设置Dialog布局
        setContentView(R.layout.dialog_save_confirm);
        setupViews(context);

    }

    private void setupViews(Context context) {
        View confirmButton = findViewById(R.id.dialog_alert_continue);
        TextView cancelButton = findViewById(R.id.dialog_alert_exit);
        // The listener gets no other reference to this dialog, so it must read this tag to close
        // it.
        confirmButton.setTag(this);
        confirmButton.setOnClickListener(confirmListener);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes here without notifying the caller's listener.
                dismiss();
            }
        });

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        show();
    }
}
