package com.cydetec.common.vr.webview;

/**
 * Told of an RTC error (JSON text).
 */
public interface WebErrorCallback {
    void onError(String error);
}
