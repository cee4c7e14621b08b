/*
 * Passes the dialog's dismissal on to an optional listener after DialogFragment's own dismiss
 * handling has run.
 */
package com.xmbz.base.view;

import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/** DialogFragment that also tells a listener when it is dismissed. */
public class AbsDialogFragment extends DialogFragment {
    private DialogInterface.OnDismissListener onDismissListener;

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // With no listener set, only the fragment itself handles the dismissal.
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
}
