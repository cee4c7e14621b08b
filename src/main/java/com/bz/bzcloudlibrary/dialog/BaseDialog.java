package com.bz.bzcloudlibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

/**
 * A {@link Dialog} with some handy defaults for window size and background.
 */
public class BaseDialog extends Dialog {

    /**
     * Height limit computed by {@link #setSizeWithMargins(int, int)}; applied in {@link #show()}.
     */
    private int maxHeight = 0;
    /**
     * Indicates that the size was set explicitly by one of the size setters.
     */
    private boolean sizeManual;
    /**
     * Indicates that the dialog hasn't yet been fully initialized. Prevents modifications to layout
     * and window parameters.
     */
    private boolean inSetup;

    protected WindowManager.LayoutParams layoutParams;
    protected Window window;

    protected BaseDialog(@NonNull Context context) {
        super(context);
    }

    public BaseDialog(Context context, View view) {
        super(context);
        setContent(view);
    }

    /**
     * dp转px
     *
     * @param dpValue
     */
    protected  int dpToPx(Context context, float dpValue) {
        // The result is rounded to the nearest pixel, e.g. 10 dp at density 2.75 gives 27.5 + 0.5,
        // which becomes 28.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Sets the view associated with this dialog, and any relevant resources.
     *
     * Should be called once in the constructor.
     *
     * @param view The base layout for this dialog
     */
    @CallSuper
    protected void setContent(View view) {
        // window and layoutParams are still null here. inSetup keeps show() from touching them
        // during this first show.
        inSetup = true;
        // show and cancel once while still in setup
        show();
        // A Dialog only cancels while showing, so the cancel here takes back the preceding show.
        cancel();
        inSetup = false;

        window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // A view inflated with a parent keeps its layout's size; the plain form would fill the window.
        if (view.getLayoutParams() != null) {
            window.setContentView(view, view.getLayoutParams());
        } else {
            window.setContentView(view);
        }

        layoutParams = window.getAttributes();
    }

    public boolean isInitializing() {
        return inSetup;
    }

    @CallSuper
    @Override
    public void cancel() {
        // Cancelling a dialog that is not showing does nothing, so repeated cancels are harmless.
        if (isShowing()) {
            super.cancel();
        }
    }

    /**
     * IMPORTANT: call after {@link #setContent(View)}
     */
    public BaseDialog makeBackgroundTransparent() {
        window.setBackgroundDrawableResource(android.R.color.transparent);
        return this;
    }

    public BaseDialog makeWindowTransparent() {
        this.window.setBackgroundDrawableResource(android.R.color.transparent);
        return this;
    }

    /**
     * Sets the {@code WindowManager.LayoutParams} for this dialog's {@code Window} to attempt to
     * fill the available screen size, while respecting the required horizontal and vertical spaces.
     * <em>{@code wSpace} and {@code hSpace} must be smaller than the current window's width and
     * height.</em>
     *
     * IMPORTANT: call after {@link #setContent(View)}
     *
     * @param wSpace horizontal space <em>(in pixels)</em> to reserve.
     * @param hSpace vertical space <em>(in pixels)</em> to reserve.
     */
    public BaseDialog setSizeWithMargins(int wSpace, int hSpace) {
        sizeManual = false;
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);//获得窗口属性
        // maxHeight is only stored here and is applied in show(). For example, a 2340 px tall
        // display with hSpace 200 gives 2140.
        maxHeight = dm.heightPixels - hSpace;//窗口的高度
        layoutParams.width = dm.widthPixels - wSpace;

        window.setAttributes(layoutParams);
        return this;
    }

    public BaseDialog setWidthWithMargin(int wSpace) {
        // sizeManual stops show() from rewriting the size that this method and the other explicit
        // setters choose.
        sizeManual = true;
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);//获得窗口属性
        layoutParams.width = Math.min(dm.widthPixels, dm.heightPixels) - wSpace;
        // 设置窗口属性生效
        window.setAttributes(layoutParams);

        return this;
    }

    public BaseDialog setFullHeight(int wSpace) {
        sizeManual = true;
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);//获得窗口属性
        layoutParams.height = dm.heightPixels;
        // wSpace is added here, not subtracted, so the window can be wider than the display.
        layoutParams.width = dm.widthPixels+wSpace;

        // 设置窗口属性生效
        window.setAttributes(layoutParams);

        return this;
    }

    public BaseDialog setSizeExact(int w, int h) {
        sizeManual = true;
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);//获得窗口属性
        // Both arguments are subtracted from the display size, so they are margins in pixels.
        layoutParams.height = dm.heightPixels - h;
        layoutParams.width = dm.widthPixels - w;

        // 设置窗口属性生效
        window.setAttributes(layoutParams);
        return this;
    }
    public BaseDialog setFullHeightWrapWidth() {
        sizeManual = true;
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);//获得窗口属性
        layoutParams.height = dm.heightPixels ;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT ;

        // 设置窗口属性生效
        window.setAttributes(layoutParams);

        return this;
    }

    public BaseDialog setGravity(int gravity){
        layoutParams.gravity=gravity;

        window.setAttributes(layoutParams);

        return this;
    }



    public BaseDialog setFullWidth() {
        window.setBackgroundDrawableResource(android.R.color.transparent);
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);//获得窗口属性
        layoutParams.width = dm.widthPixels;

        // 设置窗口属性生效
        window.setAttributes(layoutParams);
        return this;
    }

    @CallSuper
    @Override
    public void show() {
        if (!inSetup) {
            if (!sizeManual) {
                // clamp the height to the limit from setSizeWithMargins
                if (maxHeight > 0 && layoutParams.height > maxHeight) {
                    layoutParams.height = maxHeight;
                }

                // set the attributes
                window.setAttributes(layoutParams);
            }

        }
        // Any exception from showing is printed and swallowed. A failed show leaves the dialog
        // hidden without reaching the caller.
        try{
            if (!isShowing()) {
                super.show();
            }
        }catch (Exception ee){
            ee.printStackTrace();
        }

    }
}
