/*
 * Asks on first run for acceptance of the user protocol and privacy terms, in a dialog that cannot
 * be cancelled. Both buttons close it with dismissAllowingStateLoss and then report a code to the
 * optional listener: 200 for agree, 199 for disagree. Only agreeing writes the preference, so
 * after a refusal it stays unset.
 */
package io.melrevan.virtualapp.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import bzdevicesinfo.DialogCallback;

import com.shanwan.virtual.R;

import io.melrevan.virtualapp.utils.PreferenceHelper;

/**
 * First-run user protocol and privacy dialog. Agreeing is remembered as "isOpenProtocol"; the
 * listener hears 200 (agree) or 199 (disagree).
 */
public class UserProtocolDialog extends DialogFragment {

    private DialogCallback protocolListener;

    public void setProtocolListener(DialogCallback protocolListener) {
        this.protocolListener = protocolListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Blocking the back key and outside taps means the dialog closes only through a button, so
        // the listener always gets a code.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_user_protocol, container, false);
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            PreferenceHelper.getInstance().putBoolean("isOpenProtocol", true);
            // dismissAllowingStateLoss does not throw when the host has already saved its state,
            // as plain dismiss would.
            dismissAllowingStateLoss();
            if (protocolListener != null) {
                // The first argument is always null; the code alone carries the answer.
                protocolListener.onResult(null, 200);
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (protocolListener != null) {
                protocolListener.onResult(null, 199);
            }
        });
        return view;
    }
}
