package com.bz.bzcloudlibrary.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.bz.bzcloudlibrary.R;

/**
 * A text-input dialog with two buttons, attached through BaseDialog.setContent. Cancel and Sure
 * both report to the listener and then close the dialog; Sure also passes the text as a String.
 * The window is undimmed, its width follows the screen's shorter side, and touching outside does
 * not close it.
 */
public class InputDialog extends BaseDialog implements View.OnClickListener {
    private final EditText inputText;
    private OnInputDialogListener inputListener;
    Activity activity;


    public InputDialog(Activity activity) {
        super(activity);
        View content = View.inflate(activity, R.layout.dialog_input, null);
        setContent(content);
        this.activity=activity;
        inputText = content.findViewById(R.id.et_program_name);
        View btnCancel = content.findViewById(R.id.btn_cancel);
        View btnSure = content.findViewById(R.id.btn_sure);
        btnCancel.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        window.setDimAmount(.0f);
        // A margin of 0 makes the width the shorter of the display width and height, for example
        // 1080 on a 1080x2340 screen.
        setWidthWithMargin(0);

        this.setCanceledOnTouchOutside(false);

    }

    public static InputDialog create(Activity activity) {
        return new InputDialog(activity);
    }

    @Override
    public void cancel() {
        super.cancel();

    }

    public CharSequence getInputText() {
        return inputText.getText();
    }

    public void setInputListener(OnInputDialogListener inputListener) {
        this.inputListener = inputListener;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // The listener is called without a null check, so setInputListener must be called before
        // either button can be clicked. The callback runs before cancel closes the dialog.
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            inputListener.onCancel();
            cancel();
        } else if (id == R.id.btn_sure) {
            inputListener.onConfirm(inputText.getText().toString());
            cancel();
        }
    }

    public void setInputText(CharSequence charSequence) {
        inputText.setText(charSequence);
    }


    @Override
    public void show() {
        super.show();
    }

    public interface OnInputDialogListener {
        void onConfirm(String inputString);
        void onCancel();
    }
}
