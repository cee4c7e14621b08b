/*
 * Sends one "page_view" event through StatisticsUtil whose single attribute "page" holds the given
 * name.
 */
package io.melrevan.virtualapp.utils;

import java.util.Collections;

/** Records that a page was viewed, as an analytics event named after the page. */
public class PageStatistics {
    public static void recordPage(String pageName) {
        StatisticsUtil.onEvent("page_view", Collections.singletonMap("page", pageName));
    }
}
