/*
 * Declares the VR bridge operations. They cover error-callback registration, context binding and
 * init, room creation and joining, and work configuration (query, check, fetch, save, update and
 * verify). They also cover token fetching and token login, file upload, play state, session pause
 * and resume, and panorama loading by index. Results come back through the nested ErrorCallback or
 * ResultCallback, or through VrJsCallback.
 */
package com.cydetec.common.vr.bridge2;

import android.content.Context;
import android.net.Uri;

public interface VrBridgeApi {

    void setErrorCallback(ErrorCallback vrJsErrorCallback);

    void removeErrorCallback(ErrorCallback vrJsErrorCallback);

    void clearErrorCallback(ErrorCallback callback);

    void bindContext(Context activity);

    void init(Context activity);

    void joinVrRoom(String appId, String appUid, int rid,
                    ErrorCallback errorCallback);

    void queryConfig(String workCode, String did, ErrorCallback errorCallback);

    void setPlayState(int state);

    void checkConfig(String workCode, String did, ErrorCallback errorCallback);

    void pauseSession();

    void fetchToken(String workCode, VrJsCallback callback);

    void watchErrors(String workCode, ErrorCallback errorCallback);

    void fetchWorkConfig(String workCode, String did, ErrorCallback errorCallback);

    void notifyError(ErrorCallback errorCallback);

    void loginWithToken(String workCode, String did, String token, VrJsCallback callback);

    void joinRtcWithToken(String rtcToken, String did, String token, VrJsCallback callback);

    void createVrRoom(String appId, String appUid, int roomId, ErrorCallback errorCallback);

    void uploadFile(String workCode, String did, Uri fileUri, ErrorCallback errorCallback);

    void resumeSession();

    void saveWorkConfig(String workCode, String did, String config, ErrorCallback errorCallback);

    void updateConfig(String workCode, String did, ErrorCallback errorCallback);

    void verifyConfig(String workCode, String did, ErrorCallback errorCallback);

    void loadPanoramaAt(int panoIndex, ResultCallback resultCallback);

    void releaseErrorCallback(ErrorCallback errorCallback);

    interface ErrorCallback {
        /**
         * Receives a numeric error code together with its message text.
         */
        void reportError(int errorCode, String errorMsg);
    }

    interface ResultCallback {
        /**
         * Success carries no data; failure carries only an integer id.
         */
        void onSuccess();

        void onError(int errorId);
    }
}
