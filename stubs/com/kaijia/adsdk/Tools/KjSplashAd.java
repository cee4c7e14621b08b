/*
 * Stand-in for the Kaijia ad SDK's splash ad. It fetches and draws no ad: it puts a plain
 * placeholder (a coloured "广告" panel) into the container, reports it loaded, shown and exposed,
 * and after DISPLAY_MILLIS removes it and reports it dismissed. Without an initialised AdCenter or
 * an ad zone it reports a failure instead.
 */
package com.kaijia.adsdk.Tools;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kaijia.adsdk.Interface.KjSplashAdListener;
import com.kaijia.adsdk.bean.DrawSlot;
import com.kaijia.adsdk.center.AdCenter;

public class KjSplashAd {

    public static final long DISPLAY_MILLIS = 3000;

    private final Activity activity;
    private final DrawSlot slot;
    private final ViewGroup container;
    private final KjSplashAdListener listener;

    public KjSplashAd(Activity activity, DrawSlot slot, ViewGroup container, KjSplashAdListener listener) {
        this.activity = activity;
        this.slot = slot;
        this.container = container;
        this.listener = listener;
    }

    public void loadAndShowAd() {
        Handler handler = new Handler(Looper.getMainLooper());
        if (container == null || slot == null || TextUtils.isEmpty(slot.getAdZoneId())
                || TextUtils.isEmpty(AdCenter.getInstance(activity).getAppId())) {
            handler.post(() -> listener.onFailed("ad not available"));
            return;
        }
        TextView placeholder = new TextView(activity);
        placeholder.setText("广告");
        placeholder.setTextColor(Color.WHITE);
        placeholder.setTextSize(24);
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setBackgroundColor(Color.rgb(0x33, 0x66, 0x99));
        handler.post(() -> {
            container.addView(placeholder, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onADLoaded();
            listener.onAdShow();
            listener.onADExposure();
        });
        handler.postDelayed(() -> {
            container.removeView(placeholder);
            listener.onAdDismiss();
        }, DISPLAY_MILLIS);
    }
}
