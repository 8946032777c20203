/*
 * Turns URL-style commands from a web page into calls on an ImBridge voice-message client and on a
 * local MediaPlayer, then reports outcomes by calling a named JavaScript function. Both public
 * entry points funnel into doVrIMActionUrl, which stores the latest host and permission handler
 * and, for some commands, the conversation id, user name and source in fields that later commands
 * and onPermissionResult reuse. Every status goes out as a {"state","value"} JSON string from
 * buildResult, passed through callJs, which posts the call on the host's task runner. Playback
 * first asks the client for the voice file, then hands it to playVoiceFile. At most one
 * MediaPlayer is kept; the stop command and destroy2 release it.
 */
package com.cydetec.common.vr.bridge3;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.cydetec.common.vr.base.VrSdkManager;
import com.cydetec.common.vr.bean.VRIMMsg;
import com.cydetec.common.vr.bridge2.ImBridge;
import com.cydetec.common.vr.callback.FileCallback;
import com.cydetec.common.vr.callback.MessageListener;
import com.cydetec.common.vr.callback.ResultCallback;
import com.cydetec.common.vr.callback.VrClientExplainer;
import com.cydetec.common.vr.callback.WebExplainer;
import com.cydetec.common.vr.client.MessageWebBridge;
import com.cydetec.common.vr.client.WebHost;
import com.cydetec.common.vr.client.WebViewBridge;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class VrImBridge implements VrClientExplainer {
    private static final String TAG = "DefaultVrIMBridge";

    /**
     * Permission results are acted on only when their request code equals this value.
     */
    private int requestCode = 104;
    /**
     * Player for the current voice message; null when nothing is playing or after it has been
     * released.
     */
    private MediaPlayer mediaPlayer;

    @Override
    public void setClient(ImBridge client) {
        // Until a client is set, commands that need it are skipped silently and the handler still
        // returns true.
        voiceManager = client;
    }
    private ImBridge voiceManager;
    private WebHost webView;
    private WebExplainer.ActionHandler permissionCallback;
    /**
     * Set by the register and record-start commands; read by unregister, record stop and the
     * permission-result path.
     */
    private String conversationId;
    private String userName;
    private String source;
    /**
     * Callback name from the last record start; the permission-result path reports through it
     * together with the stored webView.
     */
    private String pendingCallback;

    public VrImBridge() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {
        //nothing to do
    }

    @Override
    public void destroy2(Context context) {
        // Clearing the host makes later reports through sendResultToJs and the permission path do
        // nothing, because callJs returns on a null host.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        webView = null;
    }

    @Override
    public void onDestroyView() {
        // nothing to do
    }

    @Override
    public boolean handleVrClientUrl(Context context, MessageWebBridge vrClient, @NonNull String urlName, String callbackFuncName, WebExplainer.ActionHandler permissionCallback) {
        // The client must also be a WebHost, or this cast throws ClassCastException.
        return doVrIMActionUrl(context, (WebHost) vrClient, urlName, callbackFuncName, permissionCallback);
    }


    @Override
    public boolean handleWebViewUrl(Context context, WebView webView, String urlName, String callbackFuncName, WebExplainer.ActionHandler permissionCallback) {
        // Wrapping a plain WebView lets both entry points share one handler.
        return doVrIMActionUrl(context, new WebViewBridge(webView), urlName, callbackFuncName, permissionCallback);
    }

    private boolean doVrIMActionUrl(Context context, final WebHost host, @NonNull final String urlName, final String callbackName, WebExplainer.ActionHandler permissionCallback) {
        if (VrSdkManager.isDebug())
            Log.i(TAG, "doVrIMActionUrl:" + urlName + ";callback:" + callbackName);
        // Stored because onPermissionResult receives no host or handler of its own.
        this.webView = host;
        Uri uri = Uri.parse(urlName);
        this.permissionCallback = permissionCallback;
        // Only schemes starting with cydetec or beike, or accepted by isSchemeMatch, are handled;
        // the command is chosen by exact path match, and unmatched URIs or paths fall through to
        // return true.
        if (uri.getScheme().startsWith("cydetec") || uri.getScheme().startsWith("beike") || VrSdkManager.isSchemeMatch(uri)) {
            //消息收发
            if (TextUtils.equals("/ConversationVoiceMsgCallBackSet", uri.getPath())) {
                //注册新消息列表监听器
                conversationId = uri.getQueryParameter("ucid");
                // Each message pushed for this conversation is sent to callbackName as
                // {"msgId","convId"} JSON; errors from the listener are ignored.
                if (voiceManager != null) {
                    voiceManager.registerCallback(conversationId, new MessageListener() {
                        @Override
                        public void onMessage(VRIMMsg vrimMsg) {
                            callJs(host, callbackName, msgToJson(vrimMsg));
                        }

                        @Override
                        public void onError(int i) {

                        }
                    });
                }
            } else if (TextUtils.equals("/ConversationVoiceMsgCallBackUnSet", uri.getPath())) {
                //反注册
                if (voiceManager != null) {
                    // Uses the conversation id stored by the last register or record start, not a
                    // value from this URL.
                    voiceManager.unsubscribe(conversationId);
                }
            } else if (TextUtils.equals("/VoiceMsgRecordStartCommand", uri.getPath())) {
                conversationId = uri.getQueryParameter("ucid");
                // Stored before startRecord runs, because both startRecord and onPermissionResult
                // read these fields.
                source = uri.getQueryParameter("source");
                userName = uri.getQueryParameter("username");
                //开始录音,开始一次会话
                startRecord(host, callbackName, permissionCallback);
            } else if (TextUtils.equals("/VoiceMsgRecordStopCommand", uri.getPath())) {
                // The result below is sent to the callbackName captured in the closure, not to
                // this field.
                stopCallback = callbackName;
                //停止录音，进行录音检查和文件上传
                if (voiceManager != null) {
                    // Each state and result from the client is forwarded unchanged, wrapped by
                    // buildResult.
                    voiceManager.subscribe(conversationId, new ResultCallback() {
                        @Override
                        public void onResult(int state, String result) {
                            callJs(host, callbackName, buildResult(state, result));
                        }
                    });
                }
            } else if (TextUtils.equals("/VoiceMsgRecordCancelCommand", uri.getPath())) {
                //放弃录音
                if (voiceManager != null) {
                    // Cancelling sends nothing back to the page.
                    voiceManager.release();
                }
            } else if (TextUtils.equals("/VoiceMsgPlayStartCommand", uri.getPath())) {
                //播放录音
                String msgJson = uri.getQueryParameter("msg");
                if (TextUtils.isEmpty(msgJson)) {
                    // A missing or empty msg parameter is reported at once; the page receives
                    // {"state":6,"value":"-16777215"}.
                    callJs(host, callbackName, buildResult(6, String.valueOf(-16777215)));
                    return true;
                }
                // msg stays null only if parsing throws; absent keys become empty strings through
                // optString.
                VRIMMsg msg = null;
                try {
                    JSONObject object = new JSONObject(msgJson);
                    msg = new VRIMMsg();
                    msg.convId = object.optString("convId");
                    msg.msgId = object.optString("msgId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (msg == null) {
                    callJs(host, callbackName, buildResult(6, String.valueOf(-16777215)));
                    return true;
                }
                if (voiceManager != null) {
                    // The client delivers the voice file asynchronously; a null file is reported
                    // with the other code, -16777214, and any other file is played.
                    voiceManager.sendMessage(VrSdkManager.getApplicationContext(), msg, new FileCallback() {
                        @Override
                        public void onFileReady(File file) {
                            if (file == null) {
                                callJs(host, callbackName, buildResult(6, String.valueOf(-16777214)));
                                return;
                            }
                            playVoiceFile(host, file.getAbsolutePath(), callbackName);
                        }
                    });
                }
            } else if (TextUtils.equals("/VoiceMsgPlayStopCommand", uri.getPath())) {
                //停止播放
                if (mediaPlayer != null) {
                    // Stopping playback sends no callback to the page.
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        }
        // The handler returns true on every path, including schemes and paths it does not
        // recognise.
        return true;
    }

    /**
     * A null path is ignored and nothing is reported.
     */
    private void playVoiceFile(final WebHost host, String path, final String callback) {
        if (path != null) {
            // Any earlier player is stopped and released first, so only one plays at a time.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }

            mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(path);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaPlayer.start();
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        // On completion the player is released before the page receives state 5
                        // with an empty value.
                        callJs(host, callback, buildResult(5, ""));
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        if (VrSdkManager.isDebug())
                            Log.i(TAG, "OnErrorListener: what = " + what + "; extras = " + extra);
                        // Reports state 6 with "what_extra", for example what 1 and extra -1004
                        // give "1_-1004"; returning true means the completion listener is not
                        // called afterwards.
                        callJs(host, callback, buildResult(6, String.valueOf(what + "_" + extra)));
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        return true;
                    }
                });
                // prepare is synchronous; an IOException from setDataSource or prepare is reported
                // as state 6 carrying the exception message.
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                callJs(host, callback, buildResult(6, e.getMessage()));
            }
        }
    }

    /**
     * Saves the callback for the permission path, then starts a session with the stored
     * conversation fields; every session result goes to the page. The returned false is not used
     * by the caller.
     */
    private boolean startRecord(final WebHost host, final String callback, WebExplainer.ActionHandler permissionCallback) {
        pendingCallback = callback;
        if (voiceManager != null) {
            voiceManager.startImSession(VrSdkManager.getApplicationContext(), conversationId, userName, source, new ResultCallback() {
                @Override
                public void onResult(int state, String data) {
                    callJs(host, callback, buildResult(state, data));
                }
            });
        }
        return false;
    }

    @Override
    public void onPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, boolean showRationale) {
        if (VrSdkManager.isDebug())
            Log.i(TAG, "onRequestPermissionsResult:" + requestCode);
        // An empty grantResults array still runs handleAction with its two fixed strings and then
        // starts the session, reporting through sendResultToJs.
        if (requestCode == this.requestCode) {
            // RECORD_AUDIO权限
            if (grantResults != null && grantResults.length == 0) {
                // 用户禁止了录音权限,
                permissionCallback.handleAction("\u5f55\u97f3\u672a\u6388\u6743", "\u4e3a\u4fdd\u8bc1\u60a8\u7684\u5e94\u7528\u80fd\u6b63\u5e38\u4f7f\u7528\u5f55\u97f3\u529f\u80fd\uff0c\u8bf7\u524d\u5f80\u8bbe\u7f6e\u2014\u5e94\u7528\u2014\u6743\u9650\u7ba1\u7406\u4e2d\u5f00\u542f\u5f55\u97f3\u6743\u9650", null);
                if (voiceManager != null) {
                    voiceManager.startImSession(VrSdkManager.getApplicationContext(), conversationId, userName, source, new ResultCallback() {
                        @Override
                        public void onResult(int state, String data) {
                            sendResultToJs(state, data);
                        }
                    });
                }
            } else if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 表示允许录音权限
                if (voiceManager != null) {
                    voiceManager.startImSession(VrSdkManager.getApplicationContext(), conversationId, userName, source, new ResultCallback() {
                        @Override
                        public void onResult(int state, String data) {
                            sendResultToJs(state, data);
                        }
                    });
                }
            } else {
                // A refused permission is reported as state 2 with an empty value.
                callJs(webView, pendingCallback, buildResult(2, ""));
            }
        }
    }

    /**
     * Uses the stored host and pending callback, since permission results arrive without either.
     */
    private void sendResultToJs(int state, String data) {
        callJs(webView, pendingCallback, buildResult(state, data));
    }

    private String stopCallback;

    private void callJs(final WebHost host, final String callbackName, final String data) {
        // With no callback name or no host nothing is sent.
        if (TextUtils.isEmpty(callbackName) || host == null) {
            return;
        }
        host.runTask(new Runnable() {
            @Override
            public void run() {
                // JSONObject.quote turns the data into one JS string literal; callback cb with
                // data {"state":5,"value":""} gives javascript:cb("{\"state\":5,\"value\":\"\"}").
                final String calljs = "javascript:" + callbackName + "(" + JSONObject.quote(data) + ")";
                if (VrSdkManager.isDebug()) {
                    Log.i(TAG, "calljs:" + calljs);
                }

                // From KitKat onward evaluateJavascript is used and its result ignored; older
                // versions load the javascript: URL.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    host.evaluateJavascript(calljs, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                } else {
                    host.loadUrl(calljs);
                }
            }
        });
    }

    /**
     * If put throws, whatever was added before the failure is still returned.
     */
    private String msgToJson(VRIMMsg msg) {
        JSONObject object = new JSONObject();
        try {
            object.put("msgId", msg.msgId);
            object.put("convId", msg.convId);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * For example buildResult(6, "-16777215") yields {"state":6,"value":"-16777215"}; a null data
     * leaves out the value key, because org.json put removes a key given null.
     */
    private String buildResult(int state, String data) {
        JSONObject object = new JSONObject();
        try {
            object.put("state", state);
            object.put("value", data);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
