/*
 * Stand-in for the Kaijia ad SDK's entry point (com.kaijia.adsdk, not served by any registry). It
 * keeps the app id and the privacy controller it is given; it fetches no ads.
 */
package com.kaijia.adsdk.center;

import android.content.Context;

import com.kaijia.adsdk.a_2;

public class AdCenter {

    private static AdCenter sInstance;

    private String appId;
    private a_2 controller;

    public static synchronized AdCenter getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdCenter();
        }
        return sInstance;
    }

    public void init(Context context, String appId, a_2 controller) {
        this.appId = appId;
        this.controller = controller;
    }

    public String getAppId() {
        return appId;
    }

    public a_2 getController() {
        return controller;
    }
}
