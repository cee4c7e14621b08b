/*
 * Shows a hover ad picked by the launching intent's "type" extra. Leaving with Back launches the
 * package from the "pkg" extra as user 0, then finishes the screen.
 */
package io.melrevan.virtualapp.ui.splash;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.shanwan.virtual.R;

import io.melrevan.virtualapp.manager.AdManager2;

import top.niunaijun.blackbox.BlackBoxCore;
import top.niunaijun.blackbox.utils.Slog;

public class HoverAdActivity extends AppCompatActivity {

    /**
     * Read from the "pkg" extra in onCreate and used only by onBackPressed; it stays null when the
     * extra is absent.
     */
    private String pkgName;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        //当广告关闭就直接进游戏
        BlackBoxCore.get().launchApk(pkgName, 0);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hover_ad);

        Intent intent = getIntent();
        int type = intent.getIntExtra("type", 0);
        pkgName = intent.getStringExtra("pkg");
        Slog.i("MyadCallback", "type=" + type + "--pkg:" + pkgName);
        // Type 1 shows the ad with no extras, and type 2 passes every intent extra to the ad
        // manager. Any other value, including the default 0, shows no ad.
        switch (type) {
            case 1:
                AdManager2.getInstance().showHoverAd(this);
                break;
            case 2:
                Bundle bundle = intent.getExtras();
                AdManager2.getInstance().showHoverAdWithExtras(this, bundle, true);
                break;
        }
    }
}
