/*
 * Stand-in for the JiYan one-key sign-in SDK's result callback: a result, or an exception.
 */
package com.xuanwu.jiyansdk.utils;

public interface CompletionCallback {

    <T> void handler(T result, JiYanException e);
}
