/*
 * A dialog with a fixed set of buttons whose clicks all go to the one listener passed to create.
 * The BaseDialog constructor attaches the inflated layout first, which lets the dialog's
 * findViewById find the buttons. The window is then made transparent, undimmed and sized relative
 * to the screen. Each click is logged by view id and passed on unchanged, so the listener tells
 * the buttons apart by v.getId().
 */
package com.bz.bzcloudlibrary.dialog;

import android.content.Context;
import android.view.View;

import com.bz.bzcloudlibrary.R;
import com.bz.bzcloudlibrary.utils.ScreenUtils;
import com.zjrx.common.util.LogUtil;

public class GameSettingDialog extends BaseDialog implements View.OnClickListener {
    /** The listener given to create(), held by this dialog alone. */
    private OnGameSettingListener settingListener;

    private GameSettingDialog(Context context, View contentView) {
        super(context, contentView);
        initViews(contentView);
        initDefaults();
        bindClickListeners();

        int width = ScreenUtils.dpToPx(80);
        int height = ScreenUtils.dpToPx(50);
        // setSizeExact subtracts these values from the display size, so the window is the screen
        // less 80dp in width and less 50dp in height. For example, if dpToPx returns 240 and 150
        // on a 1080x2340 display, the window is 840 by 2190 pixels.
        makeWindowTransparent().setSizeExact(width,height);

        window.setDimAmount(0F);

    }

    public static GameSettingDialog create(Context context, OnGameSettingListener listener) {
        View view = View.inflate(context, R.layout.game_setting_dialog, null);
        GameSettingDialog dialog = new GameSettingDialog(context, view);
        // The listener is assigned after construction, and onClick skips the call whenever it is
        // null.
        dialog.settingListener = listener;
        return dialog;
    }


    private void initViews(View view) {

    }

    private void bindClickListeners() {
        findViewById(R.id.bt_custom_switch).setOnClickListener(this);
        findViewById(R.id.bt_custom_hangup).setOnClickListener(this);
        findViewById(R.id.bt_custom_set_hangup_time).setOnClickListener(this);

        findViewById(R.id.bt_custom_room_handle).setOnClickListener(this);
        findViewById(R.id.bt_custom_send).setOnClickListener(this);
        findViewById(R.id.bt_custom_cancel_queue).setOnClickListener(this);
        findViewById(R.id.bt_custom_back).setOnClickListener(this);
        findViewById(R.id.bt_custom_home).setOnClickListener(this);
        findViewById(R.id.bt_custom_key_switch).setOnClickListener(this);
        findViewById(R.id.bt_send_key_list).setOnClickListener(this);
        findViewById(R.id.bt_restart_game).setOnClickListener(this);
        findViewById(R.id.bt_changle_handle).setOnClickListener(this);
        findViewById(R.id.bt_user_sc).setOnClickListener(this);
        findViewById(R.id.bt_display_grade).setOnClickListener(this);
        findViewById(R.id.bt_send_text).setOnClickListener(this);
        findViewById(R.id.bt_send_runas).setOnClickListener(this);
        findViewById(R.id.bt_manu_savegame).setOnClickListener(this);
        findViewById(R.id.bt_manu_get_monitor).setOnClickListener(this);
        findViewById(R.id.bt_manu_set_monitor).setOnClickListener(this);
        findViewById(R.id.bt_custom_handle).setOnClickListener(this);


    }

    private void initDefaults() {
    }

    @Override
    public void onClick(View v) {
        LogUtil.d("GameSettingDialog click :" + v.getId());
        if (settingListener!=null){
            settingListener.onSettingClick(v);
        }
    }

    public interface OnGameSettingListener{
        void onSettingClick(View v);
    }
}
