/*
 * Stand-in for the cloud-game streaming engine's mouse state: cursor position, motion since the
 * last event, buttons and wheel.
 */
package com.zjrx.jyengine.eventbus;

public class MouseEvent {

    public float x;
    public float y;
    public float x_rel;
    public float y_rel;
    private boolean leftButton;
    private boolean rightButton;
    private boolean scrollButton;
    private byte scroll;

    public MouseEvent() {
    }

    public MouseEvent(MouseEvent other) {
        x = other.x;
        y = other.y;
        x_rel = other.x_rel;
        y_rel = other.y_rel;
        leftButton = other.leftButton;
        rightButton = other.rightButton;
        scrollButton = other.scrollButton;
        scroll = other.scroll;
    }

    public void set_leftButton(boolean down) {
        leftButton = down;
    }

    public void set_RightButton(boolean down) {
        rightButton = down;
    }

    public void set_ScrollButton(boolean down) {
        scrollButton = down;
    }

    public void set_scroll(byte value) {
        scroll = value;
    }

    public boolean isLeftButton() {
        return leftButton;
    }

    public boolean isRightButton() {
        return rightButton;
    }

    public boolean isScrollButton() {
        return scrollButton;
    }

    public byte getScroll() {
        return scroll;
    }
}
