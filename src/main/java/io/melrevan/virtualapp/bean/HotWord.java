/*
 * Read-only hot word except for rank. jumpType decides whether the title is searched or
 * jumpAssocId opens a page.
 */
package io.melrevan.virtualapp.bean;

/**
 * A hot search word. jumpType 0 searches the title; 1-4 open the page of jumpAssocId (detail, game
 * menu, discover list, QQ games). The rank is set by the client in server order, from 1.
 */
public class HotWord {
    private String title;
    private int jumpType;
    private int jumpAssocId;
    /**
     * rank stays 0 until setRank is called.
     */
    private int rank;

    public String getTitle() {
        return title;
    }

    public int getJumpType() {
        return jumpType;
    }

    public int getJumpAssocId() {
        return jumpAssocId;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
