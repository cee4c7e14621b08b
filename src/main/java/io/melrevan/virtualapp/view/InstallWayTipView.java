/*
 * Builds a tinted row in code: a text that takes the free width, and a × that hides the row and
 * records in preferences that it was closed. setAppStart rewrites the text from the game's
 * appStart and InstallWayManager's state. needShow reads the recorded flag; the view never checks
 * that flag itself, so its owner decides visibility from needShow.
 */
package io.melrevan.virtualapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.melrevan.virtualapp.manager.InstallWayManager;
import io.melrevan.virtualapp.utils.PreferenceHelper;

/** A tip above the download bar on how the game gets installed; closed for good by its ×. */
public class InstallWayTipView extends LinearLayout {
    /**
     * Package-private key under which the × stores true; nothing in this view sets it back to
     * false.
     */
    static final String CLOSED_KEY = "install_way_tip_closed";
    private final TextView tip;

    public InstallWayTipView(Context context) {
        this(context, null);
    }

    public InstallWayTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xFFFFF8D6);
        tip = new TextView(context);
        tip.setText("游戏将加载到闪玩空间中运行，无需安装即可畅玩");
        tip.setTextColor(0xFF666666);
        tip.setTextSize(12);
        tip.setPadding(24, 12, 12, 12);
        // Width 0 with weight 1: the tip takes the room the × leaves and wraps within it.
        addView(tip, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextSize(16);
        close.setPadding(24, 8, 24, 8);
        close.setOnClickListener(v -> {
            PreferenceHelper.getInstance().putBoolean(CLOSED_KEY, true);
            setVisibility(GONE);
        });
        addView(close);
    }

    /**
     * The text for the game's install way: into the space (appStart 1), onto the device (2) or
     * either (3); the device install goes through the install helper when game_gim found one and
     * the install way is 292, else through the system installer.
     */
    public void setAppStart(int appStart) {
        String device = InstallWayManager.getInstance().getGameGim() != null
                && InstallWayManager.getInstance().getInstallWay() == InstallWayManager.WAY_FALLBACK ? "由安装助手安装到手机" : "下载后经系统安装到手机";
        // Any appStart besides 2 and 3, including 1 and 0, gets the same text the constructor
        // sets.
        tip.setText(appStart == 2 ? "游戏将" + device + "运行" : appStart == 3 ? "游戏可加载到闪玩空间中运行，也可" + device
                : "游戏将加载到闪玩空间中运行，无需安装即可畅玩");
    }

    public boolean needShow() {
        return !PreferenceHelper.getInstance().getBoolean(CLOSED_KEY, false);
    }
}
