/*
 * Hosts a WebView that loads VR pages and links page script to native handling. Script calls
 * arrive through a HybridBridge registered as "HybridBridgeLJ": JsBridgeHandler routes action URLs
 * and PageHost handles title bar, clipboard, image and callback requests. Nearly every action and
 * lifecycle event goes one of two ways. When VrSdk is initialized and an action listener is set,
 * it becomes a MessageDispatcher message; otherwise it goes to VrSdkManager's static modules.
 * Cookies for the page's domain are rebuilt before loadPage and onResume continue, and the page
 * loads only once that finishes. loadPage does not configure the WebView, so setUpWebView must run
 * first for the clients, user agent and bridge to be present.
 */
package com.cydetec.common.vr;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.TextView;
import com.cydetec.common.vr.bridge.HybridHost;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cydetec.common.vr.bridge.BridgeCallback;
import com.cydetec.common.vr.bridge.ButtonInfo;
import com.cydetec.common.vr.bridge.HybridBridge;
import com.cydetec.common.vr.bridge.MiniProgramBridge;
import com.cydetec.common.vr.bridge.ShareEntity;
import com.cydetec.common.vr.base.MessageDispatcher;
import com.cydetec.common.vr.base.VrSdkManager;
import com.cydetec.common.vr.base.VrSdk;
import com.cydetec.common.vr.bean.ClosePageConfigBean;
import com.cydetec.common.vr.bean.VRBackButtonClickDiglogDigEventBean;
import com.cydetec.common.vr.bean.VRDigEventBean;
import com.cydetec.common.vr.callback.WebExplainer;
import com.cydetec.common.vr.log.VrLogger;
import com.cydetec.common.vr.server.WebSocketManager;
import com.cydetec.common.vr.server.WebViewInProcessService;
import com.cydetec.common.vr.util.StaticDataHelper;
import com.cydetec.common.vr.util.ScreenUtil;
import com.cydetec.common.vr.util.DomainUtil;
import com.cydetec.common.vr.util.UrlBuilder;
import com.cydetec.common.vr.util.DeviceCompat;
import com.cydetec.common.vr.util.NetworkUtil;
import com.cydetec.common.vr.util.PermissionUtil;
import com.cydetec.common.vr.util.MemoryUtil;
import com.cydetec.common.vr.util.MessageUtil;
import com.cydetec.common.vr.view.ConfirmDialog;
import com.cydetec.common.vr.webview.VrWebView;
import com.cydetec.common.vr.webview.ProgressWebChromeClient;
import com.cydetec.common.vr.webview.UrlRouter;
import com.cydetec.common.vr.webview.VrWebViewClient;
import com.cydetec.common.vr.webview.VrActivityResultListener;
import com.calroto.vr.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A FrameLayout holding a single active WebView. It also serves as the WebExplainer action handler
 * (permission requests and the settings dialog) and as the activity-result listener, so the host
 * forwards those calls here.
 */
public final class VrView extends FrameLayout implements WebExplainer.ActionHandler, VrActivityResultListener {
    /**
     * isReloadExceeded turns true once reloadCount reaches 3, that is after the third
     * reinitialize; destroy resets the count to 0.
     */
    private static final int MAX_RELOAD_COUNT = 3;
    private static final String TAG = "VrView";
    /**
     * Both user-agent tags start with a space so that plain concatenation in setUpWebView keeps
     * the tokens separate.
     */
    private static final String REALSEE_UA_TAG = " realsee";
    private static final String SUPPORT_CACHE_UA_TAG = " supportCache";
    private static final String SCHEME_SEPARATOR = "://";
    public static final String VERSION_URL = SCHEME_SEPARATOR + "LJIMTrtcGetVersion";
    private static final String BLANK_URL = "about:blank";
    public static final String COOKIE_PATH_SUFFIX = "; path=/";
    private WebView webView;
    /**
     * Set only by loadPage from resolveLoadUrl. load, reload, reinitialize and in-page navigation
     * leave it unchanged, so onResume always re-syncs cookies for the URL last passed to loadPage.
     */
    private String currentUrl;
    private ProgressWebChromeClient chromeClient;
    /**
     * When true, the lifecycle methods return at once and requestPermissions answers without
     * showing any UI.
     */
    private boolean inSmallMode;
    /**
     * A non-null listener together with an initialized VrSdk selects the dispatcher branch
     * everywhere in this class. destroy sets it to null, so any later call falls back to
     * VrSdkManager.
     */
    private MessageDispatcher actionListener;
    /**
     * Set through setContext. getInnerContext prefers it over the view's own context, and
     * getActivity returns an Activity only when the chosen context is one.
     */
    private Context overrideContext;
    /**
     * Passed along with dispatched bridge messages so the dispatcher has a callback to answer
     * through.
     */
    private MessageDispatcher.MessageCallback handlerCallBack;
    /**
     * Filled by setLJClosePageCommand actions. onDestroy runs each entry through actionWithUrl and
     * then clears the set. Being a set, the same command registered twice runs once.
     */
    private Set<String> closePageCommands;
    /**
     * Filled by an LJVRBackButtonClickConfig action. The back key shows a confirm dialog only when
     * its text and both button labels are non-empty.
     */
    private ClosePageConfigBean closePageConfig;
    /**
     * Holds the events reported through the router's handleDigEvent when a back-dialog button is
     * pressed; either side may be null.
     */
    private VRBackButtonClickDiglogDigEventBean backButtonDigEvent;
    /**
     * Holds the last LJIMCreateRoom or LJIMJoinRoom URL. startRoomAction replays it, and onDestroy
     * sends a quit-room action when it is set and no close commands exist.
     */
    private String roomActionUrl;

    private VrViewCallback callback;

    /**
     * Holds the last /changeWebWindowState URL, so that a callback set later through setCallBack
     * still receives it.
     */
    private String pendingWindowStateUrl;
    /**
     * finishActivity and closeActivity remove any pending post of this runnable before finishing,
     * so a queued copy cannot finish the activity a second time.
     */
    private Runnable finishAction = new Runnable() {
        @Override
        public void run() {
            finishActivity();
        }
    };
    /**
     * Kept in a field so that the object registered with addJavascriptInterface lives as long as
     * this view.
     */
    private HybridBridge jsBridge;
    private StaticDataHelper.StaticData staticData;
    /**
     * Incremented by reinitialize and appended to the user agent as reload_N, which makes each
     * rebuilt WebView's session id distinct.
     */
    private int reloadCount = 0;


    /**
     * Receives the calls that page script makes through HybridBridge. Navigation and close calls
     * go to this view's own handling; share and static data go to the UrlRouter captured at
     * creation.
     */
    class JsBridgeHandler implements MiniProgramBridge {


