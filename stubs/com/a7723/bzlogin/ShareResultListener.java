/*
 * Stand-in for the login/share library's share result callback (com.a7723.bzlogin): the platform,
 * its result code and an error text.
 */
package com.a7723.bzlogin;

public interface ShareResultListener {

    void onShareResult(String platform, int errorCode, String error);
}
