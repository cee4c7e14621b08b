package io.melrevan.virtualapp.ui.splash;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.shanwan.virtual.R;

import io.melrevan.virtualapp.manager.ArchInfoManager;
import io.melrevan.virtualapp.ui.BaseLogicActivity;

import java.io.File;

import top.niunaijun.blackbox.BEnvironment;

/**
 * Short-lived screen. Once the view is posted it has the plugin info fetched (a shortcut's new
 * process holds none), hands the launch extras to ArchInfoManager, then finishes. Back is disabled.
 */
public class PluginWaitActivity extends BaseLogicActivity {

    /**
     * 检测当前设备是否用能力去装包
     *
     * @param length 需要装入的包大小
     * @return true 空间充足，可以进行后续流程
     */
    private boolean hasEnoughStorage(long length) {
        File root = BEnvironment.getDataRoot();
        long free = root.getUsableSpace();
        return free > length;
    }
    @Override
    protected void setupContent() {
        Intent intent = getIntent();
        // A missing game id defaults to -1 here, unlike 0 in PluginStartActivity.
        int gameId = intent.getIntExtra("game_id", -1);
        String packageName = intent.getStringExtra("package_name");
        String requestParams = intent.getStringExtra("request_params");
        String installType = intent.getStringExtra("install_type");

        View close = findViewById(R.id.close_ly);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The post runs after the layout is attached, so the launch starts after this screen is
        // shown.
        close.post(new Runnable() {
            @Override
            public void run() {
                ArchInfoManager.getInstance().fetchArchInfo(mContext, archInfo -> {
                    if (isFinishing()) {
                        return; // closed while the info was fetched: nothing starts
                    }
                    ArchInfoManager.getInstance().launch(mContext, packageName, installType, gameId, requestParams);
                    finish();
                });
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plugin_start;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returning to this screen closes it instead of launching again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        finish();
    }
}
