package com.cydetec.common.vr.bridge3;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.WebView;

import com.cydetec.common.vr.bridge.impl.RtcDependencyProxy;
import com.cydetec.common.vr.callback.WebExplainer;
import com.cydetec.common.vr.client.MessageWebBridge;
import com.cydetec.common.vr.client.WebHost;
import com.cydetec.common.vr.client.WebViewBridge;
import com.cydetec.common.vr.log.VrLogger;
import com.cydetec.common.vr.util.VrBridgeConstants;
import com.cydetec.common.vr.webview.TrtcDependency;
import com.cydetec.common.vr.webview.UserVolumeSink;
import com.cydetec.common.vr.webview.WebErrorCallback;

import org.json.JSONObject;

/**
 * The core module: the page's RTC room and login commands (hosts LJIMCreateRoom, LJIMJoinRoom,
 * LJIMQuitRoom, getLJIMMicStatus, LJIMEnableMic, userVoiceVolumeCallback, actionlogin) go to the
 * TrtcDependency set through {@link #setWebViewListener}; each answer goes back to the page's
 * callback as <code>javascript:cb("...")</code>. Keeps the room and user of the current room.
 */
public class RtcBridgeCallback implements WebExplainer {
    private TrtcDependency rtcDependency;
    private int roomId;
    private String userId = "0";

    @Override
    public void setWebViewListener(TrtcDependency webViewListener) {
        rtcDependency = webViewListener;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public boolean handleWebViewUrl(Context context, WebView webView, String url, String jsCallback, ActionHandler actionCallback) {
        return handleUrl(context, new WebViewBridge(webView), url, jsCallback);
    }

    @Override
    public boolean handleVrClientUrl(Context context, MessageWebBridge vrClient, String url, String jsCallback, ActionHandler actionCallback) {
        return handleUrl(context, vrClient, url, jsCallback);
    }

    private boolean handleUrl(Context context, final WebHost client, String url, final String jsCallback) {
        Uri uri = TextUtils.isEmpty(url) ? null : Uri.parse(url);
        if (uri == null || uri.getHost() == null || rtcDependency == null) {
            return false;
        }
        VrLogger.d("rtc bridge url = %s callback = %s", url, jsCallback);
        WebErrorCallback answer = new WebErrorCallback() {
            @Override
            public void onError(String result) {
                callJs(client, jsCallback, result);
            }
        };
        switch (uri.getHost()) {
            case VrBridgeConstants.LJIM_CREATE_ROOM:
            case VrBridgeConstants.LJIM_JOIN_ROOM:
                boolean create = VrBridgeConstants.LJIM_CREATE_ROOM.equals(uri.getHost());
                int core = intParam(uri, "vrrtc", 0);
                int version = intParam(uri, "version", 0);
                String uid = uri.getQueryParameter("uid");
                int rid = intParam(uri, "rid", 0);
                String token = uri.getQueryParameter("token");
                roomId = rid;
                userId = TextUtils.isEmpty(uid) ? "0" : uid;
                rtcDependency.bindErrorCallback(context, answer);
                if (rtcDependency instanceof RtcDependencyProxy) {
                    RtcDependencyProxy proxy = (RtcDependencyProxy) rtcDependency;
                    if (create) {
                        proxy.createRoomForCore(core, version, uid, rid, token, answer);
                    } else {
                        proxy.joinRoomForCore(core, version, uid, rid, token, answer);
                    }
                } else if (create) {
                    rtcDependency.createRoom(version, uid, rid, token, answer);
                } else {
                    rtcDependency.joinRoom(version, uid, rid, token, answer);
                }
                return true;
            case VrBridgeConstants.LJIM_QUIT_ROOM:
                roomId = 0;
                userId = "0";
                rtcDependency.quitRoom(answer);
                return true;
            case VrBridgeConstants.GET_LJIM_MIC_STATUS:
                rtcDependency.fetchMicState(answer);
                return true;
            case VrBridgeConstants.LJIM_ENABLE_MIC:
                rtcDependency.setMicEnabled(Boolean.parseBoolean(uri.getQueryParameter("enable")), answer);
                return true;
            case VrBridgeConstants.USER_VOICE_VOLUME_CALLBACK:
                rtcDependency.setVolumeCallback(context, intParam(uri, "interval", 300), new UserVolumeSink() {
                    @Override
                    public void onVolumeChanged(String volumes) {
                        callJs(client, jsCallback, volumes);
                    }
                });
                return true;
            case VrBridgeConstants.ACTION_LOGIN:
                String successAction = uri.getQueryParameter("successAction");
                rtcDependency.requestLogin(context, successAction == null ? "" : successAction, intParam(uri, "requestCode", 0));
                return true;
            default:
                return false;
        }
    }

    private static int intParam(Uri uri, String name, int defaultValue) {
        try {
            return Integer.parseInt(uri.getQueryParameter(name));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static void callJs(final WebHost client, final String callbackName, final String data) {
        if (TextUtils.isEmpty(callbackName) || client == null) {
            return;
        }
        client.runTask(new Runnable() {
            @Override
            public void run() {
                client.loadUrl("javascript:" + callbackName + "(" + JSONObject.quote(data == null ? "" : data) + ")");
            }
        });
    }

    @Override
    public void destroy2(Context context) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
        if (rtcDependency != null) {
            rtcDependency.resumeRtc();
        }
    }

    @Override
    public void onPause() {
        if (rtcDependency != null) {
            rtcDependency.pauseRtc();
        }
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroyView() {
        if (rtcDependency != null) {
            rtcDependency.destroyRtc();
        }
    }

    @Override
    public void onPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, boolean hasPermission) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
