/*
 * Gson-mapped cloud settings of one game, passed to BzCloudManager.startGame. JSON keys follow the
 * @SerializedName values, while title and icon use their field names.
 */
package com.bz.bzcloudlibrary.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Cloud-play settings of a game (the detail's cloud_game_conf): streaming game key, title, icon,
 * controller type, queue grade and expiry; the client sid is set from the user before queueing.
 */
public class BzCloudBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * BzCloudManager compares this key to decide whether the current queue session can be reused.
     */
    @SerializedName("game_key")
    private String gameKey;
    private String title;
    private String icon;
    @SerializedName("handler_type")
    private int handlerType;
    @SerializedName("queue_grade")
    private int queueGrade;
    /**
     * Seconds since the epoch, or 0 for no limit; BzCloudManager turns it into the seconds left.
     */
    @SerializedName("expire_time")
    private long expireTime;
    @SerializedName("client_sid")
    private String clientSid;

    public String getGameKey() {
        return gameKey;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public int getHandlerType() {
        return handlerType;
    }

    public int getQueueGrade() {
        return queueGrade;
    }

    public void setQueueGrade(int queueGrade) {
        this.queueGrade = queueGrade;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getClientSid() {
        return clientSid;
    }

    /**
     * Must be set before startGame, which passes it on to the queue.
     */
    public void setClientSid(String clientSid) {
        this.clientSid = clientSid;
    }
}
