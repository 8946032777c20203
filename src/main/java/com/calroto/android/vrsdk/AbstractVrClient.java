package com.calroto.android.vrsdk;

import com.calroto.android.vrplugin.PluginChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * Host end of the key/object channel: binds a plug-in channel, sends it keyed messages and answers
 * the plug-in's requests in {@link #onTransact}.
 */
abstract class AbstractVrClient {
    private PluginChannel server;

    public void bind(PluginChannel server) {
        Map<String, Object> connectInfo = new HashMap<>();
        connectInfo.put(PluginChannel.KEY_RECEIVER, new PluginChannel.Receiver() {
            @Override
            public Object onReceive(String key, Object obj) {
                return onTransact(key, obj);
            }
        });
        server.bind(connectInfo);
        this.server = server;
    }

    /**
     * Sends to the bound plug-in; null when nothing is bound.
     */
    public Object send(String key, Object obj) {
        return server == null ? null : server.transact(key, obj);
    }

    protected abstract Object onTransact(String key, Object obj);
}
