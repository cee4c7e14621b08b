/*
 * CloudGameApi calls at most one of these per request, on the main thread, with id always 0.
 */
package com.bz.bzcloudlibrary.HttpUtils;

/**
 * Answer of a CloudGameApi call: the raw response body, or an error code with its message.
 */
public interface RequestCallback<T> {
    void onSuccess(T response, int id);

    void onError(int code, String message);
}
