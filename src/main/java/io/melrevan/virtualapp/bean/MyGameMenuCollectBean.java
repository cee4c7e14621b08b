/*
 * Read-only game-list entry whose id, title and icon have getters only, so they are filled
 * reflectively. Being Serializable lets it be passed as an extra.
 */
package io.melrevan.virtualapp.bean;

import java.io.Serializable;

/** A game list (游戏单) that holds this game. */
public class MyGameMenuCollectBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String title;
    private String icon;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }
}
