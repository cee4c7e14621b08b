package io.melrevan.virtualapp.gameform;

import android.widget.TextView;

import com.shanwan.virtual.R;

import io.melrevan.virtualapp.ui.BaseLogicActivity;

/**
 * 创建游戏单: started from the game detail for a logged-in user.
 */
public class EditOrCreateNewGameFormActivity extends BaseLogicActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_screen_web;
    }

    @Override
    protected void setupContent() {
        ((TextView) findViewById(R.id.tv_title)).setText("创建游戏单");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }
}
