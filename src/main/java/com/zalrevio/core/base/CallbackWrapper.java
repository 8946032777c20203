package com.zalrevio.core.base;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;

/**
 * Answers one Cordova call. keep(true) keeps the JS callback alive, so it can be answered again
 * (for listeners); otherwise the first answer ends it.
 */
public class CallbackWrapper {

    private final CallbackContext callbackContext;
    private boolean keepCallback;

    public CallbackWrapper(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }

    public CallbackWrapper keep(boolean keep) {
        this.keepCallback = keep;
        return this;
    }

    public void success(boolean value) {
        send(new PluginResult(PluginResult.Status.OK, value));
    }

    public void success(int value) {
        send(new PluginResult(PluginResult.Status.OK, value));
    }

    public void success(JSONObject value) {
        send(new PluginResult(PluginResult.Status.OK, value));
    }

    public void error(boolean value) {
        send(new PluginResult(PluginResult.Status.ERROR, value));
    }

    /** The call's arguments are wrong. */
    public void paramsError(String message) {
        send(new PluginResult(PluginResult.Status.JSON_EXCEPTION, message));
    }

    /** Any other failure. */
    public void defError(String message) {
        send(new PluginResult(PluginResult.Status.ERROR, message));
    }

    private void send(PluginResult result) {
        result.setKeepCallback(keepCallback);
        callbackContext.sendPluginResult(result);
    }
}
