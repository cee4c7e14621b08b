package io.melrevan.virtualapp.bean;

/**
 * Answer of preventAddiction: isAuth 0 lets the game start; otherwise message and url are shown.
 */
public class AddictionBean {

    private int is_auth;
    private int minor_auth_close;
    private String message;
    private String url;

    public int getIsAuth() {
        return is_auth;
    }

    public int getMinorAuthClose() {
        return minor_auth_close;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }
}
