package io.melrevan.virtualapp.bean;

import java.io.Serializable;

/**
 * A game download: the game's detail bean; two beans are the same download when their game ids match.
 */
public class GameDownloadBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private final GameDetailBean gameDetailBean;

    public GameDownloadBean(GameDetailBean gameDetailBean) {
        this.gameDetailBean = gameDetailBean;
    }

    public GameDetailBean getGameDetailBean() {
        return gameDetailBean;
    }

    public int getGameId() {
        return gameDetailBean.getGameId();
    }

    public String getUrl() {
        return gameDetailBean.getDownurl();
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof GameDownloadBean && ((GameDownloadBean) o).getGameId() == getGameId();
    }

    @Override
    public int hashCode() {
        return getGameId();
    }
}
