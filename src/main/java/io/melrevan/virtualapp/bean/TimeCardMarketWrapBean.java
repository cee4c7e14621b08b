/*
 * Wraps the list of CloudTimeBean.ProductBean as passed, so the whole block can appear as a single
 * item among other rows.
 */
package io.melrevan.virtualapp.bean;

import java.util.List;

/**
 * The block of time cards shown after the time-detail rows.
 */
public class TimeCardMarketWrapBean {
    private final List<CloudTimeBean.ProductBean> list;

    public TimeCardMarketWrapBean(List<CloudTimeBean.ProductBean> list) {
        this.list = list;
    }

    public List<CloudTimeBean.ProductBean> getList() {
        return list;
    }
}
