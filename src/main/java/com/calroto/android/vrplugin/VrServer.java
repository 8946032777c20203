package com.calroto.android.vrplugin;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.ArrayMap;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cydetec.common.vr.base.i;
import com.cydetec.common.vr.bean.VRDigEventBean;
import com.cydetec.common.vr.log.e;
import com.cydetec.common.vr.trtc.d;
import com.cydetec.common.vr.webview.f;
import com.cydetec.common.vr.webview.g;

import java.util.List;
import java.util.Map;

@Keep
public class VrServer extends PluginChannel {
    private static final String TAG = "RsVrSdk";
    /**
     * This is static and is read when MSG_INIT runs, so MSG_SETDEBUG must arrive before MSG_INIT
     * to take effect.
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
                // Any text other than "true" (case-insensitive) gives false. A null value throws
                // here, as it does for the app id and secret.
                sIsDebug = Boolean.parseBoolean(value.toString());
                com.cydetec.common.vr.h.c.sIsDebug = sIsDebug;
                break;
            case VrPluginConstants.MSG_INIT:
                // The value for MSG_INIT must be a Context, or the cast throws.
                initVr((Context) value);
                break;
            case VrPluginConstants.MSG_INIT_APPID:
                i.m(value.toString());
                break;
            case VrPluginConstants.MSG_INIT_APPSECRET:
                i.n(value.toString());
                break;
            default:
                break;
        }
        // Every key, known or not, gets null back.
        return null;
    }

    private void initVr(Context context) {
        i.aM = false;
        // The stored app id appears only in this message. "unknown" stands in when none is saved.
        e.d("initVr " + context.getSharedPreferences("rsvrsdk", Context.MODE_PRIVATE).getString("APPID", "unknown"));
        d trtcSdkManager = d.gh();
        com.cydetec.common.vr.h.c.a(new f() {
            @Override
            public String l() {
                Object data = send(VrPluginConstants.MSG_SERVER_GET_STATIC_DATA, null);
                e.d("getStaticData data = %s", data);
                // A null reply from the host becomes an empty string, never null.
                return data == null ? "" : data.toString();
            }

            @Override
            public String a(WebSettings settings) {
                Object data = send(VrPluginConstants.MSG_SERVER_GET_USER_AGENT, settings);
                e.d("getUserAgent data = %s", data);
                return data == null ? "" : data.toString();
            }

            @Override
            public void a(Context activity, com.cydetec.common.vr.a.d data) {
                // Several arguments travel as one Object[] in a fixed order, and the receiver must
                // unpack them in that same order.
                Object data1 = send(VrPluginConstants.MSG_SERVER_DO_SHARE, new Object[]{activity, data});
                e.d("getUserAgent data = %s share = %s", data1, data);
            }

            @Override
            public void b(Context context, String url) {
                Object data = send(VrPluginConstants.MSG_SERVER_DO_ACTION_URL, new Object[]{context, url});
                e.d("doActionUrl data = %s url = %s", data, url);
            }

            @Override
            public void startWebView(Context context, String url) {
                Object data = send(VrPluginConstants.MSG_SERVER_START_WEB_VIEW, new Object[]{context, url});
                e.d("startWebView data = %s url = %s", data, url);
            }

            @Override
            public void a(WebView webView) {
                Object data = send(VrPluginConstants.MSG_SERVER_INIT_SENSORS, webView);
                e.d("initSensors data = %s", data);
            }

            @Override
            public String getToken() {
                Object data = send(VrPluginConstants.MSG_SERVER_GET_TOKEN, null);
                // the token itself is kept out of the log
                e.d("getToken data = %s", data == null ? null : "***");
                return data == null ? "" : data.toString();
            }

            @Override
            public String aq() {
                Object data = send(VrPluginConstants.MSG_SERVER_GET_COOKIE, null);
                // the cookie itself is kept out of the log
                e.d("getCookie data = %s", data == null ? null : "***");
                return data == null ? "" : data.toString();
            }

            @Override
            public void a(VRDigEventBean event) {
                String dig = com.cydetec.common.vr.a.b.a.toJson(event);
                Object data = send(VrPluginConstants.MSG_SERVER_DIG_EVENT, dig);
                e.d("onDigEvent data = %s dig = %s", data, dig);
            }

            @Override
            public void onExitVr() {
                // An empty string is sent here rather than null.
                Object data = send(VrPluginConstants.MSG_SERVER_EXIT_VR, "");
                e.d("onExitVr %s", data);
            }

        }, context.getApplicationContext(), sIsDebug, trtcSdkManager, false);
        com.cydetec.common.vr.h.c.b(new g() {
            @Override
            public void g(List<String> list) {

            }

            @Override
            public void a(com.cydetec.common.vr.webview.c callback) {

            }

            @Override
            public void b(com.cydetec.common.vr.webview.c callback) {

            }

            @Override
            public void a(int view, String appId, int role, String token, com.cydetec.common.vr.webview.c callback) {

            }

            @Override
            public void b(int view, String appId, int role, String token, com.cydetec.common.vr.webview.c callback) {

            }

            @Override
            public void C(int view) {

            }

            @Override
            public String B(int view) {
                return null;
            }

            @Override
            public void a(Context context, int view, com.cydetec.common.vr.webview.b sink) {

            }

            @Override
            public void a(Context context, String pin, String ext) {

            }

            @Override
            public void da() {

            }

            @Override
            public void a(Context activity, String groupId, String pin, String nickName, String gender, boolean isBroadcaster) {

            }

            @Override
            public void b(Context activity, String groupId, String pin, String nickName, String gender, boolean isBroadcaster) {

            }

            @Override
            public void a(boolean startTime, com.cydetec.common.vr.webview.c callback) {

            }

            @Override
            public void cZ() {

            }

            @Override
            public void db() {

            }

            @Override
            public void a(ArrayMap<String, com.cydetec.common.vr.webview.d> webHandlerList) {

            }

            @Override
            public void b(ArrayMap<String, com.cydetec.common.vr.webview.d> webHandlerList) {

            }

            @Override
            public void a(Context context, com.cydetec.common.vr.webview.c callback) {

            }

            @Override
            public void a(Context activity, String appName, int requestCode) {
                Object data = send(VrPluginConstants.MSG_SERVER_REQUEST_LOGIN, new Object[]{activity, appName, requestCode});
                e.d("requestLogin activity = %s data = %s url = %s requestCode = %s", activity, data, appName, requestCode);
            }


        });
        i.a(new com.cydetec.common.vr.base.c() {

            @Override
            public String u() {
                return send(VrPluginConstants.MSG_SERVER_EXT_DATA, new Object[0]).toString();
            }
        });
    }


}
