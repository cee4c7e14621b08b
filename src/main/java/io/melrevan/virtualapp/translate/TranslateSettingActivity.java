/*
 * Shows a one-line notice naming the package passed as "pkgName", and records in PreferenceHelper
 * that the notice has been seen; that is all this screen does.
 */
package io.melrevan.virtualapp.translate;

import android.view.View;
import android.widget.TextView;

import com.shanwan.virtual.R;

import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.utils.PreferenceHelper;

/**
 * 翻译设置: the translate plugin's tip for the game "pkgName". It is shown once: the game detail
 * launches the translate app directly once "hasShowTranslateTip" is set.
 */
public class TranslateSettingActivity extends BaseLogicActivity {

    @Override
    protected int getLayoutId() {
        // Borrows the web screen's layout; only its title, back button and tv_content are used,
        // and tv_content is made visible below.
        return R.layout.activity_screen_web;
    }

    @Override
    protected void setupContent() {
        ((TextView) findViewById(R.id.tv_title)).setText("翻译设置");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        TextView tvContent = findViewById(R.id.tv_content);
        tvContent.setText("翻译插件已为 " + getIntent().getStringExtra("pkgName") + " 开启，再次打开翻译即可使用。");
        tvContent.setVisibility(View.VISIBLE);
        // The flag is written as soon as the screen is set up, not when the user closes it, so
        // opening it once is enough to count as seen.
        PreferenceHelper.getInstance().putBoolean("hasShowTranslateTip", true);
    }
}
