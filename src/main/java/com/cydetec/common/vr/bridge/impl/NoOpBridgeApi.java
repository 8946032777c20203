/*
 * Implements all 24 VrBridgeApi methods with empty bodies, so every call through this class has no
 * effect. No ErrorCallback, ResultCallback or VrJsCallback passed to it is ever invoked. Code that
 * waits on one of these callbacks before moving on will therefore wait indefinitely when given
 * this implementation.
 */
package com.cydetec.common.vr.bridge.impl;

import android.content.Context;
import android.net.Uri;

import com.cydetec.common.vr.bridge2.VrBridgeApi;
import com.cydetec.common.vr.bridge2.VrJsCallback;

public class NoOpBridgeApi implements VrBridgeApi {

    @Override
    public void setErrorCallback(ErrorCallback vrJsErrorCallback) {

    }

    @Override
    public void removeErrorCallback(ErrorCallback vrJsErrorCallback) {

    }

    @Override
    public void clearErrorCallback(final ErrorCallback callback) {
    }

    @Override
    public void bindContext(Context activity) {

    }

    @Override
    public void init(Context activity) {

    }

    /**
     * No room is joined, and errorCallback is never called, so callers cannot tell from this
     * method that nothing happened.
     */
    @Override
    public void joinVrRoom(String appId, String appUid, int rid, ErrorCallback errorCallback) {

    }

    @Override
    public void queryConfig(String workCode, final String did, ErrorCallback errorCallback) {

    }

    @Override
    public void setPlayState(int state) {

    }

    @Override
    public void checkConfig(String workCode, String did, ErrorCallback errorCallback) {

    }

    @Override
    public void pauseSession() {

    }

    /**
     * The callback gets neither onSuccess nor onError, and no token is requested.
     */
    @Override
    public void fetchToken(String workCode, VrJsCallback callback) {

    }

    @Override
    public void watchErrors(String workCode, ErrorCallback errorCallback) {
    }

    @Override
    public void fetchWorkConfig(String workCode, String did, ErrorCallback errorCallback) {
    }

    @Override
    public void resumeSession() {
    }

    @Override
    public void uploadFile(String workCode, String did, Uri fileUri, ErrorCallback errorCallback) {
    }

    @Override
    public void notifyError(ErrorCallback errorCallback) {

    }

    /**
     * Neither login nor callback runs; callback's getToken and getUserId are not read either.
     */
    @Override
    public void loginWithToken(String workCode, String did, String token, VrJsCallback callback) {

    }

    @Override
    public void joinRtcWithToken(String rtcToken, String did, String token, VrJsCallback callback) {

    }

    @Override
    public void verifyConfig(String workCode, String did, ErrorCallback errorCallback) {
    }

    @Override
    public void saveWorkConfig(String workCode, String did, String config, ErrorCallback errorCallback) {

    }

    @Override
    public void createVrRoom(String appId, String appUid, int roomId, ErrorCallback errorCallback) {

    }

    @Override
    public void updateConfig(String workCode, String did, ErrorCallback errorCallback) {
    }

    /**
     * resultCallback is never told about success or failure for any panoIndex.
     */
    @Override
    public void loadPanoramaAt(int panoIndex, ResultCallback resultCallback) {

    }

    @Override
    public void releaseErrorCallback(ErrorCallback errorCallback) {

    }
}
