package com.nortetor.cloud.cloud.upload.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * The shared Gson and JSON conversions of the cloud code and the app.
 */
public class GsonUtil {

    /**
     * One shared instance. Gson is thread-safe, so callers on any thread may use it.
     */
    public static Gson gson = new Gson();

    public static String convertObject2Json(Object object) {
        return gson.toJson(object);
    }

    /**
     * The object the JSON text describes, or null when the text is not JSON of that type. The
     * third argument is passed as 65537 by every caller and changes nothing here.
     */
    public static Object convertJson2Object(String json, Type type, int flag) {
        try {
            // JsonSyntaxException is a JsonParseException, so malformed text also yields null.
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
