/*
 * Stand-in for the QQ mini-game host SDK's third-party login, kept as the JSON it was made from.
 */
package com.tencent.qqmini.sdk.launcher.model;

public class OpenSdkLoginInfo {

    public final String json;

    private OpenSdkLoginInfo(String json) {
        this.json = json;
    }

    public static OpenSdkLoginInfo fromJsonStr(String json) {
        return new OpenSdkLoginInfo(json);
    }
}
