/*
 * Turns finger touches on an overlay into mouse input for the cloud game engine and draws a local
 * cursor image. One MouseEvent is shared: the drag listener writes position and relative motion,
 * the button listeners write button and scroll flags, and every send through WhaleCloud carries
 * the whole state. In MODE_MOUSE a drag moves the cursor relative to where it was left, like a
 * touchpad; otherwise the cursor follows the finger at a fixed offset. moveCursor and
 * setCursorIcon apply view changes through post, and setCursorIcon reuses the last position that
 * moveCursor stored.
 */
package com.bz.bzcloudlibrary.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.bz.bzcloudlibrary.AppLog;
import com.bz.bzcloudlibrary.R;
import com.bz.bzcloudlibrary.utils.ScreenUtils;
import com.zjrx.common.util.LogUtil;
import com.zjrx.jyengine.WhaleCloud;
import com.zjrx.jyengine.eventbus.MouseEvent;

public class MouseCursorView extends FrameLayout {
    final String tag = getClass().getSimpleName();


    /**
     * The touch listener reads mode on each event to choose between absolute movement (this
     * starting value) and relative movement (MODE_MOUSE).
     */
    public static final int MODE_TOUCH = 0x100; //触屏模式
    public static final int MODE_MOUSE = 0x101;

    /**
     * Shared by the drag listener and every MouseButtonListener, so a movement send also repeats
     * any held button, and a button send repeats the last position.
     */
    MouseEvent mouseEvent = new MouseEvent();
    private View rootView;
    /**
     * Fallback bounds for clamping in MODE_MOUSE; initViews replaces them with the real screen
     * size.
     */
    int screenWidth = 1280;
    int screenHeight = 720;
    /**
     * Its decor view receives the system pointer icon in setCursorIcon.
     */
    private final Window window;
    private ImageView cursorImage;
    /**
     * Current cursor position in view pixels; in MODE_MOUSE it is clamped to 0..screenWidth and
     * 0..screenHeight.
     */
    private float cursorX;
    private float cursorY;
    /**
     * Cursor position where the last drag ended; the next drag adds its offset to this base.
     */
    private float savedX;
    private float savedY;


    int mode = MODE_TOUCH;
    /**
     * Finger position at ACTION_DOWN; drag offsets are measured from it, not from the previous
     * move.
     */
    private float touchDownX = 0;
    private float touchDownY = 0;
    /**
     * Finger position of the previous move event, used for x_rel and y_rel; 0 means this drag has
     * had no move yet.
     */
    private float lastTouchY = 0;
    private float lastTouchX = 0;

    private RelativeLayout cursorMainLayout;
    /**
     * Last position passed to moveCursor; the branch of setCursorIcon below API 24 subtracts the
     * hotspot from it.
     */
    int cursorOffsetX = 0;
    int cursorOffsetY = 0;

