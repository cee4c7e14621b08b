/*
 * Stand-in for the Kaijia ad SDK's splash ad callbacks.
 */
package com.kaijia.adsdk.Interface;

public interface KjSplashAdListener {

    void onAdShow();

    void onADExposure();

    void onAdReWard(int i);

    void onAdClick();

    void onADLoaded();

    void onFailed(String s);

    void onAdDismiss();
}
