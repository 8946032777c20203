/*
 * Declares the instant-messaging operations used by the VR code: subscribing to an app id,
 * starting a session with app credentials, sending a VRIMMsg with file-upload feedback,
 * registering a MessageListener, unsubscribing and releasing.
 */
package com.cydetec.common.vr.bridge2;

import android.content.Context;

import com.cydetec.common.vr.bean.VRIMMsg;
import com.cydetec.common.vr.callback.FileCallback;
import com.cydetec.common.vr.callback.MessageListener;
import com.cydetec.common.vr.callback.ResultCallback;

public interface ImBridge {
    void subscribe(String appId, ResultCallback resultCallback);

    void startImSession(Context context, String appId, String appUid, String appToken,
                        ResultCallback resultCallback);

    void sendMessage(Context context, VRIMMsg reportMsg, FileCallback imFileUploadCallback);

    void unsubscribe(String appId);

    void release();

    void registerCallback(String s, MessageListener tempMessageListener);
}
