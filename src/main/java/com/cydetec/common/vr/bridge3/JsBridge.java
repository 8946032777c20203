/*
 * Answers requests that web page scripts send as action URLs, choosing a branch by the URL path
 * and replying by loading a javascript: URL that calls the named callback with one quoted string
 * argument. Both public entry points funnel into dispatchAction. It stores the callback name, host
 * view and handler in fields so that later events can still reach the page: onPermissionResult
 * reuses them after a permission prompt, and the lifecycle methods forward to the delayed checker
 * that /webIsLive may start. destroy2 drops the view and the checker, and because every reply
 * first checks the view for null, replies after that are skipped.
 */
package com.cydetec.common.vr.bridge3;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.WebView;

import com.cydetec.common.vr.callback.WebExplainer.ActionCallback;
import com.cydetec.common.vr.callback.WebExplainer.ActionHandler;
import com.cydetec.common.vr.callback.VrExplainer;
import com.cydetec.common.vr.client.MessageWebBridge;
import com.cydetec.common.vr.client.WebHost;
import com.cydetec.common.vr.client.WebViewBridge;
import com.cydetec.common.vr.log.VrLogger;
import com.cydetec.common.vr.schedule.DelayedTaskScheduler;
import com.cydetec.common.vr.util.MemoryUtil;
import com.cydetec.common.vr.util.EventLogger;
import com.cydetec.common.vr.util.ScreenUtil;
import com.cydetec.common.vr.util.StatusBarUtil;
import com.cydetec.common.vr.util.FormatUtil;
import com.cydetec.common.vr.util.VolumeUtil;

/**
 * Holds the state of the most recent request rather than per-request state, so each dispatch
 * overwrites what the previous one stored.
 */
public class JsBridge implements VrExplainer {

    public static final String TAG = "VrCommonWithCallback";

    /**
     * Used when /webIsLive carries no delay; startLiveCheck ignores values of zero or below, so
     * this value means no checker is started.
     */
    private final static int DEFAULT_DELAY = -1;

    /**
     * Callback name from the latest dispatch; every reply except permission results goes to this
     * name.
     */
    private String callbackName;
    /**
     * Host from the latest dispatch; destroy2 sets it to null, which turns all later replies into
     * no-ops.
     */
    private WebHost webView;
    private String permissionTitle;
    private String permissionDesc;

    /**
     * Handler from the latest dispatch, used to request permissions and, in onPermissionResult, to
     * show an explanation built from permissionTitle and permissionDesc.
     */
    private ActionHandler permissionCallback;

    /**
     * Set only by /requestPermission, so a later request that overwrites callbackName does not
     * redirect the permission answer.
     */
    private String permissionCallbackName;

    /**
     * Copy of callbackName taken when a /webViewState request arrives.
     */
    private String savedCallbackName;

    /**
     * Created only by /webIsLive with a positive delay; startLiveCheck destroys any previous one
     * first, so at most one is held.
     */
    private DelayedTaskScheduler liveChecker;

    @Override
    public void onStart() {
        trace("onStart");
        // The null check is needed because the checker exists only after a qualifying /webIsLive
        // request and is cleared again by destroy2.
        if (liveChecker != null) {
            liveChecker.onStart();
        }
    }

    @Override
    public void onStop() {
        trace("onStop");
        if (liveChecker != null) {
            liveChecker.onStop();
        }
    }

    @Override
    public void onPause() {
        trace("onPause");
        if (liveChecker != null) {
            liveChecker.onPause();
        }
    }

    @Override
    public void onResume() {
        trace("onResume");
        if (liveChecker != null) {
            liveChecker.onResume();
        }
    }

    @Override
    public void onDestroyView() {
        trace("onDestroyView");
    }

    @Override
    public void destroy2(Context context) {
        trace("onDestory");
        // Clearing the view first means a late permission result no longer loads a callback into
        // the page.
        webView = null;
        if (liveChecker != null) {
            liveChecker.destroy2(context);
        }
        // Clearing the field keeps later lifecycle calls or a second destroy2 from touching the
        // destroyed checker.
        liveChecker = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        trace("onActivityResult");
    }

    @Override
    public boolean handleVrClientUrl(Context context, MessageWebBridge webView, String actionUrl, String callback, ActionHandler handler) {
        // The message-based client is cast to WebHost, so the object passed in must also implement
        // that type or a ClassCastException is thrown.
        return dispatchAction(context, (WebHost) webView, actionUrl, callback, handler);
    }

    @Override
    public boolean handleWebViewUrl(Context context, WebView webView, String actionUrl, String callback, ActionHandler handler) {
        // A plain WebView is wrapped in a new WebViewBridge on every call, so the stored host is a
        // fresh wrapper each time.
        return dispatchAction(context, new WebViewBridge(webView), actionUrl, callback, handler);
    }

