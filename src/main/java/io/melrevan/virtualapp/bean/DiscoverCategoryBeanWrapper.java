/*
 * Keeps the given category list by reference, not as a copy, so later changes to it show through
 * getList.
 */
package io.melrevan.virtualapp.bean;

import java.util.List;

/** The category grid of the game library. */
public class DiscoverCategoryBeanWrapper {
    private final List<DiscoverCategoryBean> list;

    public DiscoverCategoryBeanWrapper(List<DiscoverCategoryBean> list) {
        this.list = list;
    }

    public List<DiscoverCategoryBean> getList() {
        return list;
    }
}