        /**
         * Captured once in setUpWebView through getVrJsBridgeCallBack, so a later
         * setActionListener does not switch this handler to the other router.
         */
        private UrlRouter bridgeCallBack;

        private JsBridgeHandler(UrlRouter bridgeCallback) {
            this.bridgeCallBack = bridgeCallback;
        }

        /**
         * 获取静态数据信息
         **/
        @Override
        public String getStaticData2() {
            // Builds the static data from the router's source and replaces its network field with
            // the current network type. The result is serialized with Gson and returned to the
            // page as a JSON string.
            StaticDataHelper.StaticData data = StaticDataHelper.getStaticData(bridgeCallBack.getStaticDataSource());
            data.setNetwork(NetworkUtil.getNetworkType(getContext()));
            Gson gson = new GsonBuilder().create();
            String result = gson.toJson(data);
            VrLogger.d("vrview getStaticData");
            return result;
        }

        /**
         * 打开界面
         *
         * @param url 界面path
         **/
        @Override
        public void openUrl(String url) {
            // Takes the same path as close commands replayed in onDestroy, so the URL is parsed
            // and either consumed here or handed to the callback.
            actionWithUrl(url);
        }

        /**
         * 分享
         *
         * @param entity 分享内容
         **/
        @Override
        public void share(@Nullable ShareEntity entity) {
            // Prefers the inner context and falls back to the activity; nothing is shared when
            // both are null.
            Context context = getInnerContext();
            if (context == null) {
                context = getActivity();
            }
            if (context != null) {
                // An entity without SMS text gets one built by UrlBuilder from the entity and the
                // current scheme. An entity that already has SMS text is tied to this view through
                // setView instead. A null entity shares nothing.
                if (entity != null && TextUtils.isEmpty(entity.getSmsContent())) {
                    entity.setSmsContent(new UrlBuilder(getActivity()).build(entity, scheme()));
                    bridgeCallBack.share(context, entity);
                } else {
                    if (entity != null) {
                        entity.setView(VrView.this);
                        bridgeCallBack.share(context, entity);
                    }
                }
            }
        }

        @Override
        public ButtonInfo createCard(@NonNull String button) {
            return null;
        }

        @Override
        public void dismiss(String url) {

        }

        @Override
        public void close(String url) {
            // Records the close event, sends message 200036 in dispatcher mode, and then finishes
            // the activity. The url argument is ignored.
            WebSocketManager.getInstance().recordWebViewEvent(2, "chaclose");
            if (VrSdk.isInitialized() && actionListener != null) {
                actionListener.copyMessage(MessageUtil.obtainMessage(200036));
            }
            closeActivity();
        }

