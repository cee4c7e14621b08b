/*
 * Gson target for the granted slot. scId has no @SerializedName, so it maps to a JSON key spelled
 * scId, while expireTime maps to expire_time.
 */
package com.bz.bzcloudlibrary.entity.zjrx;

import com.google.gson.annotations.SerializedName;

/**
 * The slot a game request was granted: its session id and, for a player with limited cloud time,
 * when that time runs out (seconds since the epoch, 0: no limit). The whole JSON is the play token.
 */
public class GamePlayBean {
    public long scId;
    @SerializedName("expire_time")
    public long expireTime;
}
