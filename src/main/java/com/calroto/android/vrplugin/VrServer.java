/*
 * Connects a plugin channel to the VR SDK. The host configures it with keyed messages to
 * onTransact, and MSG_INIT runs initVr, which registers SDK callbacks that turn SDK requests into
 * send calls carrying MSG_SERVER keys. The debug flag is kept in a static field and read when
 * initVr runs, so MSG_SETDEBUG has to arrive before MSG_INIT to reach initSdk. URL-router methods
 * that return strings turn a null reply into an empty string, while the void ones only log the
 * reply.
 */
package com.calroto.android.vrplugin;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.ArrayMap;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cydetec.common.vr.base.TitledItem;
import com.cydetec.common.vr.base.VrSdkManager;
import com.cydetec.common.vr.bean.VRDigEventBean;
import com.cydetec.common.vr.bridge.ShareEntity;
import com.cydetec.common.vr.json.DataParseUtil;
import com.cydetec.common.vr.log.VrLogger;
import com.cydetec.common.vr.prompt.VrSdk;
import com.cydetec.common.vr.trtc.TRtcSdkManager;
import com.cydetec.common.vr.webview.TrtcDependency;
import com.cydetec.common.vr.webview.UrlRouter;
import com.cydetec.common.vr.webview.UserVolumeSink;
import com.cydetec.common.vr.webview.WebErrorCallback;
import com.cydetec.common.vr.webview.WebHandler;

import java.util.List;
import java.util.Map;

@Keep
public class VrServer extends PluginChannel {
    private static final String TAG = "RsVrSdk";
    /**
     * Static, so one flag is shared by every instance and by later initVr calls.
     */
    private static boolean sIsDebug;

    @Override
    public void bind(Map<String, Object> connectInfo) {
        super.bind(connectInfo);
        Log.i(TAG, "bind: server =" + connectInfo);

    }

    @Override
    protected Object onTransact(String key, Object value) {
        // the app secret is kept out of the log
        Object loggedValue = VrPluginConstants.MSG_INIT_APPSECRET.equals(key) ? "***" : value;
        Log.i(TAG, "onTransact: key = " + key + " value = " + loggedValue);
        switch (key) {
            case VrPluginConstants.MSG_SETDEBUG:
                // Any text other than "true" in any letter case yields false.
                sIsDebug = Boolean.parseBoolean(value.toString());
                VrSdk.sIsDebug = sIsDebug;
                break;
            case VrPluginConstants.MSG_INIT:
                // A value that is not a Context fails the cast with ClassCastException.
                initVr((Context) value);
                break;
            case VrPluginConstants.MSG_INIT_APPID:
                VrSdkManager.setAppId(value.toString());
                break;
            case VrPluginConstants.MSG_INIT_APPSECRET:
                VrSdkManager.setChannel(value.toString());
                break;
            default:
                break;
        }
        return null;
    }

