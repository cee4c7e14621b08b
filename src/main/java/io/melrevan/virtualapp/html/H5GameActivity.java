/*
 * Shows an H5 game page: the activity uses the web-screen layout, then setupContent passes the
 * starting intent's title and link to FunctionActivity.showPage, which opens the page.
 */
package io.melrevan.virtualapp.html;

import com.shanwan.virtual.R;

import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.ui.func.FunctionActivity;

/**
 * H5 游戏: the game "h5Link" in a WebView under its "title".
 */
public class H5GameActivity extends BaseLogicActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_screen_web;
    }

    @Override
    protected void setupContent() {
        FunctionActivity.showPage(this, getIntent().getStringExtra("title"), getIntent().getStringExtra("h5Link"));
    }
}
