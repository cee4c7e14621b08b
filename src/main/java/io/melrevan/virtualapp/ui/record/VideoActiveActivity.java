/*
 * Uses the activity_screen_web layout and hands this activity, with the "active_title" and
 * "active_content" extras, to FunctionActivity.showPage.
 */
package io.melrevan.virtualapp.ui.record;

import com.shanwan.virtual.R;

import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.ui.func.FunctionActivity;

/**
 * An activity page: "active_title" over the page "active_content" ("active_type" 1 is a web page).
 */
public class VideoActiveActivity extends BaseLogicActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_screen_web;
    }

    @Override
    protected void setupContent() {
        FunctionActivity.showPage(this, getIntent().getStringExtra("active_title"), getIntent().getStringExtra("active_content"));
    }
}
