/*
 * Read-only reply. duration is a long count and durationText its display form. Membership is
 * tested by comparing the string x to "1", and t stays an unparsed string.
 */
package io.melrevan.virtualapp.bean;

/**
 * The user's cloud-play wealth: remaining seconds and its text, membership flag x ("1": member)
 * and membership end t.
 */
public class UserWealthBean {
    private long duration;
    private String durationText;
    private String x;
    private String t;

    public long getDuration() {
        return duration;
    }

    public String getDurationText() {
        return durationText;
    }

    public String getX() {
        return x;
    }

    public String getT() {
        return t;
    }
}
