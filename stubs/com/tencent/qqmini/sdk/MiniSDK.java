/*
 * Stand-in for the QQ mini-game host SDK (com.tencent.qqmini, not served by any registry). It runs
 * no mini game: it keeps the login it is given and the last game it was asked to launch.
 */
package com.tencent.qqmini.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.tencent.qqmini.sdk.launcher.model.AccountInfo;
import com.tencent.qqmini.sdk.launcher.model.OpenSdkLoginInfo;

public class MiniSDK {

    private static Application application;
    private static AccountInfo accountInfo;
    private static OpenSdkLoginInfo openSdkLoginInfo;
    private static String lastLaunchedAppId;

    public static void init(Application app) {
        application = app;
    }

    public static void setLoginInfo(Context context, AccountInfo account, OpenSdkLoginInfo loginInfo) {
        accountInfo = account;
        openSdkLoginInfo = loginInfo;
    }

    public static void startMiniAppById(Activity activity, String appId) {
        lastLaunchedAppId = appId;
    }

    public static boolean isInitialized() {
        return application != null;
    }

    public static AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public static OpenSdkLoginInfo getOpenSdkLoginInfo() {
        return openSdkLoginInfo;
    }

    public static String getLastLaunchedAppId() {
        return lastLaunchedAppId;
    }
}
