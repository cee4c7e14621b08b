/*
 * Confirmation dialog built from the stored game, icon and flags. The flags decide whether the
 * version and size lines appear and whether the dialog closes on confirm. setIcon and setData must
 * be called before it is shown, because all values are read once in onCreateDialog.
 */
package io.melrevan.virtualapp.dialog;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import io.melrevan.virtualapp.bean.GameDetailBean;

/**
 * The tip shown before a space game starts: its icon, name, version and size; "启动游戏" runs the
 * launch.
 */
public class GamePluginTipDialog extends DialogFragment {

    private Drawable icon;
    private GameDetailBean game;
    private Runnable onConfirm;
    /**
     * When false, or when game is null, the dialog has no message at all.
     */
    private boolean showInfo;
    /**
     * When false, the tip stays open after onConfirm runs.
     */
    private boolean dismissOnConfirm;

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    /**
     * @param showInfo         the version and size lines are shown
     * @param dismissOnConfirm the tip closes when the launch starts
     */
    public void setData(GameDetailBean game, Runnable onConfirm, boolean showInfo, boolean dismissOnConfirm) {
        this.game = game;
        this.onConfirm = onConfirm;
        this.showInfo = showInfo;
        this.dismissOnConfirm = dismissOnConfirm;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A null message hides the message area, and a null game gives an empty title. The
        // positive button is given no listener here because its click is replaced in onShow.
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setIcon(icon)
                .setTitle(game == null ? "" : game.getName())
                .setMessage(game == null || !showInfo ? null : "版本：" + game.getLlBbh() + "\n大小：" + game.getSize())
                .setNegativeButton("取消", null)
                .setPositiveButton("启动游戏", null)
                .create();
        // AlertDialog creates its buttons only when it is shown, and by default the positive
        // button closes the dialog. Replacing the click listener once the dialog is shown keeps it
        // open unless dismissOnConfirm is set.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            // The dialog is dismissed before onConfirm runs, so the launch starts with the tip
            // already gone.
            if (dismissOnConfirm) {
                dismiss();
            }
            if (onConfirm != null) {
                onConfirm.run();
            }
        }));
        return dialog;
    }
}
