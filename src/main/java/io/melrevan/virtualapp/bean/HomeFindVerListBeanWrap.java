/*
 * Wraps one row's cards as a single object; the list is stored by reference, not copied.
 */
package io.melrevan.virtualapp.bean;

import java.util.List;

/** Cards of one find-list row. */
public class HomeFindVerListBeanWrap {
    private final List<HomeGameCardBean> homeGameCardBeans;

    public HomeFindVerListBeanWrap(List<HomeGameCardBean> homeGameCardBeans) {
        this.homeGameCardBeans = homeGameCardBeans;
    }

    public List<HomeGameCardBean> getHomeGameCardBeans() {
        return homeGameCardBeans;
    }
}
