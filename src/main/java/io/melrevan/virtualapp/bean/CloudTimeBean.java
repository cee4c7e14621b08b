/*
 * Wraps the list of time cards on sale. Each ProductBean holds one card's id, name, length in
 * seconds, display text and price.
 */
package io.melrevan.virtualapp.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Cloud time cards on sale.
 */
public class CloudTimeBean {
    private List<ProductBean> list;

    public List<ProductBean> getList() {
        return list;
    }

    /** One time card: id (-1 is the "more cards" entry), name, seconds and price. */
    public static class ProductBean {
        private int id;
        private String name;
        private long duration;
        @SerializedName("durationText")
        private String durationText;
        private String price;

        /**
         * Declared explicitly because the two-argument constructor would otherwise remove the
         * default no-argument one.
         */
        public ProductBean() {
        }

        /**
         * Builds a card with only id and name, leaving duration at 0 and the text and price null,
         * as for the -1 more-cards entry.
         */
        public ProductBean(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public long getDuration() {
            return duration;
        }

        public String getDurationText() {
            return durationText;
        }

        public String getPrice() {
            return price;
        }
    }
}