    public MouseCursorView(@NonNull Context context, Window window) {
        super(context);
        this.window = window;
        initViews(context);
    }


    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            AppLog.e(tag, "onTouch MotionEvent:" + event);
            // Only finger touches are handled; other tool types send nothing, but every event is
            // still consumed by returning true.
            if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {

                if (mode == MODE_MOUSE) {

                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN: {   //模拟触屏按下 记录手指下按时的坐标
                            touchDownX = event.getX(0);
                            touchDownY = event.getY(0);
                            break;
                        }
                        case MotionEvent.ACTION_UP: {   //模拟触屏抬起 记录上次坐标
                            // Saving the cursor here lets the next drag continue from this point
                            // instead of jumping back to the old base.
                            savedX = cursorX;
                            savedY = cursorY;

                            // Resetting lastTouch makes the first move of the next drag report
                            // zero relative motion, rather than a jump across the gap between two
                            // touches.
                            lastTouchX = 0;
                            lastTouchY = 0;
                            mouseEvent.x_rel = 0;
                            mouseEvent.y_rel = 0;
                            break;
                        }
                        case MotionEvent.ACTION_MOVE: {

                            float touchCurX = event.getX(0);
                            float touchCurY = event.getY(0);
                            float dx = touchCurX - touchDownX;
                            float dy = touchCurY - touchDownY;   //计算触屏模拟鼠标的偏移量值
                            // Example: savedX 100, finger down at x 300 and now at 350 gives dx 50
                            // and a cursor at 150. With the finger at 1500 the result would be
                            // 1300, which on a 1280-wide screen is clamped to 1280.
                            float newCursorX = savedX + dx;
                            float newCursorY = savedY + dy;
                            newCursorX = (newCursorX <= 0) ? 0 : ((newCursorX >= screenWidth) ? screenWidth : newCursorX);
                            newCursorY = (newCursorY <= 0) ? 0 : ((newCursorY >= screenHeight) ? screenHeight : newCursorY);
                            cursorX = newCursorX;
                            cursorY = newCursorY;   //边界处理
                            // Relative motion is the change since the previous move event, not
                            // since touch down: moves at 350 and then 360 send x_rel 10 with the
                            // second move.
                            if (lastTouchX != 0) {
                                mouseEvent.x_rel = touchCurX - lastTouchX;
                                mouseEvent.y_rel = touchCurY - lastTouchY; //发送偏移量变化值

                            } else {
                                mouseEvent.x_rel = 0;
                                mouseEvent.y_rel = 0;
                            }
                            mouseEvent.x = cursorX;
                            mouseEvent.y = cursorY;
                            lastTouchX = touchCurX;
                            lastTouchY = touchCurY;
                            moveCursor(cursorX, cursorY);

                            break;
                        }
                    }
                } else {
                    // In any mode other than MODE_MOUSE, down and up change nothing, and only
                    // moves reposition the cursor.
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {

                    } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {

                    } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {

                        // The cursor is placed 50 px left of and above the finger, floored at 0.
                        // For example, a finger at (30, 200) puts it at (0, 150). x_rel and y_rel
                        // keep whatever values they last held.
                        float touchCurX = event.getX(0);
                        float touchCurY = event.getY(0);
                        AppLog.e(tag, " onTouch mouse move: " + touchCurX + "," + touchCurY);
                        AppLog.e(tag, " onTouch mouse move raw: " + event.getRawX() + "," + event.getRawY());
                        //这里只做移动游标相关操作 不做其他任何鼠标事件动作
                        touchCurX = touchCurX - 50 >= 0 ? touchCurX - 50 : 0;
                        touchCurY = touchCurY - 50 >= 0 ? touchCurY - 50 : 0;
                        mouseEvent.x = touchCurX;
                        mouseEvent.y = touchCurY;
                        moveCursor(touchCurX, touchCurY);
                    }
                }

