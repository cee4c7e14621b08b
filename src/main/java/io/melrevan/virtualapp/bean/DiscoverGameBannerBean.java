/*
 * Read-only library banner holding the game_id it opens, its name and its banner picture.
 */
package io.melrevan.virtualapp.bean;

/** A banner picture of the game library; it opens its game. */
public class DiscoverGameBannerBean {
    private int game_id;
    private String name;
    private String banner;

    public int getGame_id() {
        return game_id;
    }

    public String getName() {
        return name;
    }

    public String getBanner() {
        return banner;
    }
}
