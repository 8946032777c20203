package com.calroto.android.vrplugin;

import java.util.Map;

/**
 * Plug-in end of the key/object channel between the host SDK (RsVrSdk's client) and the VR
 * plug-in. The client binds with a connect info map holding its receiver under
 * {@link #KEY_RECEIVER}; {@link #send} hands a key and object to that receiver and returns its
 * answer, and {@link #transact} hands the client's messages to {@link #onTransact}.
 */
public abstract class PluginChannel {
    public static final String KEY_RECEIVER = "receiver";

    /**
     * The other end of the channel.
     */
    public interface Receiver {
        Object onReceive(String key, Object obj);
    }

    private Receiver receiver;

    public void bind(Map<String, Object> connectInfo) {
        Object value = connectInfo == null ? null : connectInfo.get(KEY_RECEIVER);
        receiver = value instanceof Receiver ? (Receiver) value : null;
    }

    /**
     * Sends to the bound client; null when nothing is bound.
     */
    public Object send(String key, Object obj) {
        Receiver target = receiver;
        return target == null ? null : target.onReceive(key, obj);
    }

    /**
     * Entry of the client's messages.
     */
    public final Object transact(String key, Object obj) {
        return onTransact(key, obj);
    }

    protected abstract Object onTransact(String key, Object value);
}
