/*
 * Holds the state of a list's footer row as one of the three STATE constants. A new footer starts
 * in STATE_LOADING.
 */
package io.melrevan.virtualapp.bean;

/** The load-more row at the end of a paged list, and its state. */
public class FootBean {
    public static final int STATE_LOADING = 0;
    public static final int STATE_ERROR = 1;
    /** The pages' setLoadMoreStatus(2) at the end of a list. */
    public static final int STATE_NO_MORE = 2;

    private int state = STATE_LOADING;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
