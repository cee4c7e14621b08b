/*
 * Runs a streamed cloud game full screen. onCreate reads the GamePara, play token and remaining
 * seconds from the intent, loads that game's AppSettings, adds the gamepad or mouse overlay and
 * starts the engine with this activity as its listener. The engine's onGameStart starts a
 * one-second ticker that counts play time and the limit; onGameStop stops it, reports the seconds
 * played and closes the screen. Settings-panel choices, shortcut keys and activity results go to
 * the engine or, through GameEventDispatcher, to the app.
 */
package com.bz.bzcloudlibrary.dialog;

import android.content.Intent;
import android.hardware.input.InputManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.InputDevice;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bz.bzcloudlibrary.AppLog;
import com.bz.bzcloudlibrary.BzCloudManager;
import com.bz.bzcloudlibrary.CloudGameApi;
import com.bz.bzcloudlibrary.R;
import com.bz.bzcloudlibrary.entity.zjrx.GamePara;
import com.bz.bzcloudlibrary.utils.AppSettings;
import com.zjrx.jyengine.WhaleCloud;
import com.zjrx.jyengine.input.tController;

/**
 * The in-game screen. It hands the play token to the streaming engine and hosts the in-game
 * controls: the virtual gamepad or the mouse overlay (by the game's controller mode), the setting
 * panels, the shortcut keys, the remaining-time notices and the exit/save confirmations. Play time
 * is counted here: each minute is reported for the anti-addiction rule and, with a time limit,
 * the game ends when the time is used up.
 */
