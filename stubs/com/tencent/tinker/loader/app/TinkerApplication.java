/*
 * Stand-in for Tinker's TinkerApplication (hot-patch loader, not served by any registry): a plain
 * Application that remembers itself so that getInstance() answers; it loads no patch.
 */
package com.tencent.tinker.loader.app;

import android.app.Application;
import android.content.Context;

public class TinkerApplication extends Application {

    private static TinkerApplication sInstance;

    public static TinkerApplication getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("TinkerApplication is not the running Application");
        }
        return sInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sInstance = this;
    }
}
