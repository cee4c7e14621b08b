/*
 * Parameters of one cloud-game request, serializable so ZjrxGameActivity receives them as the
 * "gameInfo" extra. CloudGameApi.requestGame sends most fields as form fields of the same names,
 * and sc_id is reported with the play time when the game stops.
 */
package com.bz.bzcloudlibrary.entity.zjrx;

import java.io.Serializable;

/**
 * Request of a cloud game slot; handed to ZjrxGameActivity as the "gameInfo" extra.
 */
public class GamePara implements Serializable {
    private static final long serialVersionUID = 1L;
    private String game_key;
    private String title;
    private String model_name;
    /**
     * Sent as queue_grade with the game request.
     */
    private int queue_grade;
    private int able_queue;
    /**
     * ZjrxGameActivity shows the mouse overlay for CONTROL_MOUSE (2) and the virtual gamepad for
     * any other value; requestGame sends this as controll_mode.
     */
    private int controllMode;
    /**
     * requestGame does not send this; onGameStop passes it to CloudGameApi.stopGame.
     */
    private String sc_id;
    /** The player (the client sid), whose cloud time the backend counts. */
    private String client_sid;

    public String getGame_key() {
        return game_key;
    }

    public void setGame_key(String game_key) {
        this.game_key = game_key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getModel_name() {
        return model_name;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    public int getQueue_grade() {
        return queue_grade;
    }

    public void setQueue_grade(int queue_grade) {
        this.queue_grade = queue_grade;
    }

    public int getAble_queue() {
        return able_queue;
    }

    public void setAble_queue(int able_queue) {
        this.able_queue = able_queue;
    }

    public int getControllMode() {
        return controllMode;
    }

    public void setControllMode(int controllMode) {
        this.controllMode = controllMode;
    }

    public String getSc_id() {
        return sc_id;
    }

    public void setSc_id(String sc_id) {
        this.sc_id = sc_id;
    }

    public String getClient_sid() {
        return client_sid;
    }

    public void setClient_sid(String client_sid) {
        this.client_sid = client_sid;
    }
}
