/*
 * Stand-in for the JiYan one-key sign-in SDK (com.xuanwu.jiyansdk, not served by any registry).
 * One-key sign-in needs the mobile carrier's gateway, which is not here, so initialisation always
 * answers with a JiYanException; the app then signs in with a phone number and code.
 */
package com.xuanwu.jiyansdk;

import android.app.Application;

import com.xuanwu.jiyansdk.utils.CompletionCallback;
import com.xuanwu.jiyansdk.utils.JiYanException;

public class AuthHelper {

    public static final String CODE_UNAVAILABLE = "10004";

    public static void initJiYanSDK(Application application, CompletionCallback callback) {
        callback.handler(null, new JiYanException(CODE_UNAVAILABLE, "one-key sign-in is not available"));
    }
}
