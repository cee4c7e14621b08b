/*
 * Shows a title bar, places a new MyGiftExpireFragment in fl_container and closes on the back
 * button.
 */
package io.melrevan.virtualapp.ui.me;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.shanwan.virtual.R;

import io.melrevan.virtualapp.ui.BaseLogicActivity;

/**
 * 我的礼包: hosts MyGiftExpireFragment, the user's expired gifts.
 */
public class MyGiftActivity extends BaseLogicActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_gift;
    }

    @Override
    protected void setupContent() {
        tvTitle.setText("我的礼包");
        // replace drops anything already in fl_container, and commitNow attaches the fragment
        // before setupContent returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, new MyGiftExpireFragment()).commitNow();
    }

    @OnClick(R.id.iv_back)
    public void onBackClicked() {
        finish();
    }
}
