/*
 * A full-height settings panel anchored to the left edge. It reads the current values from
 * AppSettings to set its checkbox, radio buttons and visibilities, saves changes back under keys
 * prefixed with the game key, and reports them to a listener. The listener and the game key are
 * static, so each call to create replaces them for every instance. Plain clicks go straight to
 * onViewClick. Handle-mode and display-grade changes are saved first and then reported as numeric
 * codes.
 */
package com.bz.bzcloudlibrary.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bz.bzcloudlibrary.R;
import com.bz.bzcloudlibrary.utils.AppSettings;

public class GameSettingLandscapeDialog extends BaseDialog implements View.OnClickListener {

    /**
     * This static field is set by create, and the callbacks here call it without a null check, so
     * create must be given a non-null listener.
     */
    private static OnLandscapeSettingListener settingListener;
    private RadioButton myHandleButton;
    private View pointView;
    private RadioGroup operationGroup;
    private RadioGroup displayGradeGroup;
    private TextView timeText;
    /**
     * This is the prefix for the AppSettings keys. In string concatenation a null value becomes
     * the text "null".
     */
    private static String gameKey;

    private GameSettingLandscapeDialog(Context context, View contentView) {
        super(context, contentView);
        bindViews(contentView);
        // The height is the display height, and the width follows the panel's own layout width,
        // because create inflated the panel with a parent's layout params.
        setFullHeightWrapWidth().setGravity(Gravity.LEFT);
        window.setDimAmount(0F);

        window.setWindowAnimations(R.style.CloudSettingDialagAnimation);
        // Touching outside the panel cancels it, and BaseDialog.cancel acts only while the dialog
        // is showing.
        setCanceledOnTouchOutside(true);
    }

    public static GameSettingLandscapeDialog create(Context context,String game_key, OnLandscapeSettingListener listener) {
        gameKey=game_key;
        settingListener = listener;
        // Inflated into a parent so that the panel keeps its layout's width in the dialog window.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_game_setting_landscape, new FrameLayout(context), false);
        return new GameSettingLandscapeDialog(context, view);
    }


