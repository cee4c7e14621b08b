/*
 * Holds one Position for each virtual gamepad control, read from the player's saved layout; a
 * control that the layout leaves out keeps a null Position.
 */
package com.bz.bzcloudlibrary.entity;

/**
 * A user's layout of the virtual gamepad: one entry per control, in pixels of the overlay.
 */
public class ViewPositionBean {
    /**
     * The field names are the layout's keys and keep their spelling as they stand, including
     * yaoGanLeft, yaoGanRight and fangxiang.
     */
    private Position aBtn, bBtn, xBtn, yBtn, yaoGanLeft, yaoGanRight, selectBtn, startBtn, backBtn,
            lbBtn, ltBtn, rbBtn, rtBtn, r3Btn, l3Btn, fangxiang;

    /** Left and top of a control and, when above 0, its size. */
    public static class Position {
        /**
         * Pixel offset of the control's left and top edges within the overlay.
         */
        public int x;
        public int y;
        public int width;
        public int height;
    }

    /**
     * The getters return the stored Position object itself, so editing it changes this layout.
     */
    public Position getaBtn() {
        return aBtn;
    }

    public Position getbBtn() {
        return bBtn;
    }

    public Position getxBtn() {
        return xBtn;
    }

    public Position getyBtn() {
        return yBtn;
    }

    public Position getYaoGanLeft() {
        return yaoGanLeft;
    }

    public Position getYaoGanRight() {
        return yaoGanRight;
    }

    public Position getSelectBtn() {
        return selectBtn;
    }

    public Position getStartBtn() {
        return startBtn;
    }

    public Position getBackBtn() {
        return backBtn;
    }

    public Position getLbBtn() {
        return lbBtn;
    }

    public Position getLtBtn() {
        return ltBtn;
    }

    public Position getRbBtn() {
        return rbBtn;
    }

    public Position getRtBtn() {
        return rtBtn;
    }

    public Position getR3Btn() {
        return r3Btn;
    }

    public Position getL3Btn() {
        return l3Btn;
    }

    public Position getFangxiang() {
        return fangxiang;
    }
}