public class ZjrxGameActivity extends AppCompatActivity implements WhaleCloud.GameListener,
        GameSettingLandscapeDialog.OnLandscapeSettingListener, GameSettingDialog.OnGameSettingListener {
    private static final String TAG = "ZjrxGameActivity";
    /** controllMode of a game played with the mouse overlay; the others use the virtual gamepad. */
    static final int CONTROL_MOUSE = 2;
    /**
     * This main-looper handler drives the ticker; onDestroy clears everything posted to it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private GamePara gamePara;
    private String playToken;
    private FrameLayout gameRoot;
    private ViewGroup customKeys;
    VirtualHandleView handleView;
    MouseCursorView cursorView;
    /**
     * Kept so onSecond can refresh the remaining time while the panel is open.
     */
    private GameSettingLandscapeDialog settingDialog;
    /**
     * Kept so onKeyOption can find which key was long-pressed.
     */
    private CustomKeyPopupWindow keyPopup;
    /**
     * Set once the low-time offer has been shown, so the offer appears only once per screen.
     */
    private AddTimeDialog addTimeDialog;
    /**
     * Set once the time-out notice exists; onGameStop then leaves the screen open under it.
     */
    private RemainGameOfflineDialog offlineDialog;
    /** Seconds left (0: no limit) and seconds played. */
    private int remainSeconds;
    private int playedSeconds;
    /**
     * Reposts itself every second, from onGameStart until onGameStop or onDestroy removes it.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            onSecond();
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zjrx_game);
        // "duration" is the seconds left, or 0 when play time is unlimited.
        gamePara = (GamePara) getIntent().getSerializableExtra("gameInfo");
        playToken = getIntent().getStringExtra("Play_token");
        remainSeconds = getIntent().getIntExtra("duration", 0);
        // Must come before showControls and setDisplayGrade, which read the loaded values.
        AppSettings.load(gamePara.getGame_key());
        gameRoot = findViewById(R.id.game_root);
        customKeys = findViewById(R.id.ll_custom_keys);
        View setting = findViewById(R.id.tv_game_setting);
        setting.setOnClickListener(v -> showSetting());
        setting.setOnLongClickListener(v -> {
            GameSettingDialog.create(this, this).show();
            return true;
        });
        bindCustomKey(findViewById(R.id.key_start), (short) 0x10);
        bindCustomKey(findViewById(R.id.key_back), (short) 0x20);
        showControls();
        // The stored grade 0..4 is shifted to the engine's 6..10, so the default 2 becomes 8.
        WhaleCloud.getInstance().setDisplayGrade(6 + AppSettings.displayGrade);
        WhaleCloud.getInstance().startGame(playToken, this);
    }

    /**
     * Only one kind of overlay is added, chosen by controller mode; the null checks keep a second
     * call from adding it twice. Index 1 places it right after gameRoot's first child.
     */
    private void showControls() {
        if (gamePara.getControllMode() == CONTROL_MOUSE) {
            if (cursorView == null) {
                cursorView = new MouseCursorView(this, getWindow());
                gameRoot.addView(cursorView, 1);
            }
        } else if (handleView == null) {
            handleView = new VirtualHandleView(this);
            gameRoot.addView(handleView, 1);
            // The player's saved layout replaces the default only when defaultHandle is off.
            if (!AppSettings.defaultHandle) {
                handleView.setViewConfig(AppSettings.handleConfig);
            }
        }
    }

    /**
     * A new panel is built each time it opens; the remaining time is shown only when the game has
     * a limit.
     */
    private void showSetting() {
        settingDialog = GameSettingLandscapeDialog.create(this, gamePara.getGame_key(), this);
        if (remainSeconds > 0) {
            settingDialog.setRemainTime(remainSeconds);
        }
        settingDialog.show();
    }

    /** A shortcut key presses its gamepad button; a long press offers hiding or renaming it. */
    private void bindCustomKey(TextView key, short button) {
        // Press and release go out back to back on the same controller state, making one tap of
        // that button.
        key.setOnClickListener(v -> {
            tController state = new tController((byte) 0);
            state.setButton(button, true);
            WhaleCloud.getInstance().sendGamepadStatus(state);
            state.setButton(button, false);
            WhaleCloud.getInstance().sendGamepadStatus(state);
        });
        key.setOnLongClickListener(v -> {
            keyPopup = new CustomKeyPopupWindow(this, this::onKeyOption);
            keyPopup.showBelow(v);
            return true;
        });
    }

    private void onKeyOption(View option) {
        TextView key = (TextView) keyPopup.getAnchorView();
        keyPopup.dismiss();
        if (option.getId() == R.id.checkbox_to_gone) {
            key.setVisibility(View.GONE);
        } else if (option.getId() == R.id.tv_to_modify_name) {
            InputDialog dialog = InputDialog.create(this);
            dialog.setInputText(key.getText());
            dialog.setInputListener(new InputDialog.OnInputDialogListener() {
                @Override
                public void onConfirm(String inputString) {
                    key.setText(inputString);
                    dialog.dismiss();
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Counts one played second. Every 60 seconds the minutes played are sent as onlineTime, e.g.
     * "3" at 180 seconds. With a limit, the count drops each second. At 300 seconds or less the
     * buy-time offer appears once, showing (remain+59)/60 minutes, so 300 gives 5 and 61 gives 2.
     * At 0 the engine is stopped, and the notice holds the screen until the player taps it.
     */
    private void onSecond() {
        playedSeconds++;
        if (playedSeconds % 60 == 0) {
            GameEventDispatcher.notifyMessage(BzCloudManager.MSG_ONLINE_TIME, String.valueOf(playedSeconds / 60));
        }
        // With no limit, or once the limit reaches 0, later ticks only count play time.
        if (remainSeconds <= 0) {
            return;
        }
        remainSeconds--;
        if (settingDialog != null && settingDialog.isShowing()) {
            settingDialog.setRemainTime(remainSeconds);
        }
        if (remainSeconds == 0) {
            GameEventDispatcher.notifyMessage(BzCloudManager.MSG_VALID_TIME, "0");
            WhaleCloud.getInstance().stopGame();
            // The screen stays, under the notice, until the player leaves it.
            offlineDialog = new RemainGameOfflineDialog(this, "云玩时长已用完，游戏已退出", v -> {
                ((RemainGameOfflineDialog) v.getTag()).dismiss();
                finish();
            });
        } else if (remainSeconds <= 300 && addTimeDialog == null) {
            addTimeDialog = new AddTimeDialog(this, v -> GameEventDispatcher.notifyCode(BzCloudManager.CODE_BUY_VIP));
            addTimeDialog.setRemainMinutes((remainSeconds + 59) / 60);
            addTimeDialog.show();
        }
    }

    private void exitGame() {
        // Unlike the time-out path, this closes the screen at once instead of waiting for
        // onGameStop.
        WhaleCloud.getInstance().stopGame();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; it asks first, and the dialog passes itself as
        // the clicked view's tag.
        new ExitConfirmDialog(this, v -> {
            ((ExitConfirmDialog) v.getTag()).dismiss();
            exitGame();
        });
    }

    // ---- streaming engine

    @Override
    public void onGameStart() {
        // The first tick comes one second after the stream starts, so time before that is not
        // counted.
        handler.postDelayed(ticker, 1000);
        GameEventDispatcher.notifyGameBegin();
    }

    /** The count stops and the backend is told the seconds played; the screen closes unless the time-out notice holds it. */
    @Override
    public void onGameStop() {
        handler.removeCallbacks(ticker);
        // Reports the seconds counted so far against this slot's sc_id.
        CloudGameApi.getInstance().stopGame(gamePara.getSc_id(), playedSeconds);
        // Skipped when the screen is already finishing, as after exitGame, or when the time-out
        // notice must stay up.
        if (!isFinishing() && offlineDialog == null) {
            finish();
        }
    }

    /** The game's rumble goes to every connected controller. */
    @Override
    public void onRumble(short lowFreqMotor, short highFreqMotor) {
        if (!AppSettings.vibration) {
            return;
        }
        InputManager im = (InputManager) getSystemService(INPUT_SERVICE);
        for (int id : im.getInputDeviceIds()) {
            InputDevice device = im.getInputDevice(id);
            // The mask test needs all of the gamepad source bits, not just any one of them.
            if (device != null && (device.getSources() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD) {
                VibrationHelper.rumble(device, lowFreqMotor, highFreqMotor);
            }
        }
    }

    @Override
    public void onCursorIcon(byte[] bmp, byte hotX, byte hotY) {
        // Only mouse mode has a cursor overlay; otherwise the icon is ignored.
        if (cursorView != null) {
            cursorView.setCursorIcon(bmp, hotX, hotY);
        }
    }

    // ---- landscape setting panel

    @Override
    public void onViewClick(View v) {
        // Handles one panel option, then always closes the panel.
        int id = v.getId();
        if (id == R.id.exit_game) {
            onBackPressed();
        } else if (id == R.id.game_save_archive) {
            new SaveConfirmDialog(this, view -> {
                ((SaveConfirmDialog) view.getTag()).dismiss();
                WhaleCloud.getInstance().saveGame();
            });
        } else if (id == R.id.tv_addTime) {
            GameEventDispatcher.notifyCode(BzCloudManager.CODE_BUY_VIP);
        } else if (id == R.id.custom_virtual_handle) {
            // Hiding the pad asks for confirmation and showing it does not; in mouse mode there is
            // no pad and nothing happens.
            if (handleView != null && handleView.getVisibility() == View.VISIBLE) {
                new VisibleConfirmDialog(this, view -> {
                    ((VisibleConfirmDialog) view.getTag()).dismiss();
                    handleView.setVisibility(View.GONE);
                });
            } else if (handleView != null) {
                handleView.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.tv_shortcut) {
            customKeys.setVisibility(customKeys.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.tv_share) {
            // The app receives onShare with this game key.
            GameEventDispatcher.notifyMessage(BzCloudManager.MSG_SHARE, gamePara.getGame_key());
        }
        if (settingDialog != null) {
            settingDialog.dismiss();
        }
    }

    /** 1: the default gamepad layout, 2: the player's own; the pad is laid out anew either way. */
    @Override
    public void onHandleModeChanged(int mode) {
        // The old pad is replaced by a fresh view instead of being reconfigured, so switching to
        // mode 1 drops the custom positions; without a pad (mouse mode) nothing changes.
        if (handleView != null) {
            gameRoot.removeView(handleView);
            handleView = new VirtualHandleView(this);
            gameRoot.addView(handleView, 1);
            if (mode == 2) {
                handleView.setViewConfig(AppSettings.handleConfig);
            }
        }
    }

    @Override
    public void onDisplayGradeChanged(int grade) {
        WhaleCloud.getInstance().setDisplayGrade(grade);
    }

    // ---- debug setting panel

    @Override
    public void onSettingClick(View v) {
        // Each button maps to one engine or manager call; bt_restart_game starts the same play
        // token again. Any other id only writes a debug log naming the resource.
        int id = v.getId();
        if (id == R.id.bt_custom_back) {
            onBackPressed();
        } else if (id == R.id.bt_manu_savegame) {
            WhaleCloud.getInstance().saveGame();
        } else if (id == R.id.bt_restart_game) {
            WhaleCloud.getInstance().startGame(playToken, this);
        } else if (id == R.id.bt_display_grade) {
            showSetting();
        } else if (id == R.id.bt_custom_cancel_queue) {
            BzCloudManager.cancelQueue();
        } else {
            AppLog.e(TAG, "not offered by the engine: " + getResources().getResourceEntryName(id));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed on so that the app's BzCloudCallback.onActivityResult receives it through
        // BzCloudManager.
        GameEventDispatcher.notifyActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Removing all callbacks stops the ticker; clearing the engine listener keeps later engine
        // events from reaching a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        WhaleCloud.getInstance().setGameListener(null);
        super.onDestroy();
    }
}
