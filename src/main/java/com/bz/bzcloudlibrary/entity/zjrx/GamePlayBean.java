package com.bz.bzcloudlibrary.entity.zjrx;

/**
 * The slot a game request was granted: its session id (the whole JSON is the play token).
 */
public class GamePlayBean {
    public long scId;
}
