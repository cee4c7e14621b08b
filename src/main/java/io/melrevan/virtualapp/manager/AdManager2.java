/*
 * Shows a full-screen ad over an activity's content view; through show, the activity is left by
 * back once the ad is closed or fails. The ad zone comes from the extras' "code_id", or else the
 * one kept in preferences. showAd is the shared step that builds the ad slot and forwards only the
 * end events.
 */
package io.melrevan.virtualapp.manager;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.kaijia.adsdk.Interface.KjSplashAdListener;
import com.kaijia.adsdk.Tools.KjSplashAd;
import com.kaijia.adsdk.bean.DrawSlot;

import io.melrevan.virtualapp.utils.PreferenceHelper;

/**
 * The ad shown over a space game before it starts (HoverAdActivity): it fills the screen, and
 * once it is closed or can't be shown the screen is left as by back, which starts the game.
 */
public class AdManager2 {

    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final AdManager2 INSTANCE = new AdManager2();

    public static AdManager2 getInstance() {
        return INSTANCE;
    }

    /** The ad of the splash's ad zone. */
    public void showHoverAd(Activity activity) {
        show(activity, PreferenceHelper.getInstance().getString("code_id"), true);
    }

    /** The ad zone given by the extras ("code_id"), else the splash's. */
    public void showHoverAdWithExtras(Activity activity, Bundle extras, boolean closeWhenDone) {
        // Null extras or an empty zone fall back to the preference value.
        String zone = extras == null ? null : extras.getString("code_id");
        show(activity, TextUtils.isEmpty(zone) ? PreferenceHelper.getInstance().getString("code_id") : zone, closeWhenDone);
    }

    private void show(Activity activity, String zone, boolean closeWhenDone) {
        showAd(activity, activity.findViewById(android.R.id.content), zone, () -> {
            // Back is skipped for an activity that is already finishing, and when closeWhenDone is
            // false the activity stays open.
            if (closeWhenDone && !activity.isFinishing()) {
                activity.onBackPressed();
            }
        });
    }

    /** Shows the ad of the zone in the container; onDone runs once it is closed or can't be shown. */
    public void showAd(Activity activity, ViewGroup container, String zone, Runnable onDone) {
        DrawSlot slot = new DrawSlot.Builder().setAdZoneId(zone).build();
        new KjSplashAd(activity, slot, container, new KjSplashAdListener() {
            @Override
            public void onAdShow() {
            }

            @Override
            public void onADExposure() {
            }

            @Override
            public void onAdReWard(int i) {
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onADLoaded() {
            }

            // Failure and dismissal both end the ad, so both run onDone; the other events are
            // ignored.
            @Override
            public void onFailed(String s) {
                onDone.run();
            }

            @Override
            public void onAdDismiss() {
                onDone.run();
            }
        }).loadAndShowAd();
    }
}
