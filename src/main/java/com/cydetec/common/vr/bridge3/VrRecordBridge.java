/*
 * Handles recording commands from a web page, chosen by the URI host (startRecord, stopRecord,
 * cancelRecord), by calling a VrBridgeApi client and reporting a status code string to a named
 * JavaScript function through a javascript: URL. On Android M and above, startRecord only requests
 * RECORD_AUDIO with request code 101 and saves the callback name and maxSeconds.
 * onPermissionResult then finishes the start using those fields and the stored host. Below M the
 * client is bound and started at once. destroy2 clears the stored host, and onDestroyView calls
 * resumeSession on the client.
 */
package com.cydetec.common.vr.bridge3;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.cydetec.common.vr.base.VrSdkManager;
import com.cydetec.common.vr.bridge2.VrBridgeApi;
import com.cydetec.common.vr.bridge.impl.BaseJsCallback;
import com.cydetec.common.vr.callback.WebExplainer;
import com.cydetec.common.vr.callback.WebViewExplainer;
import com.cydetec.common.vr.client.MessageWebBridge;
import com.cydetec.common.vr.client.WebHost;
import com.cydetec.common.vr.client.WebViewBridge;

/**
 * Of the lifecycle hooks, only destroy2 and onDestroyView do work.
 */
public class VrRecordBridge implements WebViewExplainer {
    private static final String TAG = "VrSimpleExplain";


    /**
     * With no client set, the recognised commands still return true but call nothing.
     */
    private VrBridgeApi recorder;
    private WebHost webView;
    private WebExplainer.ActionHandler permissionCallback;
    /**
     * Set only on the M-and-above start path; read by onPermissionResult.
     */
    private String callbackName;
    private int maxSeconds;

    @Override
    public void setVrClient(VrBridgeApi client) {
        recorder = client;
    }

    @Override
    public void onPause() {
        //nothing to do
    }

    @Override
    public void onResume() {
        //nothing to do
    }

    @Override
    public void onStart() {
        //nothing to do
    }

    @Override
    public void onStop() {
        //nothing to do
    }

    @Override
    public void destroy2(Context context) {
        // Each permission-result branch checks this field, so results arriving after destroy send
        // nothing.
        webView = null;
    }

    @Override
    public void onDestroyView() {
        // resumeSession runs whenever the view is destroyed and a client is set.
        if (recorder != null) {
            recorder.resumeSession();
        }
    }

    @Override
    public boolean handleVrClientUrl(Context context, MessageWebBridge vrClient, @NonNull String urlName, String callbackFuncName, WebExplainer.ActionHandler permissionCallback) {
        // The client must also be a WebHost, or this cast throws ClassCastException.
        return handleRecordCommand(context, (WebHost) vrClient, urlName, callbackFuncName, permissionCallback);
    }


    @Override
    public boolean handleWebViewUrl(Context context, WebView webView, @NonNull String urlName, String callbackFuncName, WebExplainer.ActionHandler permissionCallback) {
        return handleRecordCommand(context, new WebViewBridge(webView), urlName, callbackFuncName, permissionCallback);
    }


