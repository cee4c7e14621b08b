/*
 * Stand-in for the cloud-game streaming engine's gamepad state: button bits, trigger bytes and the
 * two sticks.
 */
package com.zjrx.jyengine.input;

public class tController {

    public final byte index;
    public byte bLeftTrigger;
    public byte bRightTrigger;
    private short buttons;
    private float leftX, leftY, rightX, rightY;

    public tController(byte index) {
        this.index = index;
    }

    public tController(tController other) {
        index = other.index;
        bLeftTrigger = other.bLeftTrigger;
        bRightTrigger = other.bRightTrigger;
        buttons = other.buttons;
        leftX = other.leftX;
        leftY = other.leftY;
        rightX = other.rightX;
        rightY = other.rightY;
    }

    /** Sets or clears the given button bits. */
    public void setButton(short mask, boolean down) {
        buttons = (short) (down ? buttons | mask : buttons & ~mask);
    }

    public void setXY(float x, float y, boolean left) {
        if (left) {
            leftX = x;
            leftY = y;
        } else {
            rightX = x;
            rightY = y;
        }
    }

    public short getButtons() {
        return buttons;
    }

    /** The stick position as {x, y}. */
    public float[] getXY(boolean left) {
        return left ? new float[]{leftX, leftY} : new float[]{rightX, rightY};
    }
}
