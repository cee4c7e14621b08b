/*
 * Read-only banner entry with a picture, title, color string and a target. Which target field is
 * used depends on type: gameId is meaningful only for type 1 and url only for type 2.
 */
package io.melrevan.virtualapp.bean;

/**
 * A banner of the local space (getBanner, position 2): type 1 opens the game gameId, type 2 the
 * web page url.
 */
public class BannerBean {

    private String pic;
    private int type;
    private int gameId;
    private String color;
    private String title;
    private String url;

    public String getPic() {
        return pic;
    }

    public int getType() {
        return type;
    }

    public int getGameId() {
        return gameId;
    }

    public String getColor() {
        return color;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
