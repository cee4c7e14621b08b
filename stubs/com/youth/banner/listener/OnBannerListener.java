/*
 * Small replacement for youth Banner 1.4's OnBannerListener (not served by any registry): told the
 * position of a tapped banner image.
 */
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
