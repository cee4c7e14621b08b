/*
 * Draws an on-screen gamepad and forwards its input to the cloud game engine. One tController is
 * shared by every control: each touch or joystick move changes its buttons, triggers or stick
 * axes, then sends the whole state through WhaleCloud. As a result, a later send also carries
 * buttons still held on other controls. Only the Context constructor inflates the layout and wires
 * the controls; setViewConfig can then move them to positions read from a JSON string. Key presses
 * can also give a short local vibration when AppSettings enables it.
 */
package com.bz.bzcloudlibrary.dialog;

import android.content.Context;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bz.bzcloudlibrary.AppLog;
import com.bz.bzcloudlibrary.HttpUtils.GsonUtils;
import com.bz.bzcloudlibrary.R;
import com.bz.bzcloudlibrary.entity.ViewPositionBean;
import com.bz.bzcloudlibrary.utils.AppSettings;
import com.bz.bzcloudlibrary.utils.ScreenUtils;
import com.bz.bzcloudlibrary.utils.ViewLayoutUtils;
import com.bz.bzcloudlibrary.widget.AutoTextSizeView;
import com.bz.bzcloudlibrary.widget.BzJoystickView;
import com.zjrx.jyengine.WhaleCloud;
import com.zjrx.jyengine.input.tController;

public class VirtualHandleView extends FrameLayout {
    final String tag = getClass().getSimpleName();
    /**
     * Shared pad state that every listener changes. Each send reports all held buttons, both
     * triggers and both sticks, not just the control that changed.
     */
    tController gamepadState = new tController((byte) 0);
    private View directionView;
    private View leftStick;
    private View rightStick;
    private Button buttonA;
    private Button buttonB;
    private Button buttonX;
    private Button buttonY;
    private Button buttonStart;
    private Button buttonSelect;
    private Button buttonBack;
    private Button buttonLeftTrigger;
    private Button buttonLeftBumper;
    private Button buttonRightTrigger;
    private Button buttonRightBumper;
    private AutoTextSizeView buttonR3;
    private Button buttonL3;
    int viewWidth = 1280;
    int viewHeight = 720;
    private Vibrator vibrator;

    /**
     * The only constructor that calls initViews. The others leave every control null, so
     * setViewConfig needs a view built with this one.
     */
    public VirtualHandleView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public VirtualHandleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VirtualHandleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VirtualHandleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Maps one on-screen control to one key code. Down sets the code, vibrates and sends; up
     * clears the code and sends; any other action, including move and cancel, changes and sends
     * nothing. Every use here passes consume as false, so each Button still runs its own
     * pressed-state handling.
     */
    class GamepadKeyListener implements OnTouchListener {

        private short keyCode;
        private boolean consume;

        public GamepadKeyListener(short keyCode, boolean consume) {
            this.keyCode = keyCode;
            this.consume = consume;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            {
                // getAction() is not masked, so only the first pointer's down and up match, and a
                // second finger landing on the same control is ignored. Triggers are sent only as
                // fully pressed (0xff) or released (0), with no values in between.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 1024 and 2048 stand for the left and right triggers
                    if (keyCode == 1024)
                        gamepadState.bLeftTrigger = (byte) 0xff;
                    else if (keyCode == 2048)
                        gamepadState.bRightTrigger = (byte) 0xff;
                    else {
                        AppLog.e(tag, "key down" + keyCode);
                        gamepadState.setButton(keyCode, true);
                    }
                    WhaleCloud.getInstance().sendGamepadStatus(gamepadState);

                    vibrate();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Release mirrors press: triggers return to 0 and other codes are cleared,
                    // with no vibration.
                    if (keyCode == 1024)
                        gamepadState.bLeftTrigger = (byte) 0x00;
                    else if (keyCode == 2048)
                        gamepadState.bRightTrigger = (byte) 0x00;
                    else
                        gamepadState.setButton(keyCode, false);
                    WhaleCloud.getInstance().sendGamepadStatus(gamepadState);

                }
            }