    private void bindViews(View view) {
        //虚拟手柄选项
        myHandleButton = view.findViewById(R.id.my_virtual_handle);
        RadioButton defaultVirtualHandle = view.findViewById(R.id.default_virtual_handle);
        CheckBox checkBox = view.findViewById(R.id.vibrator);
        displayGradeGroup = view.findViewById(R.id.display_grade_set);

        //虚拟手柄
        operationGroup = view.findViewById(R.id.rg_operation_set);

        View virtual_handle_layout = view.findViewById(R.id.open_handler_layout);
        View customVirtualHandle = view.findViewById(R.id.custom_virtual_handle);
        //退出游戏
        TextView exitGame = view.findViewById(R.id.exit_game);
        pointView = view.findViewById(R.id.point);
        //存档
        TextView saveTextView = view.findViewById(R.id.game_save_archive);
        //添加时间
        TextView addTimeTextView = view.findViewById(R.id.tv_addTime);
        //游戏时间
        timeText = view.findViewById(R.id.tv_valid_Time);
        View vibratorLayout = view.findViewById(R.id.vibrator_layout);
        View tv_shortcut = view.findViewById(R.id.tv_shortcut);
        View tv_share = view.findViewById(R.id.tv_share);

        tv_share.setOnClickListener(this);
        tv_shortcut.setOnClickListener(this);
        customVirtualHandle.setOnClickListener(this);
        exitGame.setOnClickListener(this);
        saveTextView.setOnClickListener(this);
        addTimeTextView.setOnClickListener(this);

        // AppSettings.displayGrade is used as a child index of the grade group. It must lie
        // between 0 and the child count less one, and that child must be a RadioButton, or this
        // cast or the next call fails.
        RadioButton childAt = (RadioButton) displayGradeGroup.getChildAt(AppSettings.displayGrade);
        childAt.setChecked(true);

        myHandleButton.setVisibility(AppSettings.isFreeCloudGame ? View.VISIBLE : View.GONE);
        pointView.setVisibility(AppSettings.isFreeCloudGame ? View.VISIBLE : View.GONE);
        myHandleButton.setChecked(!AppSettings.defaultHandle);
        defaultVirtualHandle.setChecked(AppSettings.defaultHandle);
        // These states are restored before the change listeners below are attached, so restoring
        // them neither saves nor reports anything.
        checkBox.setChecked(AppSettings.vibration);
        //regionCode为"0"时才显示震动设置
        vibratorLayout.setVisibility((AppSettings.regionCode.equals("0")) ? View.VISIBLE : View.GONE);

        operationGroup.setVisibility((AppSettings.regionCode.equals("0")) ? View.VISIBLE : View.GONE);
        operationGroup.setVisibility(AppSettings.isFreeCloudGame ? View.VISIBLE : View.GONE);
        virtual_handle_layout.setVisibility((!AppSettings.regionCode.equals("0")) ? View.GONE : View.VISIBLE);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The key is the game key followed directly by "vibrator", without the underscore
                // the other two keys use.
                AppSettings.saveVibration(gameKey+"vibrator", isChecked);
            }
        });
        displayGradeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each grade button saves its position, 0 to 4, and reports that position plus 6.
                // For example, display_grade_level2 saves 2 and reports 8. Any other id does
                // nothing.
                if (checkedId == R.id.display_grade_level) {
                    AppSettings.saveDisplayGrade(gameKey+"_displayGrade", 0);
                    settingListener.onDisplayGradeChanged(6);
                } else if (checkedId == R.id.display_grade_level1) {
                    AppSettings.saveDisplayGrade(gameKey+"_displayGrade", 1);
                    settingListener.onDisplayGradeChanged(7);
                } else if (checkedId == R.id.display_grade_level2) {
                    AppSettings.saveDisplayGrade(gameKey+"_displayGrade", 2);
                    settingListener.onDisplayGradeChanged(8);
                } else if (checkedId == R.id.display_grade_level3) {
                    AppSettings.saveDisplayGrade(gameKey+"_displayGrade", 3);
                    settingListener.onDisplayGradeChanged(9);
                } else if (checkedId == R.id.display_grade_level4) {
                    AppSettings.saveDisplayGrade(gameKey+"_displayGrade", 4);
                    settingListener.onDisplayGradeChanged(10);
                }
            }
        });
        operationGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                boolean is_default_handle = checkedId == R.id.default_virtual_handle;
                boolean is_my_handle = checkedId == R.id.my_virtual_handle;

                // Checking default_virtual_handle saves true and reports mode 1; checking
                // my_virtual_handle saves false and reports mode 2. Any other id is ignored.
                if (is_default_handle) {
                    AppSettings.saveDefaultHandle(gameKey+"_defaultHandle", true);
                    settingListener.onHandleModeChanged(1);
                } else if (is_my_handle) {
                    AppSettings.saveDefaultHandle(gameKey+"_defaultHandle", false);
                    settingListener.onHandleModeChanged(2);
                }
            }
        });


    }

    @Override
    public void onClick(View v) {
        settingListener.onViewClick(v);
    }


    public interface OnLandscapeSettingListener {

        void onViewClick(View v);

        void onHandleModeChanged(int mode);
        void onDisplayGradeChanged(int grade);

    }

    /**
     * The time is treated as seconds and converted to whole minutes, switching to hours plus
     * minutes only above 60 minutes. For example, 7500 gives 125 minutes, shown as 2 hours 5
     * minutes, while 3600 gives exactly 60 and stays in minutes. Integer division drops leftover
     * seconds.
     */
    public void setRemainTime(int time) {
        int min = time / 60;
        String string;
        if (min > 60) {
            int hour = min / 60;
            min = min % 60;

            string = "云玩游戏剩余时长" + hour + "小时" + min + "分";
        } else {
            string = "云玩游戏剩余时长" + min + "分";
        }
        timeText.setText(string);
    }

    /**
     * Applies the given View visibility constant to both the personal-handle option and its marker
     * view. The operation group's visibility still follows AppSettings.isFreeCloudGame.
     */
    public void setHandleVisible(int visible) {
        myHandleButton.setVisibility(visible);
        pointView.setVisibility(visible);
        operationGroup.setVisibility(AppSettings.isFreeCloudGame ? View.VISIBLE : View.GONE);
    }
}
