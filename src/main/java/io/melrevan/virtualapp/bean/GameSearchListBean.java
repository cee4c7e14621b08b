/*
 * Read-only page of results. total is a string, so it must be parsed before any arithmetic.
 */
package io.melrevan.virtualapp.bean;

import java.util.List;

/** One page of search results and the total number of matches. */
public class GameSearchListBean {
    private List<HomeGameBean> list;
    private String total;

    public List<HomeGameBean> getList() {
        return list;
    }

    public String getTotal() {
        return total;
    }
}
