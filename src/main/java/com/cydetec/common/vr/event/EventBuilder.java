package com.cydetec.common.vr.event;

import android.util.Log;

import com.cydetec.common.vr.server.WebSocketManager;

import org.json.JSONObject;

/**
 * Builds an exception event (name, message, parameters, stack) and reports it as an exception
 * upload of the keep-alive connection, which queues it while the socket is down.
 */
public class EventBuilder {
    private final String event;
    private String message;
    private JSONObject params;
    private Throwable throwable;

    private EventBuilder(String event) {
        this.event = event;
    }

    public static EventBuilder start(String event) {
        return new EventBuilder(event);
    }

    public EventBuilder message(String message) {
        this.message = message;
        return this;
    }

    public EventBuilder params(JSONObject params) {
        this.params = params;
        return this;
    }

    public EventBuilder throwable(Throwable throwable) {
        this.throwable = throwable;
        return this;
    }

    public void report() {
        StringBuilder desc = new StringBuilder();
        if (params != null) {
            desc.append(params);
        }
        if (throwable != null) {
            desc.append('\n').append(Log.getStackTraceString(throwable));
        }
        WebSocketManager.getInstance().recordException(event, message, desc.toString());
    }
}
