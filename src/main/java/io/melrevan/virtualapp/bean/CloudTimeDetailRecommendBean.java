/*
 * Holds the recommended cards, reusing CloudTimeBean.ProductBean, together with one
 * EffectiveDuration for bought time that is not active yet.
 */
package io.melrevan.virtualapp.bean;

import java.util.List;

/**
 * Time cards recommended on the time-detail page, and the bought time that is not in effect yet.
 */
public class CloudTimeDetailRecommendBean {
    private List<CloudTimeBean.ProductBean> list;
    private EffectiveDuration effectiveDuration;

    public List<CloudTimeBean.ProductBean> getList() {
        return list;
    }

    public EffectiveDuration getEffectiveDuration() {
        return effectiveDuration;
    }

    /**
     * All its values are display strings; even nextDayDuration is text, not a number to compute
     * with.
     */
    public static class EffectiveDuration {
        private String name;
        private String nextDayDuration;
        private String durationText;

        public String getName() {
            return name;
        }

        public String getNextDayDuration() {
            return nextDayDuration;
        }

        public String getDurationText() {
            return durationText;
        }
    }
}
