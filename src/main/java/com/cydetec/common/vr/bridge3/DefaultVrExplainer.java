/*
 * Interprets action URLs from a web page or message bridge and turns each recognised path into a
 * VrBridgeApi call, answering the page by loading javascript:callback("json") through the host's
 * runTask. The houseId and typeId selection is shared state: /prepareAudioRecord sets it, a
 * successful /preparePublishAudioRecord replaces houseId, and several actions refuse with
 * STATUS_ERROR through ensureHouseSelected until both are non-empty. /setVRMediaGlobalCallback
 * should come first, since onStart, onStop, onKeyEvent and onPermissionResult skip their work
 * while globalCallback is null. On API 23+ recording is split in two: the request stores its URI
 * and callback name, and onPermissionResult finishes it.
 */
package com.cydetec.common.vr.bridge3;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.cydetec.common.vr.base.VrSdkManager;
import com.cydetec.common.vr.bridge2.VrBridgeApi;
import com.cydetec.common.vr.bridge.impl.BaseJsCallback;
import com.cydetec.common.vr.callback.VrExplainer;
import com.cydetec.common.vr.callback.WebExplainer;
import com.cydetec.common.vr.callback.WebViewExplainer;
import com.cydetec.common.vr.client.MessageWebBridge;
import com.cydetec.common.vr.client.WebHost;
import com.cydetec.common.vr.client.WebViewBridge;
import com.cydetec.common.vr.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 默认的解释器
 */
public class DefaultVrExplainer implements  WebViewExplainer {
    /**
     * Performs every media and config operation; each use checks it for null and then skips the
     * work, and with it the JS reply.
     */
    private VrBridgeApi vrClient;
    /**
     * Created by /setVRMediaGlobalCallback; while null, onStart skips the state query, onStop
     * skips clearing, the back key is not consumed and permission results are dropped.
     */
    private JsEventCallback globalCallback;
    /**
     * URI of the latest /startAudioRecord request, kept so the upload can still run once the
     * permission result arrives.
     */
    private Uri recordUri;
    private static final String TAG = "DefaultVrExplaina";
    /**
     * Result of the last queryInterruptState, STATUS_UNKNOWN when none could be parsed; it is only
     * logged and sent to the global callback.
     */
    private int lastState = STATUS_UNKNOWN;
    /**
     * Host of the most recently handled URL; setGlobalCallback binds the global callback to it and
     * destroy2 clears it.
     */
    private WebHost client;
    private TelephonyManager telephonyManager;

    /**
     * JS callback name of the /startAudioRecord request waiting for permission; onPermissionResult
     * answers under this name.
     */
    private String pendingPath;
    /**
     * Together with typeId, the current selection passed to most vrClient calls;
     * ensureHouseSelected treats null or empty in either as "nothing selected".
     */
    private String houseId;
    private String typeId;


    /**
     * Drops the reply silently when the callback name is empty or the host is null, so callers may
     * pass either without checking; the URL is built and loaded inside runTask on the host's own
     * thread.
     */
    private void callJs(final WebHost client, final String callbackName, final String data) {
        if (TextUtils.isEmpty(callbackName) || client == null) {
            return;
        }
        client.runTask(new Runnable() {
            @Override
            public void run() {
                String url = buildJsCall(callbackName, data);
                if (VrSdkManager.isDebug()) {
                    Log.i(TAG, "calljs:" + url);
                }
                client.loadUrl(url);
            }
        });
    }

    /**
     * Example: name "cb" and data {"state":1} give javascript:cb("{\"state\":1}");
     * JSONObject.quote escapes the data into one JS string literal, so the page receives a string
     * it must parse itself.
     */
    private static String buildJsCall(String callbackName, String data) {
        return "javascript:" + callbackName + "(" + JSONObject.quote(data) + ")";
    }

    private String buildMd5Result(int state, String md5) {
        return buildResult(state, md5, "md5");
    }

    private String buildValueResult(int state, String value) {
        return buildResult(state, value, "value");
    }

