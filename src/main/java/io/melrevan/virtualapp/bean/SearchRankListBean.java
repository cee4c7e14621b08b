/*
 * Holds one rank list reply. The title and num are read-only, and the entry list can be replaced
 * through its setter. Each entry carries a jumpType code plus an id and a url, and the code
 * decides which target is meant.
 */
package io.melrevan.virtualapp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One rank list of the search page: its title, how many entries it shows (num) and its entries.
 */
public class SearchRankListBean implements Serializable {
    private String lmTitle;
    /**
     * The count of entries to show. The list itself is not trimmed here, so contentList can hold
     * more or fewer than num.
     */
    private int num;
    private List<ContentListBean> contentList;

    public String getLmTitle() {
        return lmTitle;
    }

    public int getNum() {
        return num;
    }

    public List<ContentListBean> getContentList() {
        return contentList;
    }

    /**
     * The only setter in the class. It lets a caller replace the parsed entry list, for example
     * with a filtered one.
     */
    public void setContentList(List<ContentListBean> contentList) {
        this.contentList = contentList;
    }

    /** An entry: jumpType 1 detail, 2 discover list, 3 game menu, 4/5 web page, 6 QQ games. */
    public static class ContentListBean implements Serializable {
        private String title;
        /**
         * A plain int code that is not validated. A value outside 1 to 6 is passed through
         * unchanged.
         */
        private int jumpType;
        /**
         * jumpAssocId and jumpAssocUrl are the jump target. Nothing here checks that the one a
         * given jumpType needs is actually set.
         */
        private int jumpAssocId;
        private String jumpAssocUrl;

        public String getTitle() {
            return title;
        }

        public int getJumpType() {
            return jumpType;
        }

        public int getJumpAssocId() {
            return jumpAssocId;
        }

        public String getJumpAssocUrl() {
            return jumpAssocUrl;
        }
    }
}
