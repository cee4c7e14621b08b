/*
 * Holds the banner row's banners as one object, keeping the given list as it is.
 */
package io.melrevan.virtualapp.bean;

import java.util.List;

/** Banners of the banner row. */
public class MainHomeBannerBeanWrap {
    private final List<MainHomeBannerBean> list;

    public MainHomeBannerBeanWrap(List<MainHomeBannerBean> list) {
        this.list = list;
    }

    public List<MainHomeBannerBean> getList() {
        return list;
    }
}
