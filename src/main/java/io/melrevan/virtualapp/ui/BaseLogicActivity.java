package io.melrevan.virtualapp.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * Base of the app's screens: the layout from getLayoutId() is set and bound with ButterKnife,
 * then setupContent() sets the screen up. mContext and mActivity are this activity.
 */
public abstract class BaseLogicActivity extends AppCompatActivity {
    public AppCompatActivity mContext;
    public AppCompatActivity mActivity;

    protected abstract int getLayoutId();

    protected abstract void setupContent();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        setupContent();
    }
}
