/*
 * Stores the given list as-is in the public mList. Nothing here caps it at three entries.
 */
package io.melrevan.virtualapp.bean;

import java.util.List;

/** The first three games of a rank list, drawn as a podium. */
public class RankTopList {
    public List<HomeGameBean> mList;

    public RankTopList(List<HomeGameBean> list) {
        mList = list;
    }
}
