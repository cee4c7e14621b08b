/*
 * Gives fragments a fixed life cycle: onAttach keeps the host activity, onViewCreated binds
 * ButterKnife to the new view and runs initViews() then setupList(), and onDestroyView releases
 * the binding. findView() and setupCoordinator() read or adjust the current view.
 */
package io.melrevan.virtualapp.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.BarUtils;
import com.xmbz.base.view.AbsFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's fragments: the layout from getLayoutId() is bound with ButterKnife, then
 * initViews() and setupList() run. mContext and mActivity are the host activity.
 */
public abstract class BaseLogicFragment extends AbsFragment {
    public AppCompatActivity mContext;
    public AppCompatActivity mActivity;
    private Unbinder unbinder;

    @Override
    protected abstract int getLayoutId();

    protected abstract void initViews();

    /** Builds the page's list, after initViews(). */
    protected void setupList() {
    }

    /** Asked by a pager when its pages change; pages that can reload override it. */
    public void refreshData() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be an AppCompatActivity; any other Context fails this cast with a
        // ClassCastException.
        mContext = (AppCompatActivity) context;
        mActivity = mContext;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        initViews();
        setupList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when no view was ever bound; clearing it lets a later onViewCreated bind afresh.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    public <V extends View> V findView(int id) {
        // Null before a view exists or after it is destroyed, as well as when the id is absent
        // from the view.
        return getView() == null ? null : getView().findViewById(id);
    }

    /** Keeps the page's coordinator below the status bar. */
    protected void setupCoordinator(View coordinator) {
        if (coordinator != null) {
            // The top padding is replaced rather than added to, so calling this again still leaves
            // exactly one status-bar height; left, right and bottom padding are kept.
            coordinator.setPadding(coordinator.getPaddingLeft(), BarUtils.getStatusBarHeight(),
                    coordinator.getPaddingRight(), coordinator.getPaddingBottom());
        }
    }
}
