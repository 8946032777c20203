/*
 * Turns objects into JSON with one shared Gson, and wraps an error bean as an errorJson query
 * parameter.
 */
package com.cydetec.common.vr.rtc;

import com.google.gson.Gson;

public class GsonUtils {

    private static final Gson gson = new Gson();

    public static String buildErrorParam(ErrorMsgBean errorMsgBean) {
        return "&errorJson=" + gson.toJson(errorMsgBean);
    }

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }
}
