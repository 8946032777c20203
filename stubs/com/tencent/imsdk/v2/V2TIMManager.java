/*
 * Stand-in for Tencent IM's V2TIMManager (com.tencent.imsdk:imsdk-plus: not served, native, and
 * the Tencent IM service cannot be reached). An in-process IM: initSDK "connects" at once,
 * login with a user id and a non-empty signature succeeds locally, and a C2C text message is
 * delivered to the simple message listeners when its receiver is the user logged in here
 * (messages to other users have no one to reach and are only reported sent). Callbacks arrive
 * on the main thread, as with the SDK.
 */
package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMManager {

    private static final int ERR_SDK_NOT_INITIALIZED = 6013;
    private static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    private static final int ERR_INVALID_PARAMETERS = 6017;

    private static final V2TIMManager INSTANCE = new V2TIMManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<V2TIMSimpleMsgListener> simpleMsgListeners = new CopyOnWriteArrayList<>();
    private volatile boolean initialized;
    private volatile String loginUser;

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        initialized = true;
        if (listener != null) {
            main.post(() -> {
                listener.onConnecting();
                listener.onConnectSuccess();
            });
        }
        return true;
    }

    public void unInitSDK() {
        initialized = false;
        loginUser = null;
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (!initialized) {
            post(callback, ERR_SDK_NOT_INITIALIZED, "sdk not initialized");
        } else if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(userSig)) {
            post(callback, ERR_INVALID_PARAMETERS, "userID and userSig are required");
        } else {
            loginUser = userID;
            post(callback, 0, null);
        }
    }

    public void logout(V2TIMCallback callback) {
        if (!initialized) {
            post(callback, ERR_SDK_NOT_INITIALIZED, "sdk not initialized");
            return;
        }
        loginUser = null;
        post(callback, 0, null);
    }

    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        if (listener != null && !simpleMsgListeners.contains(listener)) simpleMsgListeners.add(listener);
    }

    public void removeSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        simpleMsgListeners.remove(listener);
    }

    public String sendC2CTextMessage(String text, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        String from = loginUser;
        if (from == null) {
            if (callback != null) main.post(() -> callback.onError(ERR_SDK_NOT_LOGGED_IN, "not logged in"));
            return null;
        }
        if (TextUtils.isEmpty(userID)) {
            if (callback != null) main.post(() -> callback.onError(ERR_INVALID_PARAMETERS, "receiver is empty"));
            return null;
        }
        V2TIMUserInfo sender = new V2TIMUserInfo();
        sender.userID = from;
        V2TIMMessage message = new V2TIMMessage(UUID.randomUUID().toString(), sender, text);
        main.post(() -> {
            if (callback != null) callback.onSuccess(message);
            if (userID.equals(loginUser)) {
                for (V2TIMSimpleMsgListener l : simpleMsgListeners) {
                    l.onRecvC2CTextMessage(message.msgID, message.sender, text);
                }
            }
        });
        return message.msgID;
    }

    private void post(V2TIMCallback callback, int code, String desc) {
        if (callback == null) return;
        main.post(() -> {
            if (code == 0) callback.onSuccess();
            else callback.onError(code, desc);
        });
    }
}
