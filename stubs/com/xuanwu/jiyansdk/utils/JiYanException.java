/*
 * Stand-in for the JiYan one-key sign-in SDK's error, carrying its code.
 */
package com.xuanwu.jiyansdk.utils;

public class JiYanException extends Exception {

    private final String code;

    public JiYanException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
