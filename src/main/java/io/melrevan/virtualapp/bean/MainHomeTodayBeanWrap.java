/*
 * Immutable pairing of a section title with its card list. Both references are stored as passed,
 * without copying or null checks.
 */
package io.melrevan.virtualapp.bean;

import java.util.List;

/** A titled list of today cards. */
public class MainHomeTodayBeanWrap {
    private final String title;
    private final List<HomeGameCardBean> list;

    public MainHomeTodayBeanWrap(String title, List<HomeGameCardBean> list) {
        this.title = title;
        this.list = list;
    }

    public String getTitle() {
        return title;
    }

    public List<HomeGameCardBean> getList() {
        return list;
    }
}
