/*
 * Read-only holder for the anti-addiction check answer. It has no setters, so any field that is
 * never filled reads as 0 or null.
 */
package io.melrevan.virtualapp.bean;

/**
 * Answer of preventAddiction: isAuth 0 lets the game start; otherwise message and url are shown.
 */
public class AddictionBean {

    private int isAuth;
    private int minorAuthClose;
    private String message;
    private String url;

    public int getIsAuth() {
        return isAuth;
    }

    public int getMinorAuthClose() {
        return minorAuthClose;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }
}
