package io.melrevan.virtualapp.ui.search;

import android.widget.TextView;

import com.shanwan.virtual.R;

import io.melrevan.virtualapp.ui.BaseLogicActivity;

/**
 * 合集详情: the combined-download page that FeDownloadManager installs for.
 */
public class CombinedDetailActivity extends BaseLogicActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_screen_web;
    }

    @Override
    protected void setupContent() {
        ((TextView) findViewById(R.id.tv_title)).setText("合集详情");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }
}
