/*
 * Wraps one row of game lists as a single object, keeping the caller's list by reference.
 */
package io.melrevan.virtualapp.bean;

import java.util.List;

/** One row of game lists on the intro tab. */
public class GameDetailMenuWrap {
    private final List<MyGameMenuCollectBean> myGameMenuCollectBeans;

    public GameDetailMenuWrap(List<MyGameMenuCollectBean> myGameMenuCollectBeans) {
        this.myGameMenuCollectBeans = myGameMenuCollectBeans;
    }

    public List<MyGameMenuCollectBean> getMyGameMenuCollectBeans() {
        return myGameMenuCollectBeans;
    }
}
