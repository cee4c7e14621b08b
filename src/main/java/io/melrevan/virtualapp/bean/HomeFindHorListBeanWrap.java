/*
 * Wraps one row's cards as a single object, keeping the given list itself, so changes to it show
 * through.
 */
package io.melrevan.virtualapp.bean;

import java.util.List;

/** Cards of one find-list row. */
public class HomeFindHorListBeanWrap {
    private final List<HomeGameCardBean> homeGameCardBeans;

    public HomeFindHorListBeanWrap(List<HomeGameCardBean> homeGameCardBeans) {
        this.homeGameCardBeans = homeGameCardBeans;
    }

    public List<HomeGameCardBean> getHomeGameCardBeans() {
        return homeGameCardBeans;
    }
}
