/*
 * Callback for bridge requests that also supplies the token and user id.
 */
package com.cydetec.common.vr.bridge2;

public interface VrJsCallback {
    void onError(int code);

    void onSuccess();

    void onResult(int code, String resultMsg);

    String getToken();

    String getUserId();
}
