package com.zalrevio.core.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shared Gson, converting between beans and org.json objects.
 */
public class GsonInit {

    private static final Gson GSON = new Gson();

    public static JSONObject toJSONObject(Object object) throws JSONException {
        return new JSONObject(GSON.toJson(object));
    }

    /** Null when the JSON does not fit the class. */
    public static <T> T fromJson(JSONObject json, Class<T> clazz) {
        try {
            return GSON.fromJson(json.toString(), clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
