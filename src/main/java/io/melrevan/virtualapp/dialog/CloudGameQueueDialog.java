/*
 * Dialog that shows the player's queue rank and a tip. Its two buttons report back through a
 * DialogCallback. setQueueInfo may be called before or after the dialog is built, because values
 * are stored first and pushed to the views only while they exist.
 */
package io.melrevan.virtualapp.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bz.bzcloudlibrary.BzCloudManager;
import com.shanwan.virtual.R;
import com.xmbz.base.view.AbsDialogFragment;

import bzdevicesinfo.DialogCallback;

/**
 * The cloud queue: the player's rank, "隐藏到浮窗" (answers 200) and "退出排队" (cancels the queue,
 * answers 199).
 */
public class CloudGameQueueDialog extends AbsDialogFragment {
    private DialogCallback callback;
    /**
     * Defaults to an empty string, so a dialog shown before setQueueInfo shows a blank rank and
     * the default tip.
     */
    private String rank = "";
    private String tip = "";
    private TextView tvRank;
    private TextView tvTip;

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    public void setQueueInfo(String rank, String tip) {
        this.rank = rank;
        this.tip = tip;
        // tvRank is null before onCreateDialog and again after onDestroyView. Calling bind then
        // would throw, so the values are only stored and shown once the dialog is next built.
        if (tvRank != null) {
            bind();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(R.layout.dialog_cloud_game_queue);
        tvRank = dialog.findViewById(R.id.tv_rank);
        tvTip = dialog.findViewById(R.id.tv_tip);
        dialog.findViewById(R.id.tv_hide).setOnClickListener(v -> answer(200));
        dialog.findViewById(R.id.tv_exit_queue).setOnClickListener(v -> {
            // The queue is cancelled before the dialog closes and the callback runs. The listener
            // hears 199 only after the cancel call has been made.
            BzCloudManager.cancelQueue();
            answer(199);
        });
        // Shows any values that setQueueInfo stored before the views existed.
        bind();
        return dialog;
    }

    private void bind() {
        tvRank.setText(rank);
        // A null or empty tip falls back to the default waiting text.
        tvTip.setText(tip == null || tip.isEmpty() ? "排队中，轮到您时将提醒进入游戏" : tip);
    }

    /**
     * Dismisses first, then passes code to the callback with an empty string as the result. This
     * happens only when a callback is set.
     */
    private void answer(int code) {
        dismiss();
        if (callback != null) {
            callback.onResult("", code);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that a later setQueueInfo does not write into views of a destroyed dialog.
        tvRank = null;
        tvTip = null;
    }
}
