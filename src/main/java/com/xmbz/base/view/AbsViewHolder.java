/*
 * Inflates the subclass's layout against the parent, binds its views with ButterKnife, then calls
 * init. show and hide move the view into and out of the parent and keep isShowing in step.
 */
package com.xmbz.base.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * A panel that is not a fragment: its layout is inflated and bound at construction, and
 * show()/hide() add it to or remove it from the parent given then.
 */
public abstract class AbsViewHolder {
    protected Context mContext;
    protected ViewGroup mParentView;
    protected View mContentView;
    public boolean isShowing;

    /**
     * getLayoutId and init run inside this constructor, before the subclass's own field
     * initialisers and constructor body, so they must not rely on subclass fields.
     */
    public AbsViewHolder(Context context, ViewGroup parent, Object... args) {
        mContext = context;
        mParentView = parent;
        // Inflating against the parent with attachToRoot false gives the view layout params for
        // that parent without adding it yet.
        mContentView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
        ButterKnife.bind(this, mContentView);
        init();
    }

    protected abstract int getLayoutId();

    protected abstract void init();

    public View getContentView() {
        return mContentView;
    }

    public void show() {
        // Adding only when the view has no parent means a second show call does nothing except set
        // the flag.
        if (mContentView.getParent() == null) {
            mParentView.addView(mContentView);
        }
        isShowing = true;
    }

    public void hide() {
        // Removes the view from whatever parent it actually has, which may not be mParentView.
        if (mContentView.getParent() != null) {
            ((ViewGroup) mContentView.getParent()).removeView(mContentView);
        }
        isShowing = false;
    }
}
