/*
 * Stand-in for Umeng's analytics agent (com.umeng, not served by any registry): it keeps the page
 * mode it was given and sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public enum PageMode {
        LEGACY_MANUAL
    }

    private static PageMode pageMode;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static PageMode getPageCollectionMode() {
        return pageMode;
    }

    /** Called before the app kills its own process; there is nothing to flush. */
    public static void onKillProcess(Context context) {
    }
}
