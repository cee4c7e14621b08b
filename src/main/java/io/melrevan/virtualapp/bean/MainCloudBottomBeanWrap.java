/*
 * Wraps a list of HomeGameCardBean, keeping and returning the exact reference it was given, null
 * included.
 */
package io.melrevan.virtualapp.bean;

import java.util.List;

public class MainCloudBottomBeanWrap {

    private List<HomeGameCardBean> list;

    public MainCloudBottomBeanWrap(List<HomeGameCardBean> list) {
        this.list = list;
    }

    public List<HomeGameCardBean> getList() {
        return list;
    }
}
