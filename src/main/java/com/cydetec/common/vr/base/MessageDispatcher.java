/*
 * Contract for dispatching android.os.Message objects to a callback, with an active switch,
 * message copying and release.
 */
package com.cydetec.common.vr.base;

import android.os.Message;

public interface MessageDispatcher {

    void setActive(boolean active);

    Message dispatch(Message message, MessageCallback callback);

    void release();

    Message copyMessage(Message message);

    public static interface MessageCallback {
        void onMessage(Message message);
    }
}