        /**
         * jsbridge 回调
         *
         * @param actionUrl 调用路径
         * @param callback  回调的方法名
         */
        @Override
        public void invokeAction(String actionUrl, String callback) {
            // Routing order: report the call, tell the callback, answer /getAppId or /getExtData,
            // then try the vrExplain host. After that the call is offered to the generic handler,
            // then the vrIM and common hosts, and finally the catch-all. A call is stopped at the
            // first step that returns.
            VrLogger.d(
                    "callAndBackInNative actionUrl = %s functionName = %s callback = %s",
                    actionUrl, callback, VrView.this.callback);

            Uri uri = Uri.parse(actionUrl);
            // Every call is reported first, as message 200003 in dispatcher mode or through the
            // event dispatcher otherwise. The report is skipped only when webView is null.
            if (VrView.this.webView != null) {
                if (VrSdk.isInitialized() && actionListener != null) {
                    Message message = MessageUtil.obtainMessage(200003);
                    Bundle dataTmp = new Bundle();
                    dataTmp.putString("path", uri.getPath());
                    dataTmp.putString("errmsg", "");
                    dataTmp.putString("url", actionUrl);
                    dataTmp.putString("getUrl", webView.getUrl());
                    message.setData(dataTmp);
                    actionListener.dispatch(message, null);
                } else {
                    VrSdkManager.getEventDispatcher().reportEvent(uri.getPath(), "", actionUrl, webView.getUrl());
                }
            }

            // The host callback sees every bridge call before any scheme filtering, including
            // calls that are later ignored.
            if (VrView.this.callback != null) {
                VrView.this.callback.onJsCall(uri, callback);
            }

            // Only URLs with a scheme starting with "cydetec" or accepted by isVrScheme are routed
            // further; anything else ends after being reported.
            if ((uri.getScheme() != null && uri.getScheme().startsWith("cydetec")) || isVrScheme(uri)) {
                //获取appid
                if (TextUtils.equals("/getAppId", uri.getPath())) {
                    callJavascript(callback, VrSdkManager.getAppId());
                    return;
                }
                //获取外部数据
                if (TextUtils.equals("/getExtData", uri.getPath())) {
                    // Like /getAppId, this path is answered at once by calling the page's named
                    // callback with the value.
                    callJavascript(callback, VrSdkManager.getCallbackHolder().getExtData());
                    return;
                }
                //vr讲解
                if (TextUtils.equals("vrExplain", uri.getHost())) {
                    if (VrSdk.isInitialized() && actionListener != null) {
                        Message message = MessageUtil.buildMessage(200005, actionUrl);
                        final Bundle dataTmp = message.getData();
                        dataTmp.putString("callback", callback);
                        dataTmp.putString("url", webView.getUrl());
                        message.setData(dataTmp);
                        actionListener.dispatch(message, handlerCallBack);
                        return;
                    } else if (VrSdkManager.getModuleA() != null) {
                        VrSdkManager.getModuleA().handleWebViewUrl(getActivity(), webView, actionUrl, callback, VrView.this);
                        return;
                    }
                }
                // Every matching call that gets this far, including vrIM and common ones, is
                // offered here first. It stops only when message 200028's reply, or module B's
                // return value, is true.
                if (VrSdk.isInitialized() && actionListener != null) {
                    Message message = MessageUtil.buildMessage(200028, actionUrl);
                    final Bundle dataTmp = message.getData();
                    dataTmp.putString("callback", callback);
                    dataTmp.putString("url", webView.getUrl());
                    message.setData(dataTmp);
                    // MessageUtil.getBooleanValue turns the dispatcher's reply into a handled
                    // flag. False lets the host-specific branches below try the call.
                    if (MessageUtil.getBooleanValue(actionListener.dispatch(message, handlerCallBack))) {
                        return;
                    }
                } else if (VrSdkManager.getModuleB() != null) {
                    if (VrSdkManager.getModuleB().handleWebViewUrl(getActivity(), webView, actionUrl, callback, VrView.this)) {
                        return;
                    }
                }
                //vr IM
                if (TextUtils.equals("vrIM", uri.getHost())) {
                    if (VrSdk.isInitialized() && actionListener != null) {
                        Message message = MessageUtil.buildMessage(200008, actionUrl);
                        final Bundle dataTmp = message.getData();
                        dataTmp.putString("callback", callback);
                        dataTmp.putString("url", webView.getUrl());
                        message.setData(dataTmp);
                        actionListener.dispatch(message, handlerCallBack);
                        return;
                    } else if (VrSdkManager.getModuleC() != null) {
                        VrSdkManager.getModuleC().handleWebViewUrl(getActivity(), webView, actionUrl, callback, VrView.this);
                        return;
                    }
                }
                if (TextUtils.equals("common", uri.getHost())) {
                    if (VrSdk.isInitialized() && actionListener != null) {
                        Message message = MessageUtil.buildMessage(200029, actionUrl);
                        final Bundle dataTmp = message.getData();
                        dataTmp.putString("callback", callback);
                        dataTmp.putString("url", webView.getUrl());
                        message.setData(dataTmp);
                        actionListener.dispatch(message, handlerCallBack);
                        return;
                    } else if (VrSdkManager.getModuleD() != null) {
                        VrSdkManager.getModuleD().handleWebViewUrl(getActivity(), webView, actionUrl, callback, VrView.this);
                        return;
                    }
                }
                // Catch-all for matching calls no branch took. In dispatcher mode it always sends
                // 200030 and returns; in fallback mode the core module's return value decides.
                if (VrSdk.isInitialized() && actionListener != null) {
                    Message message = MessageUtil.buildMessage(200030, actionUrl);
                    final Bundle dataTmp = message.getData();
                    dataTmp.putString("callback", callback);
                    dataTmp.putString("url", webView.getUrl());
                    message.setData(dataTmp);
                    actionListener.dispatch(message, handlerCallBack);
                    return;
                } else if (VrSdkManager.getCoreModule() != null) {
                    if (VrSdkManager.getCoreModule().handleWebViewUrl(getActivity(), webView, actionUrl, callback, VrView.this)) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * The WebView is created at construction, but it has no clients, settings or bridge until
     * setUpWebView runs.
     */
    public VrView(@NonNull Context context) {
        super(context);
        init(true);
    }

    public VrView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(true);
    }


    public boolean isReloadExceeded() {
        return reloadCount >= MAX_RELOAD_COUNT;
    }

    /**
     * The device workaround is applied only on first creation (reinitialize passes false), on
     * Android P or later, when DeviceCompat reports the device as not compatible. Each call adds a
     * new VrWebView filling the frame, and the field then points to the newest one.
     */
    private void init(boolean needCreateWebView) {
        if (needCreateWebView && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !DeviceCompat.isCompatible()) {
            VrSdk.applyDeviceWorkaround();
        }
        webView = new VrWebView(getInnerContext());
        addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

    }

    /**
     * Chooses the router by the same mode test used throughout: VrSdk's router in dispatcher mode,
     * VrSdkManager's otherwise.
     */
    private UrlRouter getVrJsBridgeCallBack() {
        if (VrSdk.isInitialized() && actionListener != null) {
            return VrSdk.getVrJsBridgeCallBack();
        }
        return VrSdkManager.getVrJsBridgeCallBack();
    }


    /**
     * 设置监听
     *
     * @param vrViewCallback 监听
     */
    public void setCallBack(@Nullable VrViewCallback vrViewCallback) {
        // If a window-state URL arrived before any callback existed, the new callback receives it
        // immediately, along with the current router.
        VrLogger.d("setCallBack callback = %s", vrViewCallback);
        this.callback = vrViewCallback;
        if (!TextUtils.isEmpty(pendingWindowStateUrl) && callback != null) {
            callback.onJsBridgeAttached(pendingWindowStateUrl, getVrJsBridgeCallBack());

        }
    }

    /**
     * 设置是否处于小屏模式
     */
    public void setInSmallMode(boolean inSmallMode) {
        // Sends message 200035 with the new value in dispatcher mode. In a debug build, entering
        // small mode also installs a crash handler on the calling thread. The handler shows the
        // stack trace as a toast from a new thread, waits 4 seconds, and then kills the process.
        this.inSmallMode = inSmallMode;
        if (VrSdk.isInitialized() && actionListener != null) {
            actionListener.copyMessage(MessageUtil.buildMessage(200035, inSmallMode));
        }
        if (inSmallMode && VrSdkManager.isDebug()) {
            Thread.currentThread().setUncaughtExceptionHandler(
                    new Thread.UncaughtExceptionHandler() {
                        @Override
                        public void uncaughtException(Thread thread, final Throwable e) {
                            new Thread() {
                                @Override
                                public void run() {
                                    // The toast thread needs its own Looper, because Toast cannot
                                    // be shown from a thread that has none.
                                    Looper.prepare();
                                    Toast.makeText(getInnerContext(), Log.getStackTraceString(e), Toast.LENGTH_LONG).show();
                                    Looper.loop();
                                }
                            }.start();
                            try {
                                // The crashing thread waits so the toast can appear before
                                // killProcess ends the app.
                                Thread.sleep(4000);
                            } catch (InterruptedException e1) {
                                Log.e("info", "Error : ", e1);
                            }
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(10);
                        }
                    });
        }
    }

    /**
     * 获取是否处于小屏模式
     */
    public boolean isInSmallMode() {
        return inSmallMode;
    }

    /**
     * Installs the page clients and settings, builds the user agent and session id, and registers
     * the script bridge. reinitialize calls it again for each new WebView.
     */
    public void setUpWebView() {

        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        webView.setWebViewClient(new VrWebViewClient(this) {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The WebView is made visible at each page start and hidden again in
                // onPageFinished if that load failed, so a failed page is not left showing.
                webView.setVisibility(View.VISIBLE);
                if (callback != null) {
                    callback.onPageStarted2(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!isLoadSuccess()) {
                    webView.setVisibility(View.GONE);
                }
                if (callback != null) {
                    callback.onPageFinished2(url, isLoadSuccess());
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

            }

        });
        webView.setWebChromeClient(createChromeClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        // Pages cannot read local files through file URLs, either directly or from other file
        // URLs.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        // The mixed-content mode and third-party cookie APIs exist only from Lollipop, hence the
        // version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }

        // On API 11 to 16 the WebView registers these script interfaces by default, so they are
        // removed here. Failures are only logged.
        if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT < 17) {
            try {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            } catch (Throwable t) {
                VrLogger.d(t, "setUpWebView ");
            }
        }
        if (VrSdkManager.isDebug() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Example: the router's base agent "A" becomes "A supportCache" plus REALSEE_UA_TAG, then
        // "(memory,1080*1920) vrrtc-1", then " multiprocess" in dispatcher mode. The agent is
        // reported as message 200018, or stored through setHtmlUrl in fallback mode.
        if (getVrJsBridgeCallBack() != null) {
            String userAgent = getVrJsBridgeCallBack().getUserAgent(webSettings);
            userAgent += SUPPORT_CACHE_UA_TAG + REALSEE_UA_TAG + getExtendDeviceInfor();
            userAgent += " vrrtc-1";

            if (VrSdk.isInitialized() && actionListener != null) {
                userAgent += " multiprocess";
                actionListener.copyMessage(MessageUtil.buildMessage(200018, userAgent));
            } else {
                // 记录 UA
                VrSdkManager.setHtmlUrl(userAgent);
            }

            // 注意 下面session_id 一起保存 保存sessionId
            userAgent += (" reload_" + reloadCount);
            // The session id is the full agent, including " reload_N", so every reinitialize
            // yields a different session id.
            VrSdk.setSessionId(userAgent);

            webSettings.setUserAgentString(userAgent);
            getVrJsBridgeCallBack().attachWebView(webView);
        }
        BridgeCallback callback = createJsBridge();
        VrLogger.d("jsbridge to add bridge");
        if (callback == null) {
            //不启用js回调
            return;
        }

        // The anonymous subclass's instance initializer attaches PageHost before the bridge is
        // exposed to script under the name that releaseWebView later removes.
        jsBridge = new HybridBridge(callback) {
            {
                setHost(new PageHost());
            }
        };
        webView.addJavascriptInterface(jsBridge, "HybridBridgeLJ");
        VrLogger.d("jsbridge add success %s", jsBridge);
    }

    public String resolveLoadUrl(@NonNull String url, String params) {
        if (TextUtils.isEmpty(url)) {
            if (TextUtils.isEmpty(params)) {
                return null;
            } else {
                if (params.startsWith("http")) {
                    return normalizeUrl(params);
                } else {
                    Uri uri = Uri.parse(params);
                    String htmlString = uri.getQueryParameter("htmlurlstring");
                    if (!TextUtils.isEmpty(htmlString)) {
                        if (htmlString.startsWith("http")) {
                            return normalizeUrl(htmlString);
                        } else {
                            return htmlString;
                        }
                    } else {
                        return null;
                    }
                }
            }
        }
        if (url.startsWith("http")) {
            return normalizeUrl(url);
        } else {
            Uri uri = Uri.parse(url);
            String htmlString = uri.getQueryParameter("htmlurlstring");
            if (!TextUtils.isEmpty(htmlString)) {
                if (htmlString.startsWith("http")) {
                    return normalizeUrl(htmlString);
                } else {
                    return htmlString;
                }
            } else {
                return null;
            }
        }


    }

    /**
     * Round-trips the URL through Uri.Builder and returns the re-serialized string.
     */
    private String normalizeUrl(String url) {
        Uri uri = Uri.parse(url);
        return uri.buildUpon().build().toString();
    }

    /**
     * Picks the scheme source by the same mode test as getVrJsBridgeCallBack.
     */
    private String scheme() {
        if (VrSdk.isInitialized() && actionListener != null) {
            return VrSdk.scheme();
        } else {
            return VrSdkManager.scheme();
        }
    }


    /**
     * Wraps the inflated progress layout in a ProgressWebChromeClient and keeps the client in
     * chromeClient. Progress, loading state and file-chooser requests are forwarded to the host
     * callback when one is set.
     */
    private WebChromeClient createChromeClient() {
        View progress = LayoutInflater.from(getInnerContext()).inflate(R.layout.cl_progresslayout_loading, null);
        chromeClient = new ProgressWebChromeClient(progress, webView) {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (callback != null) {
                    callback.onProgress(newProgress);
                }
            }

            public void onOpenFileChooser(android.webkit.ValueCallback<Uri> valueCallback) {
                if (callback != null) {
                    callback.onOpenFileChooser(valueCallback);
                }
            }

            public void onOpenFileChooserAcceptType(android.webkit.ValueCallback valueCallback, String acceptType) {
                if (callback != null) {
                    callback.onOpenFileChooserAcceptType(valueCallback, acceptType);
                }
            }

            public void onOpenFileChooserCapture(android.webkit.ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                if (callback != null) {
                    callback.onOpenFileChooserCapture(valueCallback, acceptType, capture);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, android.webkit.ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                if (callback != null) {
                    return callback.onShowFileChooser(webView, filePathCallback, fileChooserParams);
                }
                // With no host callback, false tells the WebView that no file chooser was shown.
                return false;
            }
        };
        chromeClient.setProgressListener(new ProgressWebChromeClient.ChromeProgressListener() {
            @Override
            public void onLoadingStateChanged(boolean isLoading) {
                if (callback != null) {
                    callback.onLoadingStateChanged(isLoading);
                }
            }
        });
        return chromeClient;
    }

    private BridgeCallback createJsBridge() {
        return new JsBridgeHandler(getVrJsBridgeCallBack());
    }

    /**
     * Produces "(memory,width*height)". Example: a formatted memory string "4G" on a 1080 by 2340
     * screen gives "(4G,1080*2340)".
     */
    private String getExtendDeviceInfor() {
        StringBuffer sb = new StringBuffer();
        sb.append("(").append(MemoryUtil.formatTotalMemory(getActivity())).append(",").append(ScreenUtil.getScreenWidth(getActivity())).append("*").append(ScreenUtil.getScreenHeight(getActivity())).append(")");
        return sb.toString();
    }

    @Override
    public void requestPermissions(final String[] permissions, final int requestCode) {
        Activity activity = null;
        Context context=getInnerContext();
        if (context instanceof Activity) {
            activity=(Activity) context;
        }
        if (isInSmallMode()) {
            notifyPermissionResult(requestCode, permissions, Arrays.asList(permissions), false);
            return;
        }
        if (activity == null || activity.isFinishing() || permissions == null || permissions.length == 0) {
            return;
        }
        PermissionUtil.createRequest((FragmentActivity) activity)
                .setPermissions(permissions)
                .setResultCallback(new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onResult(List<String> grants, List<String> denies) {
                        // Only the first denied permission is checked for permanent denial, and
                        // that flag is reported for the whole request.
                        boolean isAlwaysDeny = false;
                        if (denies != null && denies.size() > 0) {
                            isAlwaysDeny = PermissionUtil.isPermissionPermanentlyDenied(getActivity(), denies.get(0));
                        }
                        notifyPermissionResult(requestCode, permissions, grants, isAlwaysDeny);
                    }
                })
                .begin();
    }

    @Override
    public void handleAction(String title, String message, final WebExplainer.ActionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (getActivity() == null || !isAttachedToWindow()) {
                return;
            }
        } else {
            if (getActivity() == null) {
                return;
            }
        }
        ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(getActivity());
        // Title and message rows are shown only when their text is non-empty.
        boolean showTitle = false;
        if (!TextUtils.isEmpty(title)) {
            showTitle = true;
        }
        boolean showMsg = false;
        if (!TextUtils.isEmpty(message)) {
            showMsg = true;
        }
        builder.setTitle(title)
                .setShowTitle(showTitle)
                .setMessage(message)
                .setShowMessage(showMsg)
                .setPositiveButton(getContext().getString(R.string.cl_permission_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (callback != null) {
                                    callback.onActionResult(1);
                                }
                            }
                        })
                .setNegativeButton(getContext().getString(R.string.cl_permission_set),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PermissionUtil.openAppSettingsForResult(getActivity(), 100);
                                dialog.dismiss();
                                if (callback != null) {
                                    callback.onActionResult(0);
                                }
                            }
                        })
                .setCancelable(false)
                .create()
                .show();
    }

