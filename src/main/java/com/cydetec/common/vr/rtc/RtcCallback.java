package com.cydetec.common.vr.rtc;

/**
 * Answer of the room calls. Every result, success or failure, arrives as one JSON string (a
 * UniformCallbackBean, or an error parameter built by GsonUtils.buildErrorParam).
 */
public interface RtcCallback {
    void onError(String json);
}
