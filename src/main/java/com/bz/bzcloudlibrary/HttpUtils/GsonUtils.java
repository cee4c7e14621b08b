/*
 * Parses JSON text into the given class through one shared Gson instance.
 */
package com.bz.bzcloudlibrary.HttpUtils;

import com.google.gson.Gson;

public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
