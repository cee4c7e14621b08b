/*
 * Holds the cloud row's cards as one object, keeping the caller's list rather than a copy.
 */
package io.melrevan.virtualapp.bean;

import java.util.List;

/** Cards of the cloud-game horizontal row. */
public class MainCloudHorizonBeanWrap {
    private final List<HomeGameCardBean> list;

    public MainCloudHorizonBeanWrap(List<HomeGameCardBean> list) {
        this.list = list;
    }

    public List<HomeGameCardBean> getList() {
        return list;
    }
}