    private void notifyPermissionResult(int requestCode,
                                        @NonNull String[] permissions, List<String> grants, boolean isAlwaysDeny) {
        // Results line up with permissions: 0 when the permission appears in grants, otherwise -1.
        // Example: permissions [CAMERA, RECORD_AUDIO] with grants [RECORD_AUDIO] give [-1, 0].
        final int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            results[i] = -1;
            for (String grant : grants) {
                if (TextUtils.equals(permission, grant)) {
                    results[i] = 0;
                    break;
                }
            }
        }
        // Dispatcher mode sends message 200019 carrying the request code, permissions, results and
        // the permanent-deny flag; fallback mode hands the same values to VrSdkManager.
        if (VrSdk.isInitialized() && actionListener != null) {
            final Message message = MessageUtil.obtainMessage(200019);
            Bundle bundle = new Bundle();
            bundle.putInt("requestCode", requestCode);
            bundle.putStringArray("permissions", permissions);
            bundle.putIntArray("grantResults", results);
            bundle.putBoolean("isAlwaysDeny", isAlwaysDeny);
            message.setData(bundle);
            actionListener.copyMessage(message);
        } else {
            VrSdkManager.dispatchPermissionResult(requestCode, permissions, results, isAlwaysDeny);
        }
    }


    /**
     * 加载url
     */
    public void loadPage(@NonNull String url, String params) {
        // The URL is resolved first, and the load runs inside the cookie-sync callback, which may
        // fire later on Lollipop and above. The load happens whether the sync reports true or
        // false. Any thrown error is only printed.
        currentUrl = resolveLoadUrl(url, params);
        VrLogger.d("load url = %s htmlString = %s", url, params);
        try {
            syncCookies(currentUrl, new ValueCallback() {
                @Override
                public void onReceiveValue(Object value) {
                    onSyncDone((Boolean) value);
                }

                public void onSyncDone(Boolean value) {
                    webView.loadUrl(currentUrl);
                }
            });


        } catch (Throwable ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Chooses the static data source by the same mode test as the router.
     */
    private StaticDataHelper.StaticData getStaticData() {
        if (VrSdk.isInitialized() && actionListener != null) {
            return VrSdk.getStaticData();
        } else {
            return VrSdkManager.getStaticData();
        }
    }

    /**
     * Builds token, app id and channel cookies and sets them on "." plus the URL's cookie domain,
     * so subdomains receive them too. Example: domain "example.com" gives ".example.com". With no
     * domain, nothing is set and the callback gets false. On Lollipop and above, every stored
     * cookie is removed first, and the callback receives the removal result after the new cookies
     * are set.
     */
    private void syncCookies(String url, ValueCallback<Boolean> valueCallback) {
        CookieSyncManager.createInstance(getInnerContext());
        final CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // In the VR process the static data comes from the page's host once its service is bound.
        String accessToken = getStaticData() != null ? getStaticData().getAccessToken() : "";
        ArrayList<String> cookies = new ArrayList<>();
        cookies.add("cydetec_token=" + accessToken);
        cookies.add("vrsdk_app_id=" + VrSdkManager.getAppId());
        cookies.add("app_secret=" + VrSdkManager.getChannel());
        final String domain = DomainUtil.getCookieDomain(url);
        if (TextUtils.isEmpty(domain)) {
            if (valueCallback != null) {
                valueCallback.onReceiveValue(false);
            }
            return;
        }
        VrLogger.d("cookie domain %s", domain);
        final String cookieDomain = "." + domain;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setCookies(cookies, cookieManager, cookieDomain);
            if (valueCallback != null) {
                valueCallback.onReceiveValue(true);
            }
        } else {
            // 同步之前先清理历史
            cookieManager.removeAllCookies(new ValueCallback() {
                @Override
                public void onReceiveValue(Object value) {
                    onSyncDone((Boolean) value);
                }

                public void onSyncDone(Boolean value) {
                    setCookies(cookies, cookieManager, cookieDomain);
                    if (valueCallback != null) {
                        valueCallback.onReceiveValue(value);
                    }
                }
            });
        }
    }


    /**
     * Host-side listener for page progress, loading state, file choosers, bridge calls and action
     * URLs. Any method is skipped while no callback is set.
     */
    public interface VrViewCallback {
        void onPageStarted2(String url);

        void onPageFinished2(String url, boolean loadSuccess);

        void onJsCall(Uri uri, String callback);

        void onProgress(int progress);

        void onLoadingStateChanged(boolean isLoading);

        void onOpenFileChooser(android.webkit.ValueCallback<Uri> valueCallback);

        void onOpenFileChooserAcceptType(android.webkit.ValueCallback valueCallback, String acceptType);

        void onOpenFileChooserCapture(android.webkit.ValueCallback<Uri> valueCallback, String acceptType, String capture);

        boolean onShowFileChooser(WebView webView, android.webkit.ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

        /**
         * Receives each action URL that actionWithUrl does not consume, together with a pending
         * window-state URL replayed by setCallBack.
         */
        void onJsBridgeAttached(String windowState, UrlRouter vrJsBridgeCallBack);
    }

    /**
     * Adds the router's extra cookie string when present, always taken from VrSdkManager whatever
     * the mode. It then flushes, or uses CookieSyncManager.sync before Lollipop, so the cookies
     * are stored before the page request.
     */
    private void setCookies(ArrayList<String> cookies, CookieManager cookieManager, String cookieDomain) {
        if (cookies.size() > 0) {
            for (String cookie : cookies) {
                cookieManager.setCookie(cookieDomain, cookie);
            }
        }
        UrlRouter vrJsBridgeCallBack = VrSdkManager.getVrJsBridgeCallBack();
        if (vrJsBridgeCallBack != null && vrJsBridgeCallBack.getCookieString() != null) {
            cookieManager.setCookie(cookieDomain, vrJsBridgeCallBack.getCookieString());
        }
        VrLogger.d("cookie set for %s", cookieDomain);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }


    /**
     * Like the other lifecycle methods, does nothing in small mode, sends its own message code in
     * dispatcher mode, and otherwise calls the matching VrSdkManager method.
     */
    public void onDestroyView() {
        if (isInSmallMode()) {
            // 静默状态下不处理
            return;
        }
        if (VrSdk.isInitialized() && actionListener != null) {
            actionListener.copyMessage(MessageUtil.obtainMessage(200020));
        } else {
            VrSdkManager.onDestroyView();
        }
    }

    /**
     * 询问WebView是否需要后退历史
     *
     * @return true表示需要后退，否则不需要
     */
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    /**
     * 使Webview后退一页
     */
    public void goBack() {
        webView.goBack();
    }

    /**
     * 使Webview刷新Url
     */
    public void reload() {
        // Reloads the WebView's current URL directly, without a cookie sync, and leaves currentUrl
        // unchanged.
        webView.loadUrl(webView.getUrl());
    }

    /**
     * Sends 200021 in dispatcher mode or calls VrSdkManager.onStart; skipped in small mode.
     */
    public void onStart() {
        if (isInSmallMode()) {
            // 静默状态下不处理
            return;
        }
        if (VrSdk.isInitialized() && actionListener != null) {
            actionListener.copyMessage(MessageUtil.obtainMessage(200021));
        } else {
            VrSdkManager.onStart();
        }
    }

    public void onStop() {
        if (isInSmallMode()) {
            // 静默状态下不处理
            return;
        }
        if (VrSdk.isInitialized() && actionListener != null) {
            actionListener.copyMessage(MessageUtil.obtainMessage(200022));
        } else {
            VrSdkManager.onStop();
        }
    }

    /**
     * Sends 200023 in dispatcher mode or calls VrSdkManager.onPause; skipped in small mode.
     */
    public void onPause() {
        if (isInSmallMode()) {
            return;
        }
        if (VrSdk.isInitialized() && actionListener != null) {
            actionListener.copyMessage(MessageUtil.obtainMessage(200023));
        } else {
            VrSdkManager.onPause();
        }
    }

    public void onResume() {
        if (isInSmallMode()) {
            // 静默状态下不处理
            return;
        }
        // Resume is forwarded only after the cookies for currentUrl are rebuilt. When the URL has
        // no cookie domain the callback still runs, with false, so the resume is never lost.
        syncCookies(currentUrl, new ValueCallback() {
            @Override
            public void onReceiveValue(Object value) {
                onSyncDone((Boolean) value);
            }

            public void onSyncDone(Boolean value) {
                if (VrSdk.isInitialized() && actionListener != null) {
                    actionListener.copyMessage(MessageUtil.obtainMessage(200024));
                } else {
                    VrSdkManager.onResume();
                }
            }
        });
    }

    /**
     * Replays the registered close commands, or the quit-room action when a room URL exists, and
     * errors there are only printed. Without an Activity it just releases the WebView. Otherwise
     * it sends 200025, or calls VrSdkManager.notifyAttached, before destroy clears the listener.
     */
    public void onDestroy() {
        if (isInSmallMode()) {
            return;
        }
        try {
            if (closePageCommands != null && closePageCommands.size() > 0) {
                for (String cmd : closePageCommands) {
                    actionWithUrl(cmd);
                }
                closePageCommands.clear();
            } else if (!TextUtils.isEmpty(roomActionUrl)) {
                // Fixed quit-room action URL, used only when no close commands were registered.
                String url = "lianjiabeike://LJIMQuitRoom";
                actionWithUrl(url);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (getActivity() == null) {
            destroy();
            return;
        }
        if (VrSdk.isInitialized() && actionListener != null) {
            actionListener.copyMessage(MessageUtil.obtainMessage(200025));
        } else {
            VrSdkManager.notifyAttached(getActivity());
        }
        destroy();
    }

    /**
     * Creates and configures a fresh WebView, with the new count in its user agent, and loads url
     * directly. That load skips the cookie sync and leaves currentUrl unchanged.
     */
    public void reinitialize(String url) {
        reloadCount++;
        init(false);
        setUpWebView();
        load(url);
    }

    /**
     * Detaches the WebView from its parent before stopping and destroying it, disables script, and
     * removes the bridge interface by its registered name. Errors from removal or destroy are only
     * logged.
     */
    public void releaseWebView() {
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (null != parent) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();

            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            try {
                webView.removeJavascriptInterface("HybridBridgeLJ");
                webView.destroy();
            } catch (Throwable t) {
                VrLogger.d(t, "destroy ");
            }
        }
    }

    /**
     * Clearing actionListener sends every later call down the VrSdkManager path; reloadCount
     * starts again at 0.
     */
    public void destroy() {
        releaseWebView();
        actionListener = null;
        reloadCount = 0;
    }

    /**
     * Posted to the WebView's thread. The argument is quoted with JSONObject.quote so it reaches
     * the page as one string literal. Example: callback "cb" with param ab"c loads
     * javascript:cb("ab\"c"). A null param becomes the text "null"; an empty callback name does
     * nothing.
     */
    public void callJavascript(final String callback, final String param) {
        if (!TextUtils.isEmpty(callback)) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:" + callback + "(" + JSONObject.quote(String.valueOf(param)) + ")");
                }
            });
        }
    }

    /**
     * The WebView made in a constructor uses the view's own context, because setContext cannot
     * have run yet; only a reinitialize picks up an override.
     */
    Context getInnerContext() {
        return overrideContext == null ? getContext() : overrideContext;
    }

    private Activity getActivity() {
        Activity activity = null;
        Context context = getInnerContext();
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        return activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (VrSdk.isInitialized() && actionListener != null) {
            Message message = MessageUtil.obtainMessage(200026);
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putInt("requestCode", requestCode);
                bundle.putInt("resultCode", resultCode);
                bundle.putParcelable("data", data);
                message.setData(bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("requestCode", requestCode);
                bundle.putInt("resultCode", resultCode);
                message.setData(bundle);
            }
            actionListener.copyMessage(message);
        } else {
            VrSdkManager.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * forClose=1 pops the last entry of the shared history list, otherwise currentUrl is pushed.
     * The pop is limited to KitKat and above because JSONArray.remove starts at that API. The page
     * then finishes in every case.
     */
    public void handleHistoryAction(final String url, Uri uri) {
        String content = uri.getQueryParameter("url");
        // 删除最近数据,根据forClose参数是否删除最后一个
        String force = uri.getQueryParameter("forClose");
        if ("1".equals(force)) {
            if (VrSdkManager.getJsonList().length() > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                VrSdkManager.getJsonList().remove(VrSdkManager.getJsonList().length() - 1);
            }
        } else {
            VrSdkManager.getJsonList().put(getUrl());
        }
        if (!TextUtils.isEmpty(content)) {
            // Tests only VrSdk initialization, not the listener. It broadcasts the built URL under
            // key 200013, or opens the scene with the full action url through the event
            // dispatcher.
            if (VrSdk.isInitialized()) {
                final Intent intent = new Intent(WebViewInProcessService.ACTION);
                String tmpUrl = VrSdkManager.buildWebViewUrl(content);
                intent.putExtra("value", tmpUrl);
                intent.putExtra("forceClose", false);
                intent.putExtra("key", 200013);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            } else {
                VrSdkManager.getEventDispatcher().openScene(getActivity(), url);
            }
        }
        finishActivity();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with a non-empty history list rebuilds the last entry as a close-and-restart URL
        // with flag "1" and handles it as a history action. An empty last entry falls through to
        // the normal steps.
        if (keyCode == KeyEvent.KEYCODE_BACK && VrSdkManager.getJsonList() != null && VrSdkManager.getJsonList().length() > 0) {
            String historyUrl = VrSdkManager.getJsonList().optString(VrSdkManager.getJsonList().length() - 1);
            if (!TextUtils.isEmpty(historyUrl)) {
                final String url = VrSdkManager.buildCloseAndRestartUrl(historyUrl, "1");
                handleHistoryAction(url, Uri.parse(url));
                return true;
            }
        }
        // Every key is offered to the dispatcher as 200027. A true reply goes back in the WebView
        // when it can; if it cannot, handling continues below.
        if (VrSdk.isInitialized() && actionListener != null) {
            Message message = MessageUtil.obtainMessage(200027);
            Bundle bundle = new Bundle();
            bundle.putInt("keyCode", keyCode);
            bundle.putParcelable("event", event);
            message.setData(bundle);
            if (MessageUtil.getBooleanValue(actionListener.copyMessage(message))) {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
            }
        } else if (VrSdkManager.getModuleA() != null) {
            if (VrSdkManager.getModuleA().onKeyEvent(webView, keyCode, event)) {
                return true;
            }
        }
        // Without an Activity no dialog can be shown, so the key goes to the default handling.
        if (getActivity() == null) {
            return super.onKeyDown(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a config with text "Leave?", negative "Stay" and positive "Leave" makes
            // back show the dialog and consume the key, even when the WebView could go back.
            if (closePageConfig != null && !TextUtils.isEmpty(closePageConfig.negativeBtnText)
                    && !TextUtils.isEmpty(closePageConfig.positiveBtnText) && !TextUtils.isEmpty(closePageConfig.text)) {
                ConfirmDialog confirmDialog = new ConfirmDialog.ConfirmDialogBuilder(getActivity())
                        .setMessage(closePageConfig.text)
                        .setNegativeButton(closePageConfig.negativeBtnText,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        handleNegativeBackClick();
                                        dialog.dismiss();
                                    }
                                })
                        .setPositiveButton(closePageConfig.positiveBtnText,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The positive button reports its event, then closes the
                                        // activity.
                                        if (backButtonDigEvent != null && backButtonDigEvent.positive != null && getVrJsBridgeCallBack() != null) {
                                            getVrJsBridgeCallBack().handleDigEvent(backButtonDigEvent.positive);
                                        }
                                        dialog.dismiss();
                                        closeActivity();
                                    }
                                })
                        .setClickListener(
                                new DialogInterface.OnClickListener() {
                                    // The builder's general click listener also reports the
                                    // negative event, without dismissing here.
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        handleNegativeBackClick();
                                    }
                                })
                        .create();
                confirmDialog.show();
                return true;
            }
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Reports the negative back-dialog event only when it was configured and a router exists.
     */
    private void handleNegativeBackClick() {
        if (backButtonDigEvent != null && backButtonDigEvent.negative != null && getVrJsBridgeCallBack() != null) {
            getVrJsBridgeCallBack().handleDigEvent(backButtonDigEvent.negative);
        }
    }

    /**
     * Returns the same value as getCurrentUrl: the URL resolved by the last loadPage, not the page
     * shown now.
     */
    public String getUrl() {
        return currentUrl;
    }

    /**
     * Loads without a cookie sync and without updating currentUrl.
     */
    public void load(String url) {
        webView.loadUrl(url);
    }

    public WebView getWebView() {
        return webView;
    }


    /**
     * Small mode is cleared first, since the following methods return early in small mode. The
     * steps then run pause, stop, destroy-view and destroy in that order. Clearing small mode also
     * sends 200035 in dispatcher mode.
     */
    public void logout() {
        setInSmallMode(false);
        onPause();
        onStop();
        onDestroyView();
        onDestroy();
    }

    //---------------------- sdk 扩展功能start -------------------------

    public void setContext(Context context) {
        overrideContext = context;
    }

    /**
     * Replays the stored create or join room URL through actionWithUrl.
     */
    public void startRoomAction() {
        if (!TextUtils.isEmpty(roomActionUrl)) {
            actionWithUrl(roomActionUrl);
        }
    }

    /**
     * Switches every mode test in this class: with VrSdk initialized, a non-null listener selects
     * message dispatch.
     */
    public void setActionListener(MessageDispatcher actionListener) {
        this.actionListener = actionListener;
    }

    public MessageDispatcher getListener() {
        return actionListener;
    }

    public void setOnHandlerActionListenerCallBack(MessageDispatcher.MessageCallback callback) {
        this.handlerCallBack = callback;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    //---------------------- sdk 扩展功能end -------------------------

    private boolean isVrScheme(Uri uri) {
        // The scheme check uses VrSdk in dispatcher mode and VrSdkManager otherwise.
        if (VrSdk.isInitialized() && actionListener != null) {
            return VrSdk.isSchemeSupported(uri);
        } else {
            return VrSdkManager.isSchemeMatch(uri);
        }
    }

    /**
     * Finishes the host Activity when there is one; otherwise only clears the pending runnable.
     */
    public void finishActivity() {
        removeCallbacks(finishAction);
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Takes the same steps as finishActivity.
     */
    public void closeActivity() {
        removeCallbacks(finishAction);
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Steps in order. URLs without a scheme are ignored. Window-state and room URLs are recorded
     * and processing continues. Shock, close-command and back-config actions are consumed. Every
     * other URL goes to the host callback's onJsBridgeAttached.
     */
    private void actionWithUrl(String url) {
        VrLogger.d("actionWithUrl url = %s callback = %s", url, callback);
        Uri uri = Uri.parse(url);
        if (TextUtils.isEmpty(uri.getScheme())) {
            return;
        }
        if (uri.getScheme().startsWith("cydetec") || isVrScheme(uri))
            if ("/changeWebWindowState".equals(uri.getPath())) {
                pendingWindowStateUrl = url;
            }
        if ((uri.getScheme().startsWith("cydetec") || uri.getScheme().startsWith("beike")) || isVrScheme(uri)) {
            if (TextUtils.equals("LJIMCreateRoom", uri.getHost())) {
                roomActionUrl = url;
            }
            if (TextUtils.equals("LJIMJoinRoom", uri.getHost())) {
                roomActionUrl = url;

            }
        }
        // Example: common/shock?times=2 vibrates for 2000 ms. A missing or non-numeric times gives
        // 1000 ms. The action is consumed only when an Activity exists.
        if ((uri.getScheme().startsWith("cydetec") || isVrScheme(uri)) && TextUtils.equals("common", uri.getHost())) {
            if ("/shock".equals(uri.getPath()) && getActivity() != null) {
                String timeStr = uri.getQueryParameter("times");
                Long milliseconds;
                if (timeStr != null) {
                    try {
                        milliseconds = Long.valueOf(Long.valueOf(timeStr) * 1000);
                    } catch (NumberFormatException e) {
                        milliseconds = Long.valueOf(1000);
                    }
                } else {

                    milliseconds = Long.valueOf(1000);
                }
                Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(milliseconds);
                return;
            }
        }
        // Matched on host alone, whatever the scheme. The command query value is stored for
        // onDestroy.
        if (TextUtils.equals("setLJClosePageCommand", uri.getHost())) {
            String cmdValue = uri.getQueryParameter("command");
            Uri.parse(cmdValue);
            if (closePageCommands == null) {
                closePageCommands = new HashSet<>();
            }
            closePageCommands.add(cmdValue);
            return;
        }
        // Stores the dialog texts, then the optional negative and positive events. A missing
        // config text consumes the action with nothing changed; bad JSON is printed and skipped.
        if (TextUtils.equals("LJVRBackButtonClickConfig", uri.getHost())) {
            String classText = uri.getQueryParameter("closePageConfigText");
            if (TextUtils.isEmpty(classText)) {
                return;
            }
            try {
                JSONObject config = new JSONObject(classText);
                closePageConfig = new ClosePageConfigBean(config.optString("text"), config.optString("negativeBtnText"), config.optString("positiveBtnText"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String digEventText = uri.getQueryParameter("digText");
            if (TextUtils.isEmpty(digEventText)) {
                return;
            }
            try {
                JSONObject digEvent = new JSONObject(digEventText);
                backButtonDigEvent = new VRBackButtonClickDiglogDigEventBean(
                        VRDigEventBean.json2VRDigEventBean(digEvent.optString("negative")),
                        VRDigEventBean.json2VRDigEventBean(digEvent.optString("positive")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
        if (callback != null) {
            callback.onJsBridgeAttached(url, getVrJsBridgeCallBack());
        }
    }

    /**
     * What the page's JS object asks of the screen: the title bar (title, shown or hidden), the
     * clipboard, saving an image to the gallery, and answers to the page's callbacks.
     */
    private class PageHost implements HybridHost {

        @Override
        public void setPageTitle(String title, HybridBridge.ResultCallback resultCallback) {
            Activity activity = getActivity();
            View titleView = activity == null ? null : activity.findViewById(R.id.base_title_center_title);
            if (!(titleView instanceof TextView)) {
                resultCallback.onFailure();
                return;
            }
            ((TextView) titleView).setText(title);
            resultCallback.onSuccess();
        }

        @Override
        public void changeTitleBarStyle(String isShow, HybridBridge.ResultCallback resultCallback) {
            Activity activity = getActivity();
            View titleView = activity == null ? null : activity.findViewById(R.id.base_title_center_title);
            if (titleView == null || !(titleView.getParent() instanceof View)) {
                resultCallback.onFailure();
                return;
            }
            boolean show = "1".equals(isShow) || Boolean.parseBoolean(isShow);
            ((View) titleView.getParent()).setVisibility(show ? View.VISIBLE : View.GONE);
            resultCallback.onSuccess();
        }

        @Override
        public void copyString(String string, HybridBridge.ResultCallback resultCallback) {
            ClipboardManager clipboard = (ClipboardManager) getInnerContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null) {
                resultCallback.onFailure();
                return;
            }
            clipboard.setPrimaryClip(ClipData.newPlainText("vr", string));
            resultCallback.onSuccess();
        }

        @Override
        public void saveImageUrl(final String url, final HybridBridge.ResultCallback resultCallback) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    try {
                        java.io.InputStream in = new java.net.URL(url).openStream();
                        try {
                            bitmap = BitmapFactory.decodeStream(in);
                        } finally {
                            in.close();
                        }
                    } catch (Exception e) {
                        VrLogger.d(e, "saveImageUrl ");
                    }
                    saveToGallery(bitmap, resultCallback);
                }
            }, "vr-save-image").start();
        }

        @Override
        public void saveImage(String data, HybridBridge.ResultCallback resultCallback) {
            Bitmap bitmap = null;
            try {
                // a data URL or bare base64
                byte[] bytes = Base64.decode(data.substring(data.indexOf(',') + 1), Base64.DEFAULT);
                // Bytes that are not an image decode to null, which is later reported as failure.
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (IllegalArgumentException e) {
                VrLogger.d(e, "saveImage ");
            }
            saveToGallery(bitmap, resultCallback);
        }

        /**
         * Posted to the view's thread, so both result callbacks run there. The image is saved with
         * title "vr_" plus the current milliseconds. A null bitmap or a null insertImage result
         * reports failure.
         */
        private void saveToGallery(final Bitmap bitmap, final HybridBridge.ResultCallback resultCallback) {
            post(new Runnable() {
                @Override
                public void run() {
                    String saved = bitmap == null ? null : MediaStore.Images.Media.insertImage(
                            getInnerContext().getContentResolver(), bitmap, "vr_" + System.currentTimeMillis(), null);
                    if (saved != null) {
                        resultCallback.onSuccess();
                    } else {
                        resultCallback.onFailure();
                    }
                }
            });
        }

        @Override
        public void notifyCallback(String data, String callback) {
            // Answers a page callback through callJavascript, so the data reaches the named
            // function as one quoted string.
            callJavascript(callback, data);
        }

        @Override
        public void sendEvent(String name, String eventData) {
            // Events and errors take the same path: the function named by name is called with
            // eventData as its string argument.
            callJavascript(name, eventData);
        }

        @Override
        public void sendError(String name, String eventData) {
            callJavascript(name, eventData);
        }

        @Override
        public void setRightButtons(@Nullable List<ButtonInfo> rightButtons) {
            // the title bar has no right buttons
        }
    }

    /**
     * Returns the fixed version string "2".
     */
    private String getImVersion() {
        return "2";
    }

}