    /**
     * Returns true when the path matches a handled action, and false for a null context or an
     * unknown path so the caller can fall back to other handling. The callback, host and handler
     * are stored before the path is examined, so even an unknown path replaces the state left by
     * earlier requests.
     */
    private boolean dispatchAction(Context context, WebHost webView, String actionUrl, String callback, ActionHandler handler) {
        VrLogger.log(TAG + " actionUrl: " + actionUrl + " callback: " + callback);
        Uri uri = Uri.parse(actionUrl);
        if (uri == null){
            return false;
        }
        if (context == null){
            return false;
        }
        callbackName = callback;
        this.webView = webView;
        permissionCallback = handler;

        // Paths are compared exactly, so a trailing slash or a different letter case falls through
        // to false; query parameters play no part in the match.
        if (TextUtils.equals("/requestPermission", uri.getPath())) {
            permissionCallbackName = callback;
            // The permission parameter is filled into the %1$s slot, so permission=CAMERA requests
            // android.permission.CAMERA; request code 99 is what onPermissionResult checks to pick
            // up the answer.
            handler.requestPermissions(new String[]{ FormatUtil.format("android.permission.%1$s", new Object[]{uri.getQueryParameter("permission")}).toString() }, 99);
            // Title and description default to empty strings because onPermissionResult passes
            // them to the handler when explaining a denial.
            permissionDesc = uri.getQueryParameter("des");
            if (permissionDesc == null) {
                permissionDesc = "";
            }
            permissionTitle = uri.getQueryParameter("title");
            if (permissionTitle == null) {
                permissionTitle = "";
            }
            return true;
        } else if (TextUtils.equals("/webViewState", uri.getPath())) {
            // No reply is sent for this path; only the current callback name is kept.
            savedCallbackName = callbackName;
            return true;
        } else if (TextUtils.equals("/webIsLive", uri.getPath())){
            // Without a delay parameter the value stays negative, so no checker starts, yet the
            // page still receives '1'.
            int delay = DEFAULT_DELAY;
            String delayStr = uri.getQueryParameter("delay");
            String extStr = uri.getQueryParameter("extStr");
            // A non-numeric delay throws NumberFormatException, a RuntimeException caught here, so
            // the check is skipped but the reply below is still sent; for example, delay=abc gives
            // no checker and callback('1').
            try {
                if(!TextUtils.isEmpty(delayStr)) {
                    delay = Integer.parseInt(delayStr);
                }
                if(TextUtils.isEmpty(extStr)) {
                    extStr = "";
                }
                startLiveCheck(delay, extStr);
            } catch (RuntimeException e){
            }

            if (webView != null) {
                webView.loadUrl("javascript:" + callbackName + "('1')");
            }
            return true;
        } else if (TextUtils.equals("/memoryTotal", uri.getPath())) {
            if (webView != null) {
                // Each helper's result becomes the single quoted string argument of the callback.
                webView.loadUrl("javascript:" + callbackName + "('" + MemoryUtil.formatTotalMemory(context) + "')");
            }
            return true;
        } else if (TextUtils.equals("/memoryNow", uri.getPath())) {
            if (webView != null) {
                webView.loadUrl("javascript:" + callbackName + "('" + MemoryUtil.formatAvailableMemory(context) + "')");
            }
            return true;
        } else if (TextUtils.equals("/statusBarHeight", uri.getPath())) {
            if (webView != null) {
                webView.loadUrl("javascript:" + callbackName + "('" + StatusBarUtil.getStatusBarHeight(context) + "')");
            }
            return true;
        } else if (TextUtils.equals("/isPortrait", uri.getPath())) {
            if (webView != null) {
                // Orientation is reported as '1' for portrait and '0' otherwise.
                webView.loadUrl("javascript:" + callbackName + "('" + (ScreenUtil.isPortrait(context) ? 1 : 0) + "')");
            }
            return true;
        } else if (TextUtils.equals("/getVoiceMaxVolume", uri.getPath())) {
            if (webView != null) {
                // The volume paths come in pairs that pass the same index, 0 to 4, to VolumeUtil,
                // one asking for the maximum and one for the current level; that index is the only
                // difference between these branches.
                webView.loadUrl("javascript:" + callbackName + "('" + VolumeUtil.getMaxVolume(0, context) + "')");
            }
            return true;
        } else if (TextUtils.equals("/getVoiceVolume", uri.getPath())) {
            if (webView != null) {
                webView.loadUrl("javascript:" + callbackName + "('" + VolumeUtil.getVolume(0, context) + "')");
            }
            return true;
        } else if (TextUtils.equals("/getSystemMaxVolume", uri.getPath())) {
            if (webView != null) {
                webView.loadUrl("javascript:" + callbackName + "('" + VolumeUtil.getMaxVolume(1, context) + "')");
            }
            return true;
        } else if (TextUtils.equals("/getSystemVolume", uri.getPath())) {
            if (webView != null) {
                webView.loadUrl("javascript:" + callbackName + "('" + VolumeUtil.getVolume(1, context) + "')");
            }
            return true;
        } else if (TextUtils.equals("/getRingMaxVolume", uri.getPath())) {
            if (webView != null) {
                webView.loadUrl("javascript:" + callbackName + "('" + VolumeUtil.getMaxVolume(2, context) + "')");
            }
            return true;
        } else if (TextUtils.equals("/getRingVolume", uri.getPath())) {
            if (webView != null) {
                webView.loadUrl("javascript:" + callbackName + "('" + VolumeUtil.getVolume(2, context) + "')");
            }
            return true;
        } else if (TextUtils.equals("/getMusicMaxVolume", uri.getPath())) {
            if (webView != null) {
                webView.loadUrl("javascript:" + callbackName + "('" + VolumeUtil.getMaxVolume(3, context) + "')");
            }
            return true;
        } else if (TextUtils.equals("/getMusicVolume", uri.getPath())) {
            if (webView != null) {
                webView.loadUrl("javascript:" + callbackName + "('" + VolumeUtil.getVolume(3, context) + "')");
            }
            return true;
        } else if (TextUtils.equals("/getAlarmMaxVolume", uri.getPath())) {
            if (webView != null) {
                webView.loadUrl("javascript:" + callbackName + "('" + VolumeUtil.getMaxVolume(4, context) + "')");
            }
            return true;
        } else if (TextUtils.equals("/getAlarmVolume", uri.getPath())) {
            if (webView != null) {
                webView.loadUrl("javascript:" + callbackName + "('" + VolumeUtil.getVolume(4, context) + "')");
            }
            return true;
        } else if (TextUtils.equals("/uploadDataToNative", uri.getPath())){
            // Missing or empty msg and info values both become empty strings before they are
            // logged.
            String msg = uri.getQueryParameter("msg");
            if(TextUtils.isEmpty(msg)) {
                msg = "";
            }
            String info = uri.getQueryParameter("info");
            if(TextUtils.isEmpty(info)) {
                info = "";
            }
            // Every upload is logged under the same fixed event and screen names, with the page's
            // msg and info as the varying values.
            EventLogger.logEvent("onRenderOutOfMemory","VrWebviewActivity",msg,info);
            // Unlike the other replies, this one also needs a non-empty callback name, so a
            // request without a callback is logged but not answered.
            if (webView != null && !TextUtils.isEmpty(callbackName)) {
                webView.loadUrl("javascript:" + callbackName + "('1')");
            }
            return true;
        }

        return false;
    }

