/*
 * Adds an int listPosition, default 0, to HomeGameCardBean, with a getter and setter.
 */
package io.melrevan.virtualapp.bean;

public class MainHomeTodayVideoBean extends HomeGameCardBean {

    private int listPosition;

    public int getListPosition() {
        return listPosition;
    }

    public void setListPosition(int listPosition) {
        this.listPosition = listPosition;
    }
}