    private void initVr(Context context) {
        // Turns off the manager's debug logging no matter what sIsDebug holds; sIsDebug is still
        // passed on to initSdk.
        VrSdkManager.debugLogEnabled = false;
        // Reads APPID from the "rsvrsdk" preferences, falling back to "unknown", and uses it only
        // for this log line.
        VrLogger.d("initVr " + context.getSharedPreferences("rsvrsdk", Context.MODE_PRIVATE).getString("APPID", "unknown"));
        TRtcSdkManager trtcSdkManager = TRtcSdkManager.getInstance();
        VrSdk.initSdk(new UrlRouter() {
            @Override
            public String getStaticDataSource() {
                Object data = send(VrPluginConstants.MSG_SERVER_GET_STATIC_DATA, null);
                VrLogger.d("getStaticData length = %s", data == null ? 0 : data.toString().length());
                return data == null ? "" : data.toString();
            }

            @Override
            public String getUserAgent(WebSettings settings) {
                Object data = send(VrPluginConstants.MSG_SERVER_GET_USER_AGENT, settings);
                VrLogger.d("getUserAgent data = %s", data);
                return data == null ? "" : data.toString();
            }

            @Override
            public void share(Context activity, ShareEntity data) {
                // Several arguments are packed into an Object array in a fixed order, and the
                // receiving side must unpack them in that same order.
                Object data1 = send(VrPluginConstants.MSG_SERVER_DO_SHARE, new Object[]{activity, data});
                VrLogger.d("getUserAgent data = %s share = %s", data1, data);
            }

            @Override
            public void openUrl(Context context, String url) {
                Object data = send(VrPluginConstants.MSG_SERVER_DO_ACTION_URL, new Object[]{context, url});
                VrLogger.d("doActionUrl data = %s url = %s", data, url);
            }

            @Override
            public void startWebView(Context context, String url) {
                Object data = send(VrPluginConstants.MSG_SERVER_START_WEB_VIEW, new Object[]{context, url});
                VrLogger.d("startWebView data = %s url = %s", data, url);
            }

            @Override
            public void attachWebView(WebView webView) {
                Object data = send(VrPluginConstants.MSG_SERVER_INIT_SENSORS, webView);
                VrLogger.d("initSensors data = %s", data);
            }

            @Override
            public String getToken() {
                Object data = send(VrPluginConstants.MSG_SERVER_GET_TOKEN, null);
                // the token itself is kept out of the log
                VrLogger.d("getToken data = %s", data == null ? null : "***");
                return data == null ? "" : data.toString();
            }

            @Override
            public String getCookieString() {
                Object data = send(VrPluginConstants.MSG_SERVER_GET_COOKIE, null);
                // the cookie itself is kept out of the log
                VrLogger.d("getCookie data = %s", data == null ? null : "***");
                return data == null ? "" : data.toString();
            }

            @Override
            public void handleDigEvent(VRDigEventBean event) {
                // The event is serialized to JSON first, so the channel carries a plain string.
                String dig = DataParseUtil.toJson(event);
                Object data = send(VrPluginConstants.MSG_SERVER_DIG_EVENT, dig);
                VrLogger.d("onDigEvent data = %s dig = %s", data, dig);
            }

            @Override
            public void onExitVr() {
                // Sends an empty string as the payload for the exit request.
                Object data = send(VrPluginConstants.MSG_SERVER_EXIT_VR, "");
                VrLogger.d("onExitVr %s", data);
            }

        }, context.getApplicationContext(), sIsDebug, trtcSdkManager, false);
        // Of these dependency callbacks, only requestLogin forwards anything over the channel; the
        // others have empty bodies, and getErrorMessage returns null.
        VrSdk.setWebCallback(new TrtcDependency() {
            @Override
            public void syncRoomMembers(List<String> list) {

            }

            @Override
            public void fetchMicState(WebErrorCallback callback) {

            }

            @Override
            public void quitRoom(WebErrorCallback callback) {

            }

            @Override
            public void createRoom(int view, String appId, int role, String token, WebErrorCallback callback) {

            }

            @Override
            public void joinRoom(int view, String appId, int role, String token, WebErrorCallback callback) {

            }

            @Override
            public void setLogLevel(int view) {

            }

            @Override
            public String getErrorMessage(int view) {
                return null;
            }

            @Override
            public void setVolumeCallback(Context context, int view, UserVolumeSink sink) {

            }

            @Override
            public void onShareResult(Context context, String pin, String ext) {

            }

            @Override
            public void pauseRtc() {

            }

            @Override
            public void openLiveRoom(Context activity, String groupId, String pin, String nickName, String gender, boolean isBroadcaster) {

            }

            @Override
            public void closeLiveRoom(Context activity, String groupId, String pin, String nickName, String gender, boolean isBroadcaster) {

            }

            @Override
            public void setMicEnabled(boolean startTime, WebErrorCallback callback) {

            }

            @Override
            public void resumeRtc() {

            }

            @Override
            public void destroyRtc() {

            }

            @Override
            public void registerWebHandlers(ArrayMap<String, WebHandler> webHandlerList) {

            }

            @Override
            public void unregisterWebHandlers(ArrayMap<String, WebHandler> webHandlerList) {

            }

            @Override
            public void bindErrorCallback(Context context, WebErrorCallback callback) {

            }

            @Override
            public void requestLogin(Context activity, String appName, int requestCode) {
                // The int request code is boxed into the array next to the activity and app name.
                Object data = send(VrPluginConstants.MSG_SERVER_REQUEST_LOGIN, new Object[]{activity, appName, requestCode});
                VrLogger.d("requestLogin activity = %s data = %s url = %s requestCode = %s", activity, data, appName, requestCode);
            }


        });
        // getExtData sends an empty array and returns the reply converted with toString.
        VrSdkManager.setCallbackHolder(new TitledItem() {

            @Override
            public String getExtData() {
                return send(VrPluginConstants.MSG_SERVER_EXT_DATA, new Object[0]).toString();
            }
        });
    }


}
