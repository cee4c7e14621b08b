/*
 * Read-only page reply. durationText is the overall remaining time already formatted, and each
 * ListBean records one card's grant.
 */
package io.melrevan.virtualapp.bean;

import java.util.List;

/**
 * One page of the user's cloud time: the remaining-time text and the time each card gave.
 */
public class TimeCardRemainDetailBean {
    private String durationText;
    private List<ListBean> list;

    public String getDurationText() {
        return durationText;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One card's grant. The name, the duration as a number with its display text, and the time as
     * a string are all filled reflectively.
     */
    public static class ListBean {
        private String name;
        /**
         * A numeric duration kept next to durationText. The two are not kept in step here; each is
         * read as received.
         */
        private long duration;
        private String durationText;
        private String time;

        public String getName() {
            return name;
        }

        public long getDuration() {
            return duration;
        }

        public String getDurationText() {
            return durationText;
        }

        public String getTime() {
            return time;
        }
    }
}
