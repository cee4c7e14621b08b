/*
 * Small replacement for XPopup's BasePopupView (popup library, not served by any registry): a
 * popup laid over the whole activity on a dimmed background, its content (the layout named by
 * getImplLayoutId(), or views a subclass adds itself) centred; show() puts it over the activity
 * and dismiss() takes it away. A touch outside the content and the back key dismiss it unless
 * the Builder turned that off.
 */
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BasePopupView extends FrameLayout {

    public boolean dismissOnBackPressed = true;
    public boolean dismissOnTouchOutside = true;
    public boolean isDestroyOnDismiss = false;

    private boolean mCreated;
    private final Rect mHit = new Rect();

    public BasePopupView(Context context) {
        super(context);
        setBackgroundColor(0x80000000);
        setClickable(true);
        setFocusableInTouchMode(true);
    }

    /** The layout of the popup's content; 0 when the subclass adds its views itself. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Called once the content is in place, before the popup first shows (again after a destroy). */
    protected void onCreate() {
    }

    public BasePopupView show() {
        if (isShow()) {
            return this;
        }
        Activity activity = activityOf(getContext());
        if (activity == null) {
            return this;
        }
        if (!mCreated) {
            if (getImplLayoutId() != 0) {
                View content = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
                LayoutParams lp = new LayoutParams(content.getLayoutParams());
                lp.gravity = Gravity.CENTER;
                addView(content, lp);
            }
            onCreate();
            mCreated = true;
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
            new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        requestFocus();
        return this;
    }

    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (isDestroyOnDismiss && getImplLayoutId() != 0) {
            removeAllViews();
            mCreated = false;
        }
    }

    public boolean isShow() {
        return getParent() != null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && dismissOnBackPressed) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && dismissOnTouchOutside && !onContent(event)) {
            dismiss();
        }
        return true;
    }

    private boolean onContent(MotionEvent event) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).getHitRect(mHit);
            if (mHit.contains((int) event.getX(), (int) event.getY())) {
                return true;
            }
        }
        return false;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
