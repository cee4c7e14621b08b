/*
 * A confirmation dialog laid out from dialog_visible_confirm and shown, centered, by its own
 * constructor. Confirming calls the caller's listener, which finds this dialog in the button's
 * tag. The exit button closes the dialog itself, and the listener is not told.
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

public class VisibleConfirmDialog extends Dialog {

    private final View.OnClickListener confirmListener;
    public VisibleConfirmDialog(@NonNull Context context, View.OnClickListener onClickListener) {
        super(context, R.style.Cg_DialogTheme_dim);
        this.confirmListener = onClickListener;
        setContentView(R.layout.dialog_visible_confirm);
        setupViews(context);

    }

    private void setupViews(Context context) {
        View confirmButton = findViewById(R.id.dialog_alert_continue);
        TextView cancelButton = findViewById(R.id.dialog_alert_exit);
        // Without this tag, the confirm listener would have no reference to the dialog and could
        // not close it.
        confirmButton.setTag(this);
        confirmButton.setOnClickListener(confirmListener);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
