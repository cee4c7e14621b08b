/*
 * Stand-in for the login library's WeChat access token (com.bean), read from its stored JSON.
 */
package com.bean;

public class AccessTokenJsonbean {

    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
