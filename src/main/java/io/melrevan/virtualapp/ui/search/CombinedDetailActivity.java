/*
 * Reads a HomeGameBean from the "combined" extra and, on the activity_screen_web layout, shows its
 * name as the title and its size and getLlJie text in tv_content.
 */
package io.melrevan.virtualapp.ui.search;

import android.view.View;
import android.widget.TextView;

import com.shanwan.virtual.R;

import io.melrevan.virtualapp.bean.HomeGameBean;
import io.melrevan.virtualapp.ui.BaseLogicActivity;

/**
 * 合集详情: the combined entry "combined" (a HomeGameBean) under its name, with its size and
 * introduction; FeDownloadManager installs for this page.
 */
public class CombinedDetailActivity extends BaseLogicActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_screen_web;
    }

    @Override
    protected void setupContent() {
        HomeGameBean combined = (HomeGameBean) getIntent().getSerializableExtra("combined");
        ((TextView) findViewById(R.id.tv_title)).setText(combined == null ? "合集详情" : combined.getName());
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        if (combined != null) {
            TextView tvContent = findViewById(R.id.tv_content);
            // Size on the first line, getLlJie on the second; string concatenation turns a null
            // value into the text "null".
            tvContent.setText(combined.getSize() + "\n" + combined.getLlJie());
            tvContent.setVisibility(View.VISIBLE);
        }
    }
}
