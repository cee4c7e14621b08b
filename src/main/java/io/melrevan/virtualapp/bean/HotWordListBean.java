/*
 * Holds the hot words under the key hotword, in server order.
 */
package io.melrevan.virtualapp.bean;

import java.util.List;

/** Answer of the hot-word request. */
public class HotWordListBean {
    private List<HotWord> hotword;

    public List<HotWord> getHotword() {
        return hotword;
    }
}
