/*
 * A queue place as the backend returns it; the field names double as JSON keys, so they keep the
 * backend's spelling.
 */
package com.bz.bzcloudlibrary.entity.zjrx;

/**
 * A place in the cloud queue: its id, its position and the grade it queues with.
 */
public class GamePlayQueueInfo {
    private int queue_grade;
    /**
     * queryQueue and cancelQueue send this id as play_queue_id.
     */
    private int play_queue_id;
    private int queue_pos;

    public int getQueue_grade() {
        return queue_grade;
    }

    public void setQueue_grade(int queue_grade) {
        this.queue_grade = queue_grade;
    }

    public int getPlay_queue_id() {
        return play_queue_id;
    }

    public void setPlay_queue_id(int play_queue_id) {
        this.play_queue_id = play_queue_id;
    }

    public int getQueue_pos() {
        return queue_pos;
    }

    public void setQueue_pos(int queue_pos) {
        this.queue_pos = queue_pos;
    }
}
