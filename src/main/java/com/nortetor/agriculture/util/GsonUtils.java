/*
 * Parses JSON text into an instance of a given class, using one shared default Gson.
 */
package com.nortetor.agriculture.util;

import com.google.gson.Gson;

/**
 * JSON parsing.
 */
public class GsonUtils {
    private static final Gson sGson = new Gson();

    public static <T> T parseJson(Class<T> clazz, String json) {
        return sGson.fromJson(json, clazz);
    }
}