    /**
     * Example: state 1, value "abc", key "md5" give {"state":1,"md5":"abc"}; a null value leaves
     * the key out, since JSONObject.put removes a key mapped to null. Only on JSONException does
     * it fall back to the form state=1&value=abc.
     */
    private String buildResult(int state, String value, String key) {
        JSONObject object = new JSONObject();
        try {
            object.put("state", state);
            object.put(key, value);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("state=").append(state).append("&value=").append(value);
        return sb.toString();
    }

    /**
     * Example: state 1 and [3,5] give {"state":1,"value":[3,5]}; an empty list gives an empty
     * array, and the JSONException fallback drops the numbers and sends only the state.
     */
    private String buildListResult(int state, List<Integer> value) {
        JSONObject object = new JSONObject();
        try {
            object.put("state", state);
            JSONArray array = new JSONArray();
            for (Integer integer : value) {
                array.put(integer.intValue());
            }
            object.put("value", array);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("state=").append(state).append("&value=");
        return sb.toString();
    }

    @Override
    public void setVrClient(VrBridgeApi vrClient) {
        this.vrClient = vrClient;
    }

    /**
     * The back key is consumed (true) only when a global callback exists and the WebView has
     * history to go back to; in every other case it returns false so the caller handles the key.
     */
    @Override
    public boolean onKeyEvent(WebView webView, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && globalCallback != null && webView != null) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onStart() {
        // Re-reads the interrupt state on each start, but only after the page has registered its
        // global callback.
        if (globalCallback != null) {
            queryInterruptState();
        }
        if (VrSdkManager.isDebug()) {
            Log.i(TAG, "onStart:" + lastState);
        }
    }

    @Override
    public void onStop() {
        if (VrSdkManager.isDebug()) {
            Log.i(TAG, "onStop:" + lastState);
        }
        // Both calls in clearCallbacks go out only once a global callback has been set.
        if (globalCallback != null) {
            clearCallbacks();
        }
    }

    @Override
    public void onPause() {
        if (VrSdkManager.isDebug()) {
            Log.i(TAG, "onpause:" + lastState);
        }

    }

    /**
     * Issues the same two vrClient calls as /pauseAudioPlay (removeErrorCallback) and
     * /pauseAudioRecord (clearErrorCallback), but with empty callbacks, so their results never
     * reach the page.
     */
    private void clearCallbacks() {
        if (vrClient != null) {
            vrClient.removeErrorCallback(new VrBridgeApi.ErrorCallback() {

                @Override
                public void reportError(int errorCode, String extArgs) {

                }
            });
            vrClient.clearErrorCallback(new VrBridgeApi.ErrorCallback() {

                @Override
                public void reportError(int errorCode, String extArgs) {

                }
            });
        }

    }

    @Override
    public void onResume() {
        if (VrSdkManager.isDebug()) {
            Log.i(TAG, "onResume:" + lastState);
        }
    }


    /**
     * With a selection, asks updateConfig, parses the returned value into lastState and reports
     * (lastState, "interruptEnd") to the global callback; the state argument is ignored.
     * ensureHouseSelected gets a null host and "" here, so a missing selection sends nothing to JS
     * and only resets lastState.
     */
    private void queryInterruptState() {
        if(!ensureHouseSelected(null, "")) {
            if (vrClient != null) {
                vrClient.updateConfig(houseId, typeId, new VrBridgeApi.ErrorCallback() {

                    @Override
                    public void reportError(int state, String value) {
                        // Example: "2" gives lastState 2, while "" or "abc" gives STATUS_UNKNOWN.
                        if(TextUtils.isEmpty(value)) {
                            lastState = STATUS_UNKNOWN;
                        } else {
                            try {
                                lastState = Integer.parseInt(value);
                            } catch (Exception e) {
                                lastState = STATUS_UNKNOWN;
                            }
                        }

                        if (globalCallback != null) {
                            globalCallback.reportError(lastState, "interruptEnd");
                        }
                    }
                });
                return;
            }
        }
        // Reached when nothing is selected or vrClient is null.
        lastState = STATUS_UNKNOWN;
    }

    @Override
    public void destroy2(Context context) {
        if (vrClient != null) {
            // notifyError is handed a null callback here, not a JsEventCallback.
            vrClient.notifyError(((VrBridgeApi.ErrorCallback) null));
        }
        client = null;
        
        if (globalCallback != null) {
            // Clearing the callback's host makes any result still queued for it return early
            // instead of loading a URL into a torn-down page.
            globalCallback.destroy();
            globalCallback = null;
        }
    }

    @Override
    public boolean handleVrClientUrl(Context context, MessageWebBridge vrClient, String url, String callbackName, WebExplainer.ActionHandler actionCallback) {
        // The bridge must also be a WebHost, or this cast throws ClassCastException.
        return handleUrl(context, ((WebHost) vrClient), url, callbackName, actionCallback);
    }

    @Override
    public boolean handleWebViewUrl(Context context, WebView webView, String url, String callbackName, WebExplainer.ActionHandler actionCallback) {
        // A new WebViewBridge wraps the WebView on every call, so hosts from two calls are
        // different objects.
        return handleUrl(context, new WebViewBridge(webView), url, callbackName, actionCallback);
    }

    /**
     * Dispatches on the exact URI path; unknown paths and schemes other than cydetec*, beike* or
     * one accepted by VrSdkManager.isSchemeMatch are ignored without a reply. Every return is
     * true, so the booleans from the action methods never change the result.
     */
    private boolean handleUrl(final Context context, final WebHost client, String url, final String callbackName, WebExplainer.ActionHandler actionCallback) {
        if (VrSdkManager.isDebug()) {
            Log.i(TAG, "doRtcActionUrl:" + url + ";callback:" + callbackName);
        }

        // Must be stored before dispatch: setGlobalCallback binds the new global callback to this
        // field rather than to its argument.
        this.client = client;

        Uri uri = Uri.parse(url);
        if (null == uri) {
            return true;
        }

        // Prefix matching, so for example "cydetec2" and "beikeapp" are accepted as well.
        if (uri.getScheme().startsWith("cydetec") ||
                uri.getScheme().startsWith("beike") ||
                VrSdkManager.isSchemeMatch(uri)) {
            if (TextUtils.equals("/setVRMediaGlobalCallback", uri.getPath())) {
                setGlobalCallback(client, callbackName);
            } else if (TextUtils.equals("/startAudioRecord", uri.getPath())) {
                if (startAudioRecord(uri, client, callbackName, actionCallback)) {
                    return true;
                }
            } else if (TextUtils.equals("/pauseAudioRecord", uri.getPath())) {
                pauseAudioRecord(client, callbackName);
            } else if (TextUtils.equals("/startAudioPlay", uri.getPath())) {
                if (startAudioPlay(client, callbackName, uri)) {
                    return true;
                }
            } else if (TextUtils.equals("/pauseAudioPlay", uri.getPath())) {
                pauseAudioPlay(client, callbackName);
            } else if (TextUtils.equals("/cutAudioRecord", uri.getPath())) {
                if (cutAudioRecord(client, callbackName, uri)) {
                    return true;
                }
            } else if (TextUtils.equals("/getWave", uri.getPath())) {
                if (getWave(client, callbackName)) {
                    return true;
                }
            } else if (TextUtils.equals("/getAudioDuration", uri.getPath())) {
                if (getAudioDuration(client, callbackName)) {
                    return true;
                }
            } else if (TextUtils.equals("/delAudioRecord", uri.getPath())) {
                deleteAudioRecord(client, callbackName, uri);
            } else if (TextUtils.equals("/prepareAudioRecord", uri.getPath())) {
                this.prepareAudioRecord(client, callbackName, uri);
            } else if (TextUtils.equals("/publishAudioRecord", uri.getPath())) {
                this.publishAudioRecord(client, callbackName, uri);
            } else if (TextUtils.equals("/checkAudioRecord", uri.getPath())) {
                this.checkAudioRecord(client, callbackName, uri);
            } else if (TextUtils.equals("/downloadAudioRecord", uri.getPath())) {
                this.downloadAudioRecord(client, callbackName, uri);
            } else if (TextUtils.equals("/stopMedia", uri.getPath())) {
                this.stopMedia(client, callbackName);
            } else if (TextUtils.equals("/exitMedia", uri.getPath())) {
                this.exitMedia(client, callbackName);
            } else if (TextUtils.equals("/uploadAudioRecord", uri.getPath())) {
                this.uploadAudioRecord(client, callbackName, uri);
            } else if (TextUtils.equals("/preparePublishAudioRecord", uri.getPath())) {
                this.preparePublishAudioRecord(client, callbackName, uri);
            }

        }
        return true;
    }

    /** 发布预准备 */
    private void preparePublishAudioRecord(final WebHost client, final String callbackName, Uri uri) {
        // Takes houseID from the first object of the "houses" JSON array. Example:
        // [{"houseID":"h1"},{"houseID":"h2"}] gives "h1"; an empty array, invalid JSON or a first
        // object without houseID answers STATUS_ERROR.
        String houses = uri.getQueryParameter("houses");
        String firstHouseId;
        try {
            JSONArray array = new JSONArray(houses);
            if (array.length() > 0) {
                firstHouseId = ((JSONObject) array.get(0)).getString("houseID");
            } else {
                callJs(client, callbackName, buildValueResult(STATUS_ERROR, ""));
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callJs(client, callbackName, buildValueResult(STATUS_ERROR, ""));
            return;
        }

        final String houseId = firstHouseId;
        if (vrClient != null) {
                // The whole houses string goes to watchErrors, but houseId is stored only if it
                // reports STATUS_OK; typeId keeps its old value.
                vrClient.watchErrors(houses, new VrBridgeApi.ErrorCallback() {

                    @Override
                    public void reportError(int state, String value) {
                        if (state == STATUS_OK) {
                            DefaultVrExplainer.this.houseId = houseId;
                        }
                        callJs(client, callbackName, buildValueResult(state, value));
                    }
                });
        }
    }


    /**
     * Uses houseID and typeID from the query, not the stored selection, and answers with the "md5"
     * key instead of "value".
     */
    private void uploadAudioRecord(final WebHost client, final String callbackName, Uri uri) {
        final String houseIdInner = uri.getQueryParameter("houseID");
        final String typeIdInner = uri.getQueryParameter("typeID");
        final String tokenUrl = uri.getQueryParameter("uploadUrl");

        // Without a connection it answers STATUS_UNKNOWN rather than STATUS_ERROR, and vrClient is
        // not called.
        if (!NetworkUtil.isNetworkConnected(client.getContext())) {
            callJs(client, callbackName, buildValueResult(VrExplainer.STATUS_UNKNOWN, ""));
            return;
        }

        if (vrClient != null) {
            vrClient.joinRtcWithToken(houseIdInner, typeIdInner, tokenUrl, new BaseJsCallback() {
                @Override
                public void onResult(int result, String reason) {
                    callJs(client, callbackName, buildMd5Result(result, reason));

                }
            });
        }
    }

    /** 退出媒体 */
    private void exitMedia(final WebHost client, final String callbackName) {
        // Needs no selection; whatever releaseErrorCallback reports is forwarded to the page.
        if (vrClient != null) {
            vrClient.releaseErrorCallback(new VrBridgeApi.ErrorCallback() {

                @Override
                public void reportError(int state, String value) {
                    callJs(client, callbackName, buildValueResult(state, value));
                }
            });
        }
    }

    /** 停止所有媒体 */
    private boolean stopMedia(final WebHost client, final String callbackName) {
        // Returns true when the selection is missing, the error reply having been sent already,
        // and false otherwise; handleUrl ignores it either way.
        boolean ret = ensureHouseSelected(client, callbackName);
        if (ret) {
            return true;
        }

        if (vrClient != null) {
            vrClient.fetchWorkConfig(houseId, typeId, new VrBridgeApi.ErrorCallback() {

                @Override
                public void reportError(int state, String value) {
                    callJs(client, callbackName, buildValueResult(state, value));
                }
            });
        }
        return false;
    }

    /** 下载媒体文件 */
    private void downloadAudioRecord(final WebHost client, final String callbackName, Uri uri) {
        // Like upload, it uses houseID and typeID from the query and answers STATUS_UNKNOWN when
        // offline.
        final String houseIdInner = uri.getQueryParameter("houseID");
        final String typeIdInner = uri.getQueryParameter("typeID");
        final String url = uri.getQueryParameter("downloadUrl");

        if (!NetworkUtil.isNetworkConnected(client.getContext())) {
            callJs(client, callbackName, buildValueResult(VrExplainer.STATUS_UNKNOWN, ""));
            return;
        }

        if (vrClient != null) {
            vrClient.saveWorkConfig(houseIdInner, typeIdInner, url, new VrBridgeApi.ErrorCallback() {

                @Override
                public void reportError(int state, String value) {
                    callJs(client, callbackName, buildValueResult(state, value));
                }
            });
        }
    }

    /** 检查录音 */
    private void checkAudioRecord(final WebHost client, final String callbackName, Uri uri) {
        final String houseIdInner = uri.getQueryParameter("houseID");
        final String typeIdInner = uri.getQueryParameter("typeID");

        if (vrClient != null) {
            // The reply uses the "md5" key, not "value".
            vrClient.verifyConfig(houseIdInner, typeIdInner, new VrBridgeApi.ErrorCallback() {

                @Override
                public void reportError(int state, String value) {
                    callJs(client, callbackName, buildMd5Result(state, value));
                }
            });
        }
    }

    private void publishAudioRecord(final WebHost client, final String callbackName, Uri uri) {
        String tokenUrl = uri.getQueryParameter("uploadUrl");

        // The selection is checked before the network, so without one the reply is STATUS_ERROR
        // even offline.
        boolean ret = ensureHouseSelected(client, callbackName);
        if (ret) {
            return;
        }

        if (!NetworkUtil.isNetworkConnected(client.getContext())) {
            callJs(client, callbackName, buildValueResult(STATUS_UNKNOWN, ""));
            return;
        }
        if (vrClient != null) {
            // Uses the stored selection plus uploadUrl from the query; the reply uses the "md5"
            // key.
            vrClient.loginWithToken(houseId, typeId, tokenUrl, new BaseJsCallback() {
                @Override
                public void onResult(int result, String reason) {
                    callJs(client, callbackName, buildMd5Result(result, reason));
                }
            });
        }
    }

    /**
     * Overwrites both fields from the query with no checks; a missing parameter stores null, so
     * later actions fail in ensureHouseSelected. It always answers STATUS_OK.
     */
    private void prepareAudioRecord(final WebHost client, final String callbackName, Uri uri) {
        this.houseId = uri.getQueryParameter("houseID");
        this.typeId = uri.getQueryParameter("typeID");
        callJs(client, callbackName, buildValueResult(STATUS_OK, ""));
    }

    private void deleteAudioRecord(final WebHost client, final String callbackName, Uri uri) {
        final String typeIdInner = uri.getQueryParameter("typeID");
        final String houseIdInner = uri.getQueryParameter("houseID");
        if (vrClient != null) {
            // Uses houseID and typeID from the query, not the stored selection.
            vrClient.checkConfig(houseIdInner, typeIdInner, new VrBridgeApi.ErrorCallback() {

                @Override
                public void reportError(int state, String value) {
                    callJs(client, callbackName, buildValueResult(state, value));
                }
            });
        }
    }

    /**
     * Makes the same updateConfig call as queryInterruptState, but sends the raw value to the page
     * instead of parsing it.
     */
    private boolean getAudioDuration(final WebHost client, final String callbackName) {
        boolean ret = ensureHouseSelected(client, callbackName);
        if (ret) {
            return true;
        }
        if (vrClient != null) {
            vrClient.updateConfig(houseId, typeId, new VrBridgeApi.ErrorCallback() {

                @Override
                public void reportError(int state, String value) {
                    callJs(client, callbackName, buildValueResult(state, value));
                }
            });
        }
        return false;
    }

    /**
     * Returns true only when the selection is missing and the error has been sent.
     */
    private boolean getWave(final WebHost client, final String callbackName) {
        boolean ret = ensureHouseSelected(client, callbackName);
        if (ret) {
            return true;
        }

        if (vrClient != null) {
            vrClient.queryConfig(houseId, typeId, new VrBridgeApi.ErrorCallback() {

                @Override
                public void reportError(int state, String value) {
                    // Empty or one-character values are sent on as plain strings.
                    if (TextUtils.isEmpty(value) || value.length() < 2) {
                        callJs(client, callbackName, buildValueResult(state, value));
                    } else {
                        // 将[1,2,3,4]转为List
                        String[] split = value.substring(1, value.length() - 1).split(",");
                        List<Integer> array = new ArrayList<>();
                        for (int i = 0; i < split.length; i++) {
                            // Blank pieces are skipped. Example: "[3, ,5]" gives [3,5], and "[]"
                            // gives an empty list.
                            if (split[i] != null && !TextUtils.isEmpty(split[i].trim())) {
                                array.add(Integer.parseInt(split[i].trim()));
                            }
                        }
                        callJs(client, callbackName, buildListResult(state, array));
                    }
                }
            });
        }
        return false;
    }

    private boolean cutAudioRecord(final WebHost client, final String callbackName, Uri uri) {
        String duration = uri.getQueryParameter("duration");
        try {
            // The duration is parsed before the selection check, so a missing or non-integer
            // duration answers STATUS_ERROR even when nothing is selected; Integer.parseInt throws
            // on null as well.
            final int durationMs = Integer.parseInt(duration);
            boolean ret = ensureHouseSelected(client, callbackName);
            if (ret) {
                return true;
            }
            if (vrClient != null) {
                vrClient.joinVrRoom(houseId, typeId, durationMs, new VrBridgeApi.ErrorCallback() {

                    @Override
                    public void reportError(int state, String value) {
                        callJs(client, callbackName, buildValueResult(state, value));
                    }
                });
            }

        } catch (Exception e) {
            // Catches only exceptions thrown before this method returns, not ones raised later
            // inside the callback.
            callJs(client, callbackName, buildValueResult(STATUS_ERROR, ""));
        }

        return false;
    }

    private void pauseAudioPlay(final WebHost client, final String callbackName) {
        if (vrClient != null) {
            // Needs no selection; the result of removeErrorCallback is forwarded under the "value"
            // key.
            vrClient.removeErrorCallback(new VrBridgeApi.ErrorCallback() {

                @Override
                public void reportError(int state, String value) {
                    callJs(client, callbackName, buildValueResult(state, value));
                }
            });
        }
    }

    private boolean startAudioPlay(final WebHost client, final String callbackName, Uri uri) {
        final String time = uri.getQueryParameter("startTime");
        try {
            // startTime follows the same rule as duration in cutAudioRecord: parsed first, and any
            // failure answers STATUS_ERROR.
            final int timeMs = Integer.parseInt(time);
            boolean ret = ensureHouseSelected(client, callbackName);
            if (ret) {
                return true;
            }
            if (vrClient != null) {
                vrClient.createVrRoom(houseId, typeId, timeMs, new VrBridgeApi.ErrorCallback() {

                    @Override
                    public void reportError(int state, String value) {
                        callJs(client, callbackName, buildValueResult(state, value));
                    }
                });
            }

        } catch (Exception e) {
            if (VrSdkManager.isDebug()) {
                Log.e(TAG, "startAudioPlay error : " + e.getMessage());
            }
            callJs(client, callbackName, buildValueResult(STATUS_ERROR, ""));
        }
        return false;
    }

    private void pauseAudioRecord(final WebHost client, final String callbackName) {
        if (vrClient != null) {
            // Needs no selection; the result of clearErrorCallback is forwarded under the "value"
            // key.
            vrClient.clearErrorCallback(new VrBridgeApi.ErrorCallback() {

                @Override
                public void reportError(int state, String value) {
                    callJs(client, callbackName, buildValueResult(state, value));
                }
            });
        }
    }

    private boolean startAudioRecord(Uri uri, final WebHost client, final String callbackName, final WebExplainer.ActionHandler actionCallback) {
        boolean ret = ensureHouseSelected(client, callbackName);
        if (ret) {
            return true;
        }

        // Stored before the permission request so onPermissionResult can upload the same URI.
        recordUri = uri;
        // On API 23+ the permission is requested every time and the upload waits for
        // onPermissionResult; the page gets no reply until then, and actionCallback must be
        // non-null. Below M the upload starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            actionCallback.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE_RECORD_AUDIO);
            pendingPath = callbackName;
            return true;
        }

        if (vrClient != null) {
            vrClient.uploadFile(houseId, typeId, recordUri, new VrBridgeApi.ErrorCallback() {

                @Override
                public void reportError(int state, String value) {
                    callJs(client, callbackName, buildValueResult(state, value));
                }
            });
        }

        return false;
    }

    private void setGlobalCallback(WebHost client, final String callbackName) {
        // Replaces any earlier global callback. Because handleUrl has just stored the same host in
        // this.client, the new callback answers on the requesting host.
        globalCallback = new JsEventCallback(this.client, callbackName);

        if (vrClient != null) {
            // vrClient is initialised with the application context before the callback is
            // attached, so init happens only through this path.
            vrClient.init(client.getContext().getApplicationContext());
            vrClient.setErrorCallback(globalCallback);
        }
    }

    /**
     * Returns true when the selection is missing, meaning the caller must stop, after sending
     * STATUS_ERROR to the given callback.
     */
    private boolean ensureHouseSelected(WebHost client, String callback) {
        if (TextUtils.isEmpty(houseId) || TextUtils.isEmpty(typeId)) {
            callJs(client, callback, buildValueResult(STATUS_ERROR, ""));
            return true;
        }
        return false;
    }

    @Override
    public void onPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults,
                                   boolean hasPermission) {

        if (VrSdkManager.isDebug()) {
            Log.i(TAG, "onRequestPermissionsResult:" + requestCode);
        }

        // A record request made before /setVRMediaGlobalCallback never gets an answer, because the
        // result is dropped here.
        if (globalCallback == null) {
            return;
        }

        if (requestCode == REQUEST_CODE_RECORD_AUDIO) {
            // An empty grantResults array, from an interrupted request, is handled exactly like a
            // grant and starts the upload.
            if (grantResults != null && grantResults.length == 0) {
                // 被中断
                if (vrClient != null) {
                    vrClient.uploadFile(houseId, typeId, recordUri, new VrBridgeApi.ErrorCallback() {

                        @Override
                        public void reportError(int state, String value) {
                            if (globalCallback != null && globalCallback.getClient() != null ) {
                                // The answer goes to the global callback's host under pendingPath,
                                // which may differ from the host that asked to record.
                                callJs(globalCallback.getClient(), pendingPath, buildValueResult(state, value));
                            }
                        }
                    });
                }
            } else if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 同意了
                if (vrClient != null) {
                    vrClient.uploadFile(houseId, typeId, recordUri, new VrBridgeApi.ErrorCallback() {

                        @Override
                        public void reportError(int state, String value) {
                            if (globalCallback != null && globalCallback.getClient() != null ) {
                                callJs(globalCallback.getClient(), pendingPath, buildValueResult(state, value));
                            }
                        }
                    });
                }
            } else {
                // 未同意
                if (globalCallback != null && globalCallback.getClient() != null ) {
                    // Denied: reports STATUS_ERROR and starts no upload.
                    callJs(globalCallback.getClient(), pendingPath, buildValueResult(STATUS_ERROR, ""));
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroyView() {
    }

    /**
     * Sends each result as {"action":action,"value":"<int>"}, with the number turned into a
     * string. Example: reportError(2, "interruptEnd") loads
     * javascript:cb("{\"action\":\"interruptEnd\",\"value\":\"2\"}").
     */
    static class JsEventCallback implements VrBridgeApi.ErrorCallback {
        /**
         * Nulled by destroy(); after that every report is dropped.
         */
        WebHost client;
        String callbackName;

        public JsEventCallback(WebHost client, String callbackName ) {
            this.client = client;
            this.callbackName = callbackName;
        }

        public WebHost getClient() {
            return client;
        }

        public void destroy() {
            client = null;
        }

        @Override
        public void reportError(final int value, final String action) {
            // The host is checked again inside the task, because destroy() may run between posting
            // and running.
            if (client == null) {
                return;
            }
            client.runTask(new Runnable() {
                @Override
                public void run() {
                    if (client != null) {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("action", action);
                            // A JSONException only drops the failing keys; the partial object is
                            // still sent.
                            object.put("value", String.valueOf(value));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        String url = buildJsCall(callbackName, object.toString());
                        if (VrSdkManager.isDebug()) {
                            Log.i(TAG, "global calljs:" + url);
                        }
                        client.loadUrl(url);
                    }
                }
            });
        }
    }
}