            return consume;
        }
    }

    /**
     * Pulses for 50 ms only when the AppSettings flag is on and the API level is 23 or higher; a
     * null vibrator service is skipped.
     */
    private void vibrate() {
        if (AppSettings.vibration &&  Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (vibrator != null) {
                vibrator.vibrate(50);
            }
        }
    }

    private void initViews(Context context) {
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        viewWidth = ScreenUtils.getScreenWidth();
        viewHeight = ScreenUtils.getScreenHeight();
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_handle_mode, this, true);
        buttonA = rootView.findViewById(R.id.button_a);
        // Every key code used here is a distinct power of two; the face button Y uses (short)
        // -32768, which is 0x8000 as a 16-bit value. The codes 1024 and 2048 go to the trigger
        // fields instead of setButton.
        buttonA.setOnTouchListener(new GamepadKeyListener((short) 4096, false));
        buttonB = rootView.findViewById(R.id.button_b);
        buttonB.setOnTouchListener(new GamepadKeyListener((short) 8192, false));
        buttonX = rootView.findViewById(R.id.button_x);
        buttonX.setOnTouchListener(new GamepadKeyListener((short) 16384, false));
        buttonY = rootView.findViewById(R.id.button_y);
        buttonY.setOnTouchListener(new GamepadKeyListener((short) -32768, false));

        ImageView dpad_up = rootView.findViewById(R.id.dpad_up);
        dpad_up.setOnTouchListener(new GamepadKeyListener((short) 1, false));
        ImageView dpad_down = rootView.findViewById(R.id.dpad_down);
        dpad_down.setOnTouchListener(new GamepadKeyListener((short) 2, false));
        ImageView dpad_left = rootView.findViewById(R.id.dpad_left);
        dpad_left.setOnTouchListener(new GamepadKeyListener((short) 4, false));
        ImageView dpad_right = rootView.findViewById(R.id.dpad_right);
        dpad_right.setOnTouchListener(new GamepadKeyListener((short) 8, false));
        ImageView up_left = rootView.findViewById(R.id.dpad_up_left);
        // Diagonal pads set two direction codes at once; for example, up-left sets 1 and 4, the
        // same codes as dpad_up and dpad_left. Unlike GamepadKeyListener, these listeners send on
        // every action, including moves, and return true.
        up_left.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    gamepadState.setButton((short) 1, true);
                    gamepadState.setButton((short) 4, true);
                    vibrate();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    gamepadState.setButton((short) 1, false);
                    gamepadState.setButton((short) 4, false);
                }
                WhaleCloud.getInstance().sendGamepadStatus(gamepadState);
                return true;
            }
        });
        ImageView up_right = rootView.findViewById(R.id.dpad_up_right);
        up_right.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    gamepadState.setButton((short) 1, true);
                    gamepadState.setButton((short) 8, true);
                    vibrate();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    gamepadState.setButton((short) 1, false);
                    gamepadState.setButton((short) 8, false);
                }
                WhaleCloud.getInstance().sendGamepadStatus(gamepadState);
                return true;
            }
        });
        ImageView down_left = rootView.findViewById(R.id.dpad_down_left);
        down_left.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    gamepadState.setButton((short) 2, true);
                    gamepadState.setButton((short) 4, true);
                    vibrate();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    gamepadState.setButton((short) 2, false);
                    gamepadState.setButton((short) 4, false);
                }
                WhaleCloud.getInstance().sendGamepadStatus(gamepadState);
                return true;
            }
        });
        ImageView down_right = rootView.findViewById(R.id.dpad_down_right);
        down_right.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    gamepadState.setButton((short) 2, true);
                    gamepadState.setButton((short) 8, true);

                    vibrate();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    gamepadState.setButton((short) 2, false);
                    gamepadState.setButton((short) 8, false);

                }
                WhaleCloud.getInstance().sendGamepadStatus(gamepadState);
                return true;
            }
        });

        BzJoystickView leftJoystick = rootView.findViewById(R.id.joystick_left);
        leftJoystick.setOnJoystickListener(new BzJoystickView.OnJoystickListener() {
            @Override
            public void onPosition(float x, float y) {
                // The flag selects the stick in setXY: true for the left stick, false for the
                // right. Each position report sends the full state.
                gamepadState.setXY(x, y, true);
                WhaleCloud.getInstance().sendGamepadStatus(gamepadState);
            }

            @Override
            public void onVibrator() {

            }
        });
        BzJoystickView rightJoystick = rootView.findViewById(R.id.joystick_right);
        rightJoystick.setOnJoystickListener(new BzJoystickView.OnJoystickListener() {
            @Override
            public void onPosition(float x, float y) {
                gamepadState.setXY(x, y, false);
                WhaleCloud.getInstance().sendGamepadStatus(gamepadState);
            }

            @Override
            public void onVibrator() {

            }
        });

        buttonStart = rootView.findViewById(R.id.start);
        buttonStart.setOnTouchListener(new GamepadKeyListener((short) 16, false));
        buttonSelect = rootView.findViewById(R.id.select);
        buttonSelect.setOnTouchListener(new GamepadKeyListener((short) 32, false));

        // Back sends code 32, the same as Select, so both controls press one button.
        buttonBack = rootView.findViewById(R.id.back);
        buttonBack.setOnTouchListener(new GamepadKeyListener((short) 32, false));
        buttonLeftTrigger = rootView.findViewById(R.id.lt);
        buttonLeftTrigger.setOnTouchListener(new GamepadKeyListener((short) 1024, false));

        buttonLeftBumper = rootView.findViewById(R.id.lb);
        buttonLeftBumper.setOnTouchListener(new GamepadKeyListener((short) 256, false));

        buttonRightTrigger = rootView.findViewById(R.id.rt);
        buttonRightTrigger.setOnTouchListener(new GamepadKeyListener((short) 2048, false));
        buttonRightBumper = rootView.findViewById(R.id.rb);
        buttonRightBumper.setOnTouchListener(new GamepadKeyListener((short) 512, false));
        buttonR3 = rootView.findViewById(R.id.r3);
        buttonR3.setOnTouchListener(new GamepadKeyListener((short) 128, false));
        buttonL3 = rootView.findViewById(R.id.l3);
        buttonL3.setOnTouchListener(new GamepadKeyListener((short) 64, false));

        // These three views get no listeners here; they are found only so that setViewConfig can
        // move them.
        rightStick = findViewById(R.id.yaogan_right);

        directionView = findViewById(R.id.fangxiang);

        leftStick = findViewById(R.id.yaogan_left);

    }

    /**
     * Parses config with GsonUtils into a ViewPositionBean and places each control with
     * ViewLayoutUtils.applyPosition. A null or empty string, or a parse result of null, leaves the
     * layout unchanged. It relies on the views that initViews found.
     */
    public void setViewConfig(String config) {
        if (!TextUtils.isEmpty(config)) {
            ViewPositionBean viewPositionBean = GsonUtils.fromJson(config, ViewPositionBean.class);
            if (viewPositionBean != null) {
                ViewLayoutUtils.applyPosition(buttonA, viewPositionBean.getaBtn());
                ViewLayoutUtils.applyPosition(buttonB, viewPositionBean.getbBtn());
                ViewLayoutUtils.applyPosition(buttonX, viewPositionBean.getxBtn());
                ViewLayoutUtils.applyPosition(buttonY, viewPositionBean.getyBtn());
                ViewLayoutUtils.applyPosition(leftStick, viewPositionBean.getYaoGanLeft());
                ViewLayoutUtils.applyPosition(rightStick, viewPositionBean.getYaoGanRight());
                ViewLayoutUtils.applyPosition(buttonSelect, viewPositionBean.getSelectBtn());
                ViewLayoutUtils.applyPosition(buttonStart, viewPositionBean.getStartBtn());
                ViewLayoutUtils.applyPosition(buttonBack, viewPositionBean.getBackBtn());
                ViewLayoutUtils.applyPosition(buttonLeftBumper, viewPositionBean.getLbBtn());
                ViewLayoutUtils.applyPosition(buttonLeftTrigger, viewPositionBean.getLtBtn());
                ViewLayoutUtils.applyPosition(buttonRightBumper, viewPositionBean.getRbBtn());
                ViewLayoutUtils.applyPosition(buttonRightTrigger, viewPositionBean.getRtBtn());
                ViewLayoutUtils.applyPosition(buttonR3, viewPositionBean.getR3Btn());
                ViewLayoutUtils.applyPosition(buttonL3, viewPositionBean.getL3Btn());
                ViewLayoutUtils.applyPosition(directionView, viewPositionBean.getFangxiang());
            }

        }

    }
}