    /**
     * 录音命令控制逻辑
     */
    private boolean handleRecordCommand(Context context, final WebHost host, String urlName, final String callbackFuncName, final WebExplainer.ActionHandler permissionCallback) {
        // Stored before parsing so onPermissionResult, which gets no host or handler, can reach
        // them.
        this.webView = host;
        Uri uri = Uri.parse(urlName);
        this.permissionCallback = permissionCallback;
        if (uri == null) {
            return false;
        }
        if (TextUtils.equals("startRecord", uri.getHost())) {
            //初始化播放器，开始录音
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 6.0及以上申请权限
                permissionCallback.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 101);
                this.callbackName = callbackFuncName;
                // maxSeconds must be a decimal integer; a missing or non-numeric value makes
                // Integer.valueOf throw NumberFormatException.
                maxSeconds = Integer.valueOf(uri.getQueryParameter("maxSeconds"));
            } else {
                // 兼容6.0以下权限
                if (recorder != null) {
                    recorder.bindContext(context.getApplicationContext());
                    // Below M the start runs immediately; success loads cb('0') and error code 3
                    // loads cb('3'), called directly rather than through runTask.
                    recorder.loadPanoramaAt(Integer.valueOf(uri.getQueryParameter("maxSeconds")), new VrBridgeApi.ResultCallback() {
                        @Override
                        public void onSuccess() {
                            host.loadUrl("javascript:" + callbackFuncName + "('0')");
                        }

                        @Override
                        public void onError(int code) {
                            host.loadUrl("javascript:" + callbackFuncName + "('" + code + "')");
                        }
                    });
                }
            }
            return true;
        } else if (TextUtils.equals("stopRecord", uri.getHost())) {
            //停止并上传
            if (recorder != null) {
                // Upload results are posted through runTask before loading the javascript: URL;
                // onResult is ignored.
                recorder.fetchToken(uri.getQueryParameter("uploadURL"), new BaseJsCallback() {
                    @Override
                    public void onSuccess() {
                        host.runTask(new Runnable() {
                            @Override
                            public void run() {
                                host.loadUrl("javascript:" + callbackFuncName + "('0')");
                            }
                        });
                    }

                    @Override
                    public void onError(final int errno) {
                        host.runTask(new Runnable() {
                            @Override
                            public void run() {
                                host.loadUrl("javascript:" + callbackFuncName + "('" + errno + "')");
                            }
                        });
                    }

                    @Override
                    public void onResult(int state, String data) {

                    }
                });
            }
            return true;
        } else if (TextUtils.equals("cancelRecord", uri.getHost())) {
            if (recorder != null) {
                // Cancelling pauses the session and sends no reply to the page.
                recorder.pauseSession();
            }
            return true;
        }
        // Hosts other than the three commands return false.
        return false;
    }

    @Override
    public void onPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, boolean showRationale) {
        // 101 matches the request made in handleRecordCommand.
        if (requestCode == 101) {
            // RECORD_AUDIO权限
            if (grantResults != null && grantResults.length == 0) {
                // 用户禁止了录音权限,
                permissionCallback.handleAction("\u5f55\u97f3\u672a\u6388\u6743", "\u4e3a\u4fdd\u8bc1\u60a8\u7684\u5e94\u7528\u80fd\u6b63\u5e38\u4f7f\u7528\u5f55\u97f3\u529f\u80fd\uff0c\u8bf7\u524d\u5f80\u8bbe\u7f6e\u2014\u5e94\u7528\u2014\u6743\u9650\u7ba1\u7406\u4e2d\u5f00\u542f\u5f55\u97f3\u6743\u9650", null);
                // With an empty result array, handleAction is shown with its two fixed strings and
                // the start still runs, each outcome posted through runTask.
                if (recorder != null && webView != null) {
                    recorder.bindContext(VrSdkManager.getApplicationContext());
                    recorder.loadPanoramaAt(maxSeconds, new VrBridgeApi.ResultCallback() {
                        @Override
                        public void onSuccess() {
                            webView.runTask(new Runnable() {
                                @Override
                                public void run() {
                                    webView.loadUrl("javascript:" + callbackName + "('0')");
                                }
                            });
                        }

                        @Override
                        public void onError(final int code) {
                            webView.runTask(new Runnable() {
                                @Override
                                public void run() {
                                    webView.loadUrl("javascript:" + callbackName + "('" + code + "')");
                                }
                            });
                        }
                    });
                }
            } else if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 表示允许录音权限
                if (recorder != null && webView != null) {
                    recorder.bindContext(VrSdkManager.getApplicationContext());
                    // When granted, setPlayState receives the stored maxSeconds, and '0' is sent
                    // right away without waiting for any result, even if no client is set.
                    recorder.setPlayState(maxSeconds);
                }
                if (webView != null) {
                    webView.loadUrl("javascript:" + callbackName + "('0')");
                }
            } else {
                if (webView != null) {
                    // A refused permission is reported as '1'.
                    webView.loadUrl("javascript:" + callbackName + "('1')");
                }
            }
        }
    }

    @Override
    public boolean onKeyEvent(WebView webView, int keyCode, KeyEvent event) {
        // Key events are never consumed.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
