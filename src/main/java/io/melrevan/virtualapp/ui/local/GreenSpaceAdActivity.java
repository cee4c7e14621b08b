/*
 * Shows an ad in ad_container and reports back to the caller when it ends. setupContent reads the
 * ad zone from the stored code_id and passes done as the ad's completion callback. The close
 * button calls done as well.
 */
package io.melrevan.virtualapp.ui.local;

import android.text.TextUtils;
import android.widget.FrameLayout;

import com.shanwan.virtual.R;

import io.melrevan.virtualapp.manager.AdManager2;
import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.utils.PreferenceHelper;

/**
 * The ad shown before a space game starts. Once the ad is over (or none can be shown) it returns
 * resultCode 200 and the launch goes on; leaving it with back returns no result.
 */
public class GreenSpaceAdActivity extends BaseLogicActivity {

    public static final int RESULT_AD_DONE = 200;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_green_space_ad;
    }

    @Override
    protected void setupContent() {
        FrameLayout container = findViewById(R.id.ad_container);
        String zone = PreferenceHelper.getInstance().getString("code_id");
        // An empty stored code_id is passed as null rather than as an empty zone.
        AdManager2.getInstance().showAd(this, container, TextUtils.isEmpty(zone) ? null : zone, this::done);
        findViewById(R.id.tv_close).setOnClickListener(v -> done());
    }

    private void done() {
        // If the ad callback and the close button both fire, this check lets only the first call
        // set the result and finish.
        if (!isFinishing()) {
            setResult(RESULT_AD_DONE);
            finish();
        }
    }
}
