/*
 * Pairs a section title with a map from a date key to that date's cards. Both are stored as passed
 * and cannot be replaced. The order of dates when iterating is whatever the caller's Map
 * implementation keeps.
 */
package io.melrevan.virtualapp.bean;

import java.util.List;
import java.util.Map;

/** Recently updated games of the new-game page, grouped by date in server order. */
public class MainHomeRecentBeanWrap {
    private final String title;
    private final Map<String, List<HomeGameCardBean>> map;

    public MainHomeRecentBeanWrap(String title, Map<String, List<HomeGameCardBean>> map) {
        this.title = title;
        this.map = map;
    }

    public String getTitle() {
        return title;
    }

    public Map<String, List<HomeGameCardBean>> getMap() {
        return map;
    }
}
