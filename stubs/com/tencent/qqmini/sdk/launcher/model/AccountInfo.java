/*
 * Stand-in for the QQ mini-game host SDK's account: user id, nickname and session token.
 */
package com.tencent.qqmini.sdk.launcher.model;

public class AccountInfo {

    public final String uin;
    public final String nickName;
    public final byte[] token;

    public AccountInfo(String uin, String nickName, byte[] token) {
        this.uin = uin;
        this.nickName = nickName;
        this.token = token;
    }
}
