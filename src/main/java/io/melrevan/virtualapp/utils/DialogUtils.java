/*
 * Most builders are thin wrappers over the generic showConfirmDialog, each fixing title, message
 * and button texts and sometimes a data value to hand back. That method records which button was
 * pressed in a one-element array and reports it from the dismiss listener, so the callback runs
 * once per dialog whatever closed it. The rest builds a code-made loading dialog, an
 * anti-addiction DialogFragment and a full-screen ViewPager image preview.
 */
package io.melrevan.virtualapp.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.shanwan.virtual.R;
import com.xmbz.base.utils.DensityUtil;
import com.xmbz.base.utils.ImageLoader2;
import com.xmbz.base.view.AbsDialogFragment;

import java.util.Collections;
import java.util.List;

import bzdevicesinfo.DialogCallback;

/**
 * The app's dialogs. Two-button dialogs answer their DialogCallback with code 200 for the
 * confirming button and 199 for the other button or a cancel; list dialogs answer 1 for
 * "delete"/"uninstall".
 */
public class DialogUtils {
    public static final int CONFIRM = 200;
    public static final int CANCEL = 199;

    /** Title, message and buttons; a null button is left out. Answers data with 200 or 199. */
    public static <T> AlertDialog showConfirmDialog(Context context, String title, String msg, String cancel, String ok,
                                                    T data, DialogCallback<T> callback) {
        // Starts at CANCEL and only the positive button changes it, so back, outside touch, the
        // negative button and a dismiss from code all report 199; the array lets one lambda write
        // what the dismiss lambda later reads.
        final int[] code = {CANCEL};
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg);
        if (ok != null) {
            // AlertDialog dismisses itself after a button's listener runs, so the code is set
            // before the dismiss listener reads it.
            builder.setPositiveButton(ok, (d, w) -> code[0] = CONFIRM);
        }
        if (cancel != null) {
            // With no listener the button only dismisses, leaving 199.
            builder.setNegativeButton(cancel, null);
        }
        AlertDialog dialog = builder.create();
        // Reporting on dismiss instead of in the button listeners gives exactly one callback per
        // shown dialog, cancels included.
        dialog.setOnDismissListener(d -> {
            if (callback != null) {
                callback.onResult(data, code[0]);
            }
        });
        dialog.show();
        return dialog;
    }

    public static AlertDialog showConfirmDialog(Context context, String title, String msg, String cancel, String ok, DialogCallback callback) {
        // The untyped overload hands back "" as the data.
        return showConfirmDialog(context, title, msg, cancel, ok, "", callback);
    }

    public static void showTwoButtonDialog(Context context, String title, String msg, String left, String right, DialogCallback callback) {
        // left becomes the negative button (199) and right the positive one (200).
        showConfirmDialog(context, title, msg, left, right, callback);
    }

    public static void showTipDialog(Context context, String title, String msg, DialogCallback callback) {
        // Only a positive button: 200 when "知道了" is pressed, 199 when the dialog is closed any
        // other way.
        showConfirmDialog(context, title, msg, null, "知道了", callback);
    }

    public static void showPermissionDialog(Context context, String title, String msg, DialogCallback callback) {
        showConfirmDialog(context, title, msg, "取消", "去授权", callback);
    }

    /** Explains the phone-state permission asked for after the protocol. */
    public static void showPermissionDialog(Context context, DialogCallback callback) {
        showPermissionDialog(context, "权限申请", "为保障游戏下载与账号安全，需要获取设备信息权限", callback);
    }

    /** The button runs the listener (e.g. opens a settings page). */
    public static void showPermissionDialog(Context context, String msg, String button, View.OnClickListener listener) {
        new AlertDialog.Builder(context).setTitle("权限申请").setMessage(msg).setNegativeButton("取消", null)
                .setPositiveButton(button, (d, w) -> listener.onClick(null)).show();
    }

    public static void showPermissionDialog(Context context, String msg, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context).setTitle("权限申请").setMessage(msg).setNegativeButton("取消", null)
                .setPositiveButton("去设置", listener).show();
    }

    public static void showSettingsDialog(Context context, DialogCallback callback) {
        showPermissionDialog(context, "权限提示", "缺少必要的权限，请到设置中开启", callback);
    }

    public static void showStoragePermissionDialog(Context context, DialogCallback callback) {
        showPermissionDialog(context, "权限申请", "下载游戏需要存储权限，请到设置中开启", callback);
    }

    public static void showPhoneStatePermissionDialog(Context context, DialogCallback callback) {
        showPermissionDialog(context, "权限申请", "下载游戏需要设备信息权限，请到设置中开启", callback);
    }

    /** Refusing the protocol: 200 goes back to it, 199 leaves the app. */
    public static void showExitDialog(Activity activity, DialogCallback callback) {
        // "查看协议" is the confirming button and "退出应用" the cancelling one.
        showConfirmDialog(activity, "温馨提示", "需要同意《用户协议》和《隐私政策》后才能使用本应用", "退出应用", "查看协议", "",
                (data, code) -> {
                    // The caller is told first; then anything but 200 finishes the activity, e.g.
                    // a back press reports 199 and closes it.
                    callback.onResult(data, code);
                    if (code != CONFIRM) {
                        activity.finish();
                    }
                });
    }

    public static void showRestartDialog(Context context, String msg, DialogCallback callback) {
        showConfirmDialog(context, "温馨提示", msg, "取消", "重启", callback);
    }

    public static <T> void showArchDialog(Context context, T archInfo, DialogCallback<T> callback) {
        showConfirmDialog(context, "温馨提示", "启动该游戏需要先安装64位支持插件", "取消", "安装", archInfo, callback);
    }

    public static <T> void showArchDownloadDialog(Context context, T archInfo, DialogCallback<T> callback) {
        showConfirmDialog(context, "温馨提示", "启动该游戏需要先下载64位支持插件", "取消", "下载", archInfo, callback);
    }

    public static <T> void showDownloadDialog(Activity activity, T download, DialogCallback<T> callback) {
        showConfirmDialog(activity, "温馨提示", "当前为移动网络，是否继续下载？", "取消", "继续", download, callback);
    }

    public static void showInstallDialog(Activity activity, String icon, String name, DialogCallback callback) {
        showConfirmDialog(activity, name, "游戏已下载完成，是否立即安装？", "取消", "安装", callback);
    }

    public static void showInstallCompleteDialog(Context context, String logo, String name, DialogCallback callback) {
        showConfirmDialog(context, name, "游戏安装完成，是否立即启动？", "取消", "启动", callback);
    }

    public static void showNotifyDialog(Activity activity, String icon, String name, DialogCallback callback) {
        showConfirmDialog(activity, name, "您预约的游戏已上线，快去体验吧", "取消", "去看看", callback);
    }

    public static void showNetworkDialog(Activity activity, DialogCallback callback) {
        showConfirmDialog(activity, "温馨提示", "当前为移动网络，云游戏将消耗较多流量，是否继续？", "取消", "继续", callback);
    }

    public static void showBuyVipDialog(Activity activity, DialogCallback callback) {
        showConfirmDialog(activity, "温馨提示", "您的云玩时长已用完，购买时长后即可继续游戏", "取消", "去购买", callback);
    }

    public static Dialog showExitQueueDialog(Activity activity, DialogCallback callback) {
        // Here the confirming button is "继续排队"; "退出排队" reports 199.
        return showConfirmDialog(activity, "温馨提示", "您正在排队其他游戏，是否退出当前排队？", "退出排队", "继续排队", callback);
    }

    public static void showEnterGameDialog(Activity activity, String icon, DialogCallback callback) {
        showConfirmDialog(activity, "排队成功", "轮到您了，是否进入游戏？", "放弃", "进入游戏", callback);
    }

    /** The message view has id tv_content, so the caller can update a countdown in it. */
    public static Dialog showQueueCountdownDialog(Activity activity, String icon, String text, DialogCallback callback) {
        // showConfirmDialog has already shown the dialog, so its message view exists and can be
        // found.
        AlertDialog dialog = showConfirmDialog(activity, "排队成功", text, "放弃", "进入游戏", callback);
        TextView message = dialog.findViewById(android.R.id.message);
        if (message != null) {
            // The new id lets the caller look the message up by R.id.tv_content and rewrite the
            // countdown text.
            message.setId(R.id.tv_content);
        }
        return dialog;
    }

    /** Delete confirmation; the title is handed back with the code. */
    public static void showDeleteGameDialog(Activity activity, String title, DialogCallback<String> callback) {
        // The title text is both the dialog's message and the data handed back.
        showConfirmDialog(activity, "温馨提示", title, "取消", "删除", title, callback);
    }

    /** Answers 1 with the games when "delete" is chosen. */
    public static <T> void showDeleteGameDialog(Activity activity, List<T> games, DialogCallback<List<T>> callback) {
        showConfirmDialog(activity, "温馨提示", "确定删除该游戏吗？", "取消", "删除", games,
                (data, code) -> callback.onResult(data, code == CONFIRM ? 1 : code));
    }

    /** The long-press menu of a game: "卸载游戏" answers 1 with the games. */
    public static <T> void showGameManageDialog(Context context, List<T> games, DialogCallback<List<T>> callback) {
        // which is 0 for the only item, so the callback gets 1; cancelling the menu calls nothing.
        new AlertDialog.Builder(context).setItems(new String[]{"卸载游戏"}, (d, which) -> callback.onResult(games, which + 1)).show();
    }

    public static Dialog showLoadingDialog(Context context) {
        // Not cancelable, so the back key cannot close it and the caller must dismiss the returned
        // dialog.
        Dialog dialog = new Dialog(context);
        LinearLayout layout = new LinearLayout(context);
        // 20 dp padding around the content and between spinner and text.
        int pad = DensityUtil.dp2px(20);
        layout.setPadding(pad, pad, pad, pad);
        layout.setGravity(android.view.Gravity.CENTER_VERTICAL);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中...");
        text.setPadding(pad, 0, 0, 0);
        layout.addView(text);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static Dialog showLaunchingDialog(Context context) {
        // Identical to the loading dialog.
        return showLoadingDialog(context);
    }

    public static Dialog showLaunchDialog(Context context) {
        return showLoadingDialog(context);
    }

    /** The phone-number reservation dialog (layout dialog_game_reservation); the caller wires and shows it. */
    public static Dialog createReservationDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        // Returned unshown, with the layout set but nothing wired.
        dialog.setContentView(R.layout.dialog_game_reservation);
        return dialog;
    }

    public static AbsDialogFragment showAntiAddictionDialog(Activity activity) {
        AntiAddictionDialog dialog = new AntiAddictionDialog();
        // The cast requires an AppCompatActivity; the tag is the class's simple name.
        dialog.show(((AppCompatActivity) activity).getSupportFragmentManager(), AntiAddictionDialog.class.getSimpleName());
        return dialog;
    }

    /** Tells a minor that today's play time is over; dismissing it is the caller's cue. */
    public static class AntiAddictionDialog extends AbsDialogFragment {
        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            // With a null listener the button only dismisses the dialog.
            return new AlertDialog.Builder(requireContext()).setTitle("防沉迷提示")
                    .setMessage("根据国家防沉迷规定，您今日的游戏时间已用完，请注意休息").setPositiveButton("我知道了", null).create();
        }
    }

    /** A full-screen pager of images; the caller may point the viewer at the tapped thumbnail. */
    public static class ImageViewer {
        private ImageView srcView;

        public void updateSrcView(ImageView srcView) {
            this.srcView = srcView;
        }
    }

    public interface OnSrcViewUpdateListener {
        void onSrcViewUpdate(ImageViewer viewer, int position);
    }

    public static void showImagePreview(ImageView srcView, String url) {
        // One URL at index 0, with no placeholder and no listener.
        showImagePreviews(srcView, 0, Collections.singletonList(url), null, null);
    }

    /** Shows urls from index; swiping reports each page to the listener. */
    public static ImageViewer showImagePreviews(ImageView srcView, int index, List<String> urls, Object placeholder,
                                                OnSrcViewUpdateListener listener) {
        Context context = srcView.getContext();
        ImageViewer viewer = new ImageViewer();
        viewer.updateSrcView(srcView);
        // A full-screen theme without title bar, so the pager fills the screen.
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ViewPager pager = new ViewPager(context);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // An empty list shows no page.
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(context);
                // Tapping any image closes the whole preview.
                image.setOnClickListener(v -> dialog.dismiss());
                ImageLoader2.load(urls.get(position), image);
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // ViewPager destroys pages far from the current one; the view returned by
                // instantiateItem is the object removed here.
                container.removeView((View) object);
            }
        });
        // Set after the adapter, so index refers to the URL list; the listener is added after, so
        // the starting page is not reported to it.
        pager.setCurrentItem(index);
        if (listener != null) {
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // The viewer is passed so the listener can call updateSrcView with the
                    // thumbnail for the new page.
                    listener.onSrcViewUpdate(viewer, position);
                }
            });
        }
        dialog.setContentView(pager);
        // The window is null-checked before its background is set to black.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
        dialog.show();
        return viewer;
    }
}
