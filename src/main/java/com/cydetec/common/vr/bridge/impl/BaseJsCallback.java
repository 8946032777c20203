/*
 * Partial VrJsCallback that reads the token and user id from VrSdkManager and sends onSuccess and
 * onError into onResult, which subclasses implement.
 */
package com.cydetec.common.vr.bridge.impl;

import com.cydetec.common.vr.base.VrSdkManager;
import com.cydetec.common.vr.bridge2.VrJsCallback;

public abstract class BaseJsCallback implements VrJsCallback {

    @Override
    public String getToken() {
        // Falls back to an empty string when VrSdkManager has no static data.
        return VrSdkManager.getStaticData() != null ? VrSdkManager.getStaticData().getAccessToken() : "";
    }

    @Override
    public String getUserId() {
        return VrSdkManager.getVrJsBridgeCallBack() == null ? "" : VrSdkManager.getVrJsBridgeCallBack().getUserId();
    }

    @Override
    public void onSuccess() {
        // Success is reported as code 1 with an empty message, so onResult must treat 1 as the
        // success code.
        onResult(1, "");
    }

    @Override
    public void onError(int code) {
        onResult(code, "");
    }
}
