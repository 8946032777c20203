package com.cydetec.common.vr.rtc;

import android.support.annotation.Keep;

/**
 * Error part of a room answer: the SDK's own code (RtcCodes, 50-56), the engine's code and its
 * message.
 */
@Keep
public class ErrorMsgBean {
    public String code;
    public String sdkCode;
    public String msg;

    public ErrorMsgBean(String code) {
        this.code = code;
    }

    public ErrorMsgBean(String code, String sdkCode, String msg) {
        this.code = code;
        this.sdkCode = sdkCode;
        this.msg = msg;
    }
}
