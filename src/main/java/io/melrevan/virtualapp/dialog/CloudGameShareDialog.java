/*
 * Sharing dialog built from the TARGETS table, with one grid cell per row. A tap's position picks
 * the row. A null package means copying the text, and any other package means sending it to that
 * app's share screen. The share app's answer is handled by onActivityResult, which the hosting
 * screen must forward because the intent is started from the activity.
 */
package io.melrevan.virtualapp.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.shanwan.virtual.R;
import com.xmbz.base.view.AbsDialogFragment;

import java.util.ArrayList;
import java.util.List;

import bzdevicesinfo.ResultCallback;
import bzdevicesinfo.ToastUtil;
import io.melrevan.virtualapp.adapter.ItemViewDelegate.RecordVideoShareItemViewDelegate;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.RecordVideoShareListBean;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Shares the cloud game being played: to WeChat or QQ through the system share sheet of that app,
 * or by copying the game's link. The callback hears the chosen target's name.
 */
public class CloudGameShareDialog extends AbsDialogFragment {
    /**
     * The request code used when starting the share app. onActivityResult toasts only for this
     * code.
     */
    static final int REQUEST_SHARE = 0x5A;
    /**
     * Each row holds a display name and a target package, and a null package means copy to the
     * clipboard. Grid positions index this table, so the order of the rows is the order of the
     * cells.
     */
    private static final String[][] TARGETS = {{"微信", "com.tencent.mm"}, {"QQ", "com.tencent.mobileqq"}, {"复制链接", null}};
    private ResultCallback<String> callback;
    private GameDetailBean gameDetail;
    private Drawable gameIcon;

    public void setCallback(ResultCallback<String> callback) {
        this.callback = callback;
    }

    public void setGameDetail(GameDetailBean gameDetail) {
        this.gameDetail = gameDetail;
    }

    public void setGameIcon(Drawable gameIcon) {
        this.gameIcon = gameIcon;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(R.layout.dialog_cloud_game_share);
        ImageView icon = dialog.findViewById(R.id.iv_game_icon);
        // A null icon leaves the image empty. setGameIcon must be called before the dialog is
        // built.
        icon.setImageDrawable(gameIcon);
        List<Object> items = new ArrayList<>();
        for (String[] t : TARGETS) {
            // The icon is left empty and only the target name is shown.
            items.add(new RecordVideoShareListBean("", t[0]));
        }
        MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        // The click gives the cell's position, which share uses directly as the TARGETS index. The
        // items are therefore built in TARGETS order.
        adapter.register(RecordVideoShareListBean.class, new RecordVideoShareItemViewDelegate((item, position) -> share(position)));
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        // One column per target, so all targets sit in a single row.
        list.setLayoutManager(new GridLayoutManager(requireContext(), TARGETS.length));
        list.setAdapter(adapter);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        return dialog;
    }

    private void share(int position) {
        Activity activity = requireActivity();
        // With no game detail the name is empty. For example, a detail named X with a null
        // shareUrl gives 我正在云玩《X》，快来一起玩吧！ with no link after it.
        String text = "我正在云玩《" + (gameDetail == null ? "" : gameDetail.getName()) + "》，快来一起玩吧！"
                + (gameDetail == null || gameDetail.getShareUrl() == null ? "" : gameDetail.getShareUrl());
        String pkg = TARGETS[position][1];
        if (pkg == null) {
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("share", text));
            ToastUtil.show("链接已复制");
        } else {
            Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text).setPackage(pkg);
            // The chosen app is not installed. The method returns after the toast, before the
            // callback and dismiss, so the dialog stays open and the listener is not told.
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                ToastUtil.show("未安装" + TARGETS[position][0]);
                return;
            }
            // Started on the activity rather than the fragment, so the result reaches the
            // activity. That is why the game screen has to forward it here.
            activity.startActivityForResult(intent, REQUEST_SHARE);
        }
        // Runs for both copying and starting the share app. It reports only the choice and does
        // not wait for the share to finish.
        if (callback != null) {
            callback.onResult(TARGETS[position][0]);
        }
        dismiss();
    }

    /** The share app's answer, forwarded by the game screen. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only RESULT_OK for REQUEST_SHARE shows a toast. Any other code, or a cancel, is silently
        // ignored.
        if (requestCode == REQUEST_SHARE && resultCode == Activity.RESULT_OK) {
            ToastUtil.show("分享成功");
        }
    }
}
