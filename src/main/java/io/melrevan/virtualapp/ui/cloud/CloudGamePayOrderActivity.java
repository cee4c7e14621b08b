package io.melrevan.virtualapp.ui.cloud;

import android.widget.TextView;

import com.shanwan.virtual.R;

import io.melrevan.virtualapp.ui.BaseLogicActivity;

/**
 * 我的订单 of cloud-game purchases, opened from the membership screen.
 */
public class CloudGamePayOrderActivity extends BaseLogicActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_screen_web;
    }

    @Override
    protected void setupContent() {
        ((TextView) findViewById(R.id.tv_title)).setText("我的订单");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }
}
