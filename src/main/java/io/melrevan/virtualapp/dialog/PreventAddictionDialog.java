/*
 * Shows a server-supplied message in a dialog fragment with one button. setContent must run before
 * the view is built, because onCreateView reads the message and url only then. The button opens
 * the url through the system when one is set, and closes the dialog either way. An action
 * registered with setOnDismissAction runs after the fragment's own dismiss handling, on every
 * close, while its flag is on.
 */
package io.melrevan.virtualapp.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.shanwan.virtual.R;

/**
 * The anti-addiction notice shown when the server stops a game start: its message, and a button
 * to the real-name page when a url is given.
 */
public class PreventAddictionDialog extends DialogFragment {

    private int isAuth;
    private String message;
    private String url;
    private Runnable dismissAction;
    private boolean runOnDismiss;

    public void setContent(int isAuth, String message, String url) {
        this.isAuth = isAuth;
        this.message = message;
        this.url = url;
    }

    /** The action runs when the dialog closes, if enabled. */
    public void setOnDismissAction(Runnable action, boolean enabled) {
        dismissAction = action;
        runOnDismiss = enabled;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_prevent_addiction, container, false);
        ((TextView) view.findViewById(R.id.tv_content)).setText(message);
        TextView confirm = view.findViewById(R.id.tv_confirm);
        // A null or empty url gives the plain acknowledge label; any other url gives the
        // go-authenticate label, and the same check below decides whether anything is opened.
        confirm.setText(TextUtils.isEmpty(url) ? "我知道了" : "去认证");
        confirm.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(url)) {
                // ACTION_VIEW with the parsed url lets the system choose the handler; dismiss()
                // follows whether or not a url was opened.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            dismiss();
        });
        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // super runs first so the fragment finishes its own teardown before the extra action.
        // onDismiss is reached on every close path, including the button and the back key.
        super.onDismiss(dialog);
        if (runOnDismiss && dismissAction != null) {
            dismissAction.run();
        }
    }
}
