package com.zalrevio.core.base;

import android.app.Activity;

import com.zalrevio.core.utils.PermissionRequester;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Base of the project's Cordova plug-ins: every action goes to onExecute with its arguments and a
 * CallbackWrapper; params and callback hold those of the latest call.
 */
public abstract class BaseCordovaPlugin extends CordovaPlugin {

    protected Activity activity;
    protected JSONArray params;
    protected CallbackWrapper callback;
    private PermissionRequester permissionRequester;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        activity = cordova.getActivity();
        permissionRequester = new PermissionRequester(this);
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        params = args;
        callback = new CallbackWrapper(callbackContext);
        return onExecute(action, args, callback);
    }

    protected abstract boolean onExecute(String action, JSONArray params, CallbackWrapper callback) throws JSONException;

    public void runOnUiThread(Runnable runnable) {
        activity.runOnUiThread(runnable);
    }

    /** Asks for the permissions not yet granted; the callback hears the outcome. */
    public void requestPermission(PermissionRequester.Callback callback, String... permissions) {
        permissionRequester.request(callback, permissions);
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        permissionRequester.onResult(requestCode, permissions, grantResults);
    }
}