    /**
     * Replaces any running checker with a new scheduler whose task logs onWebViewNotAlive along
     * with the delay and the extra text. The lifecycle methods and destroy2 forward host events to
     * whichever checker is current.
     */
    private void startLiveCheck(int delay, String extra){
        // Zero or negative delays, including DEFAULT_DELAY, start nothing and leave an existing
        // checker running.
        if (delay <= 0){
            return;
        }
        if (liveChecker != null){
            // The previous checker is destroyed, with no context at hand, before the field is
            // replaced, so only one checker is held at a time.
            liveChecker.destroy2(null);
            liveChecker = null;
        }
        liveChecker = DelayedTaskScheduler.newBuilder().setDelay(delay).setTask(new Runnable() {
            @Override
            public void run() {
                EventLogger.logEvent("onWebViewNotAlive", "VrWebviewActivity", String.valueOf(delay), extra);
            }
        }).build();
        liveChecker.start();
    }


    @Override
    public void onPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, boolean shouldShowRequestPermission) {
        // Only code 99 from /requestPermission is handled, and only the first result is read
        // because a single permission is requested.
        if (requestCode == 99) {
            // An empty result array counts as a denial, as does a first entry of
            // PERMISSION_DENIED.
            if ((grantResults != null && (grantResults.length == 0 || (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED)))) {
                if (shouldShowRequestPermission) {
                    // When the system advises showing a rationale, the handler shows the stored
                    // title and description, and the page gets '0' once it reports back, whatever
                    // status it passes.
                    permissionCallback.handleAction(permissionTitle, permissionDesc, new ActionCallback() {
                        @Override
                        public void onActionResult(int status) {
                            if (webView != null) {
                                webView.loadUrl("javascript:" + permissionCallbackName + "('0')");
                            }
                        }
                    });
                } else {
                    if (webView != null) {
                        webView.loadUrl("javascript:" + permissionCallbackName + "('0')");
                    }
                }
            } else if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (webView != null) {
                    webView.loadUrl("javascript:" + permissionCallbackName + "('1')");
                }
            } else {
                // A null result array or any first value other than granted or denied also answers
                // '0'.
                if (webView != null) {
                    webView.loadUrl("javascript:" + permissionCallbackName + "('0')");
                }
            }
        }
    }

    private void trace(String msg) {
    }

}
