/*
 * Stand-in for the Kaijia ad SDK's ad request: the ad zone and the size the ad may take.
 */
package com.kaijia.adsdk.bean;

public class DrawSlot {

    private String adZoneId;
    private int width;
    private int height;

    public String getAdZoneId() {
        return adZoneId;
    }

    public int getExpressViewAcceptedWidth() {
        return width;
    }

    public int getExpressViewAcceptedHeight() {
        return height;
    }

    public static class Builder {

        private final DrawSlot slot = new DrawSlot();

        public Builder setAdZoneId(String adZoneId) {
            slot.adZoneId = adZoneId;
            return this;
        }

        public Builder setExpressViewAcceptedSize(int width, int height) {
            slot.width = width;
            slot.height = height;
            return this;
        }

        public DrawSlot build() {
            return slot;
        }
    }
}
