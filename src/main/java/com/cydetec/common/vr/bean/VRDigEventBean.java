package com.cydetec.common.vr.bean;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Map;

/**
 * A tracking ("dig") event sent by the page, passed between processes as JSON.
 */
public class VRDigEventBean {
    public String event;
    public String pid;
    public String key;
    public Map<String, Object> params;

    /** null for empty or malformed JSON */
    public static VRDigEventBean json2VRDigEventBean(String json) {
        try {
            return new Gson().fromJson(json, VRDigEventBean.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static String vrDigEventBean2String(VRDigEventBean bean) {
        return new Gson().toJson(bean);
    }
}
