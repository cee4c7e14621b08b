/*
 * One row of the library with an id, title, display style and its games. Each ListGame carries
 * only an id, name, logo and corner string.
 */
package io.melrevan.virtualapp.bean;

import java.util.List;

/** A titled row of games of the game library; style -1 is a game menu. */
public class DiscoverGameStyleBean {
    private int id;
    private String name;
    private int style;
    private List<ListGame> list;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getStyle() {
        return style;
    }

    public List<ListGame> getList() {
        return list;
    }

    /**
     * A slim game entry: id identifies the game, and name, ll_logo and corner are plain strings
     * for the tile.
     */
    public static class ListGame {
        private int id;
        private String name;
        private String ll_logo;
        private String corner;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLl_logo() {
            return ll_logo;
        }

        public String getCorner() {
            return corner;
        }
    }
}
