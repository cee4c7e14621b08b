/*
 * Shows the intent's "url" extra in the shared web layout, using FunctionActivity.showPage for the
 * title, the back button and the WebView.
 */
package io.melrevan.virtualapp.ui.feedback;

import com.shanwan.virtual.R;

import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.ui.func.FunctionActivity;

/**
 * 客服: the service page "url" in a WebView.
 */
public class KeFuWebActivity extends BaseLogicActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_screen_web;
    }

    @Override
    protected void setupContent() {
        FunctionActivity.showPage(this, "在线客服", getIntent().getStringExtra("url"));
    }
}
