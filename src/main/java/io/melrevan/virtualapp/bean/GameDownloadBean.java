/*
 * Wraps exactly one of two game sources and gives the same download fields from either, so
 * download code need not know which it holds. Each getter uses the detail bean when it is present,
 * else the combined bean. Identity is the game id alone, so sets and lists treat two beans for the
 * same game as one download.
 */
package io.melrevan.virtualapp.bean;

import java.io.Serializable;

/**
 * A game download, made from a game's detail or from a combined (search) entry; its package, url,
 * name and icon come from whichever it holds. Two beans are the same download when their game ids
 * match. reTry counts the automatic retries after a failed download.
 */
public class GameDownloadBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Each constructor sets one source and nulls the other, so a bean built with a non-null
     * argument has exactly one source.
     */
    private final GameDetailBean gameDetailBean;
    private final HomeGameBean combinedDetailBean;
    private int reTry;

    public GameDownloadBean(GameDetailBean gameDetailBean) {
        this.gameDetailBean = gameDetailBean;
        this.combinedDetailBean = null;
    }

    public GameDownloadBean(HomeGameBean combinedDetailBean) {
        this.gameDetailBean = null;
        this.combinedDetailBean = combinedDetailBean;
    }

    public GameDetailBean getGameDetailBean() {
        return gameDetailBean;
    }

    public HomeGameBean getCombinedDetailBean() {
        return combinedDetailBean;
    }

    public int getGameId() {
        return gameDetailBean != null ? gameDetailBean.getGameId() : combinedDetailBean.getId();
    }

    public String getPackageName() {
        return gameDetailBean != null ? gameDetailBean.getApk_name() : combinedDetailBean.getApkName();
    }

    public String getUrl() {
        return gameDetailBean != null ? gameDetailBean.getDownurl() : combinedDetailBean.getDownUrl();
    }

    public String getName() {
        return gameDetailBean != null ? gameDetailBean.getName() : combinedDetailBean.getName();
    }

    public String getIcon() {
        return gameDetailBean != null ? gameDetailBean.getLlLogo() : combinedDetailBean.getLlLogo();
    }

    public boolean isIs64Bit() {
        // Only arch 2 counts as 64-bit; every other value, 0 included, does not.
        return (gameDetailBean != null ? gameDetailBean.getArch() : combinedDetailBean.getArch()) == 2;
    }

    public int getReTry() {
        return reTry;
    }

    public void setReTry(int reTry) {
        this.reTry = reTry;
    }

    @Override
    public boolean equals(Object o) {
        // equals and hashCode both use only the game id, so a bean with reTry 2 equals a fresh one
        // for the same game.
        return this == o || o instanceof GameDownloadBean && ((GameDownloadBean) o).getGameId() == getGameId();
    }

    @Override
    public int hashCode() {
        return getGameId();
    }
}
