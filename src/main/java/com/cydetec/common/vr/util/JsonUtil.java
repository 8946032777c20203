/*
 * Converts objects to and from JSON through one Gson instance built at class load. toJson turns
 * null input and any thrown error into "{}", and fromJson turns them into null, so neither throws.
 */
package com.cydetec.common.vr.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class JsonUtil {
    private static final String TAG = "JsonUtil";
    private static final Gson gson;

    static {
        gson = new GsonBuilder().create();
    }

    public static String toJson(Object object) {
        if (object == null)
            return "{}";
        try {
            return gson.toJson(object);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "{}";
    }

    /**
     * Returns null for empty text, a null class or unparsable JSON, so a null result does not say
     * which of these happened.
     */
    public static <T> T fromJson(String data, Class<T> clazz) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        if (clazz == null) {
            return null;
        }
        try {
            return gson.fromJson(data, clazz);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> ArrayList<T> fromJsonList(String json, Class<T> cls) {
        ArrayList<T> mList = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return mList;
        }
        // isPrimitive is true only for types such as int.class, so String or Integer elements take
        // the object branch, which expects every array element to be a JSON object; parse errors
        // in either branch are not caught here.
        if (cls.isPrimitive()) {
            Type type = new TypeToken<ArrayList<JsonPrimitive>>() {
            }.getType();
            ArrayList<JsonPrimitive> data = gson.fromJson(json, type);
            for (JsonPrimitive jsonElement : data) {
                mList.add(gson.fromJson(jsonElement, cls));
            }
        } else {
            Type type = new TypeToken<ArrayList<JsonObject>>() {
            }.getType();
            ArrayList<JsonObject> datas = gson.fromJson(json, type);
            for (JsonObject jsonElement : datas) {
                mList.add(gson.fromJson(jsonElement, cls));
            }
        }
        return mList;
    }

    public static boolean isEmptyJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return true;
        }
        // Only an exact "{}" counts, matching toJson's fallback; "{ }" or "[]" are not treated as
        // empty.
        if (TextUtils.equals(json, "{}")) {
            return true;
        }
        return false;
    }

}
