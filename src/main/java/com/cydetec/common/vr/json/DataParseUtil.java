/*
 * Shared Gson setup and JSON helpers whose Gson instance honours GsonExclude through
 * GsonExclusionStrategy.
 */
package com.cydetec.common.vr.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.cydetec.common.vr.gson.exclusion.GsonExclusionStrategy;
import com.cydetec.common.vr.log.VrLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataParseUtil {

    private static final String TAG = "DataParseUtil";

    public static final GsonBuilder gsonBuilder = new GsonBuilder()
            .setExclusionStrategies(new GsonExclusionStrategy());
    public static final Gson gson = gsonBuilder.create();


    /**
     * Malformed JSON is logged and yields null, so callers must null-check; Gson also returns null
     * for null input, while exceptions other than JsonSyntaxException propagate.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        try {
            return gson.fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            VrLogger.d(e, "fromJson ");
        }

        return null;
    }

    public static String toJson(Object src) {
        return gson.toJson(src);
    }

    /**
     * Parses into an array first; a failed parse or an empty array such as "[]" returns null,
     * never an empty list.
     */
    public static <T> List<T> fromJsonToList(String json, Class<T[]> classOfT) {
        T[] array = DataParseUtil.fromJson(json, classOfT);
        if (null != array && array.length != 0) {
            List<T> result = new ArrayList<>();
            result.addAll(Arrays.asList(array));
            return result;
        }
        return null;
    }
}