                // Sent for every finger event in either mode, including down and up, with the
                // current shared state.
                WhaleCloud.getInstance().sendMouseStatus(mouseEvent);

            }
            return true;
        }
    };

    /**
     * Inflates the cursor layout into this view, then attaches the drag listener to the main
     * layout and one MouseButtonListener to each of the five on-screen buttons.
     */
    private void initViews(Context context) {
        screenWidth = ScreenUtils.getScreenWidth();
        screenHeight = ScreenUtils.getScreenHeight();
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_cursor_mode, this, true);
        cursorMainLayout = rootView.findViewById(R.id.cursor_main_layout);
        cursorImage = rootView.findViewById(R.id.imageCursor);
        cursorImage.setFocusableInTouchMode(false);
        cursorMainLayout.setOnTouchListener(touchListener);

        Button buttonScrollUp = rootView.findViewById(R.id.btn_mouse_up);
        Button buttonScrollDown = rootView.findViewById(R.id.btn_mouse_down);
        Button buttonLeft = rootView.findViewById(R.id.btn_mouse_left);
        Button buttonRight = rootView.findViewById(R.id.btn_mouse_right);
        Button buttonMiddle = rootView.findViewById(R.id.btn_mouse_middle);

        buttonScrollUp.setOnTouchListener(new MouseButtonListener(MouseButtonListener.SCROLL_UP, false));
        buttonScrollDown.setOnTouchListener(new MouseButtonListener(MouseButtonListener.SCROLL_DOWN, false));
        buttonLeft.setOnTouchListener(new MouseButtonListener(MouseButtonListener.BUTTON_LEFT, false));
        buttonRight.setOnTouchListener(new MouseButtonListener(MouseButtonListener.BUTTON_RIGHT, false));
        buttonMiddle.setOnTouchListener(new MouseButtonListener(MouseButtonListener.BUTTON_MIDDLE, false));


    }

    /**
     * These codes are only compared here, never sent. Down sets a flag or scroll value, and up or
     * cancel clears it. Returning consume (false) lets the Button run its own touch handling.
     */
    private class MouseButtonListener implements OnTouchListener {
        public static final short BUTTON_LEFT = 0x1;
        public static final short BUTTON_RIGHT = 0x2;
        public static final short BUTTON_MIDDLE = 0x3;
        public static final short SCROLL_UP = 0x4;
        public static final short SCROLL_DOWN = 0x5;
        private short keyCode;
        private boolean consume;

        public MouseButtonListener(short keyCode, boolean consume) {
            this.keyCode = keyCode;
            this.consume = consume;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            {
                // getAction() is not masked, so only the first finger's down, up and cancel match.
                // Other events resend the state unchanged.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    if (keyCode == BUTTON_LEFT) {
                        mouseEvent.set_leftButton(true);
                    } else if (keyCode == BUTTON_RIGHT) {
                        mouseEvent.set_RightButton(true);
                    } else if (keyCode == SCROLL_UP) {
                        // Up scroll holds 1 while pressed. (byte) 0xff is -1, so down scroll holds
                        // -1. Release of either resets the scroll to 0.
                        mouseEvent.set_scroll((byte) 0x01);
                    } else if (keyCode == SCROLL_DOWN) {
                        mouseEvent.set_scroll((byte) 0xff);
                    } else if (keyCode == BUTTON_MIDDLE) {
                        mouseEvent.set_ScrollButton(true);
                    }

                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (keyCode == BUTTON_LEFT) {
                        mouseEvent.set_leftButton(false);
                    } else if (keyCode == BUTTON_RIGHT) {
                        mouseEvent.set_RightButton(false);
                    } else if (keyCode == SCROLL_UP) {
                        mouseEvent.set_scroll((byte) 0x00);
                    } else if (keyCode == SCROLL_DOWN) {
                        mouseEvent.set_scroll((byte) 0x00);
                    } else if (keyCode == BUTTON_MIDDLE) {
                        mouseEvent.set_ScrollButton(false);
                    }
                }

                WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
            }

            return consume;
        }
    }


    /**
     * Decodes bmpBuffer as an image and uses it as the cursor. On API 24 and above it becomes the
     * window's pointer icon with hot_x and hot_y as the hotspot, and a failed decode installs the
     * cursor_null drawable with hotspot (0, 0). Below API 24 the image view is shifted by the last
     * moveCursor position minus the hotspot. In both cases the decoded bitmap, possibly null, is
     * also set on the image view. hot_x and hot_y are signed bytes, so values above 127 arrive
     * negative.
     */
    public void setCursorIcon(byte[] bmpBuffer, byte hot_x, byte hot_y) {
        try {
            // A null buffer throws at bmpBuffer.length; the catch below absorbs it and the cursor
            // stays as it was.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bmpBuffer, 0, bmpBuffer.length);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            LogUtil.d("bmp!=null");
                            PointerIcon pointerIcon = PointerIcon.create(bitmap, hot_x, hot_y);
                            window.getDecorView().setPointerIcon(pointerIcon);
                        } else {
                            LogUtil.d("bmp==null");
                            float hotSpotX = 0.0f; float hotSpotY = 0.0f;
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cursor_null, null);
                            PointerIcon pointerIcon = PointerIcon.create(bitmap, hotSpotX, hotSpotY);
                            window.getDecorView().setPointerIcon(pointerIcon);
                        }
                    }
                });
            } else {
                // Example: cursor at (400, 300) with hotspot (4, 2) places the image at (396,
                // 298), so the hotspot pixel lands on the cursor point.
                int newX = cursorOffsetX - hot_x;
                int newY = cursorOffsetY - hot_y;
                if (rootView != null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.d("cursorLayout moveCursor: (" + newX + " , " + newY + ")");
                            cursorImage.setTranslationX(newX);
                            cursorImage.setTranslationY(newY);
                        }
                    });
                }
            }
            // Posted after the runnables above, so on the UI thread the pointer icon or the offset
            // changes first and the image bitmap is set last.
            post(new Runnable() {
                @Override
                public void run() {
                    if (rootView != null) {
                        LogUtil.d("cursorLayout setImageBitmap bmp==null  "+(bitmap==null));
                        cursorImage.setImageBitmap(bitmap);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Truncates to whole pixels (150.9 becomes 150) and records the position for setCursorIcon.
     * The translation itself is applied later on the UI thread through post.
     */
    public void moveCursor(float x, float y) {
        final int newX = (int) x;
        final int newY = (int) y;
        cursorOffsetX = newX;
        cursorOffsetY = newY;
        if (rootView != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("cursorLayout moveCursor: (" + newX + " , " + newY + ")");
                    cursorImage.setTranslationX(newX);
                    cursorImage.setTranslationY(newY);
                }
            });
        }
    }

}
