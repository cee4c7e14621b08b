package io.melrevan.virtualapp;

import android.content.Context;

import com.tencent.tinker.loader.app.TinkerApplication;

import io.melrevan.virtualapp.utils.PreferenceHelper;
import io.melrevan.virtualapp.utils.multiProcessSp.MultiProcessSp;

/**
 * The app's Application: fills the process-wide holders of {@link AppGlobals}.
 */
public class App extends TinkerApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AppGlobals.sApplication = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppGlobals.sPreferences = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
        AppGlobals.sStorageDir = getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getFilesDir();
        PreferenceHelper.init(this);
        MultiProcessSp.init(this);
        BaseParams.init(this);
        AppGlobals.sInitialized = true;
        AppGlobals.sIsReady = true;
    }
}
