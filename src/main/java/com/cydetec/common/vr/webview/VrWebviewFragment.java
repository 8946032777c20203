/*
 * Shows a VR web page inside a fragment. It builds a VrView, or takes over the VrView held by the
 * floating small window, and loads the URL from the fragment arguments. Until the page asks to
 * close it, a loading cover, a spinner or a cached intro video sits on top of the page. VrView
 * callbacks drive the failure layout, the file choosers and the JS bridge, and routeUrl sends each
 * bridge URL on by scheme, host and path. When the SDK is initialized and the attached context is
 * a MessageDispatcher, events go out as Messages through that listener; otherwise they go through
 * VrSdkManager's static dispatchers. The fields firstLoad, loadingClosed and videoLoading are
 * shared between the loading paths, so closeLoadingView waits for the intro video and then removes
 * the first-load cover.
 */
package com.cydetec.common.vr.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.transition.AutoTransition;
import android.transition.ChangeImageTransform;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cydetec.common.vr.VrView;
import com.cydetec.common.vr.base.MessageDispatcher;
import com.cydetec.common.vr.base.SdkConfigManager;
import com.cydetec.common.vr.base.VrSdk;
import com.cydetec.common.vr.base.VrSdkManager;
import com.cydetec.common.vr.bean.ClosePageConfigBean;
import com.cydetec.common.vr.cache.CacheManager;
import com.cydetec.common.vr.floatview.DebugService;
import com.cydetec.common.vr.floatview.VrFloatWindowManager;
import com.cydetec.common.vr.log.VrLogger;
import com.cydetec.common.vr.net.api.request.SdkConfigLoader;
import com.cydetec.common.vr.net.api.response.SdkConfig;
import com.cydetec.common.vr.server.WebSocketManager;
import com.cydetec.common.vr.util.ContextUtils;
import com.cydetec.common.vr.util.EventLogger;
import com.cydetec.common.vr.util.FadeAnimator;
import com.cydetec.common.vr.util.ImageHelper;
import com.cydetec.common.vr.util.MessageUtil;
import com.cydetec.common.vr.util.NetworkUtil;
import com.cydetec.common.vr.util.SharedPrefsUtil;
import com.cydetec.common.vr.util.ShakeDetector;
import com.cydetec.common.vr.util.StaticDataHelper;
import com.cydetec.common.vr.util.UrlUtils;
import com.cydetec.common.vr.util.VideoCacheManager;
import com.cydetec.common.vr.util.VideoDownloader;
import com.cydetec.common.vr.view.AbstractLoadingGroup;
import com.cydetec.common.vr.view.CircleLoadingGroup;
import com.cydetec.common.vr.view.HorizontalLoadingGroup;
import com.cydetec.common.vr.view.LoadingDialog;
import com.cydetec.common.vr.view.ProgressLayout;
import com.cydetec.common.vr.view.VideoLoadingView;
import com.calroto.vr.R;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

public class VrWebviewFragment extends Fragment implements MessageDispatcher.MessageCallback {

    public static final String TAG = "VrWebviewFragment";
    /**
     * Argument keys come in pairs. getArgumentString reads the first key of a pair and falls back
     * to the second when the first is missing or empty, for example COVER_URL and then
     * COVER_URL_CAMEL.
     */
    protected static final String KEY_URL = "key_url";
    protected static final String COVER_URL = "cover_url";
    protected static final String COVER_URL_CAMEL = "coverUrl";
    protected static final String LOGO_URL = "logo_url";
    protected static final String LOGO_URL_CAMEL = "logoUrl";
    protected static final String SHOW_DEFAULT_COVER = "show_default_cover";
    protected static final String HIDE_BOTTOM_LOGO = "hide_bottom_logo";

    /**
     * Argument compared with the string "true" in onViewCreated. Only in that case is the VrView
     * kept by the floating window taken over in place of the freshly inflated one.
     */
    public static final String FROM_SMALL = "from_small";

    /**
     * isNormalEnter compares the enter-type argument with 0, the value of ENTER_TYPE_NORMAL.
     */
    public static final int ENTER_TYPE_NORMAL = 0;
    public static final int ENTER_TYPE_SECOND = 1;
    public static final int ENTER_TYPE_THIRD = 2;

    private static final int STATUS_1 = 0x01;
    public static final int STATUS_2 = 0x02;
    private static final int STATUS_3 = 0x03;
    private static final int STATUS_4 = 0x04;
    private static final int STATUS_0 = 0x00;
    /**
     * Request code of the chooser started by openFileChooser. onActivityResult uses it to send
     * results to the pending WebView file callbacks instead of to VrView and the float window
     * manager. The chooser is started on the hosting activity, so this fragment sees the result
     * only if that activity passes it on.
     */
    private static final int REQUEST_CODE_FILE = 18110;

    /**
     * May be replaced in onViewCreated by the floating window's VrView, so code must read this
     * field each time rather than keep a reference to the inflated view.
     */
    private VrView vrView;
    /**
     * Holds the ProgressLayout used for the failed and no-network states.
     */
    protected FrameLayout stateLayout;
    private ProgressLayout progressLayout;
    /**
     * Stays true until closeLoadingView finishes the first-load teardown. It is saved as
     * "is_first" and restored in onCreate, so a recreated fragment does not replay the initial
     * cover.
     */
    private boolean firstLoad = true;
    private LinearLayout warnLayout;
    /**
     * 标题布局的标题文本
     */
    private TextView titleView;

    /**
     * The back handler in setupViews is attached only when this is false, and nothing in this
     * class assigns it.
     */
    private boolean showBackButton = true;


    private View powerByLayout;

    /**
     * Load URL resolved by VrView. tryPlayDecorationVideo builds its video cache key from this
     * URL's path segments.
     */
    private String url = "";

    private ViewGroup nativeContainer;
    /**
     * True when the COVER_URL_EXT argument is non-empty. It selects the horizontal loading group,
     * the cached intro video path and the fade-out of the cover.
     */
    private boolean isDecoration;
    private VideoLoadingView videoLoadingView;
    /**
     * True while the intro video animation runs. closeLoadingView returns early while it is set,
     * and the video's onEnd calls closeLoadingView again if loadingClosed was set in the meantime.
     */
    private boolean videoLoading;
    //是否已请求关闭 loading
    private boolean loadingClosed;

    /**
     * Set only when the attached context implements MessageDispatcher, and cleared in onDetach.
     * When it is non-null and VrSdk.isInitialized() is true, events go out as messages instead of
     * through the VrSdkManager fallbacks.
     */
    private MessageDispatcher listener;
    //用于统计页面时长
    private long startTime;
    //是否为 native 首次加载，随页面时长一起上报
    private boolean nativeFirstLoading;

    //true 竖屏 false 横屏
    private boolean portrait = true;
    /**
     * True only for the duration of the setRequestedOrientation call in setOrientationFromString.
     * Read through isSettingOrientation.
     */
    private boolean orientationChanging = false;
    private ImageView coverImage;
    /**
     * Screen rectangle taken from the launching intent. The cover transition starts from it; for
     * example, left 100, top 200, right 500, bottom 500 gives a 400 by 300 cover.
     */
    private Rect sourceBounds;
    private int coverWidth;
    private int coverHeight;
    /**
     * Single-URI callback from the older file-chooser variants. filePathCallbacks is the multi-URI
     * callback from onShowFileChooser. Each is set to null after its result has been delivered.
     */
    private ValueCallback<Uri> filePathCallback;

    private ValueCallback<Uri[]> filePathCallbacks;
    private ShakeDetector shakeDetector;
    /**
     * Progress dialog for pages that carry loadingType=2. It is created lazily in
     * showProgressDialog and set back to null whenever it is dismissed, so the next show builds a
     * new one.
     */
    private LoadingDialog loadingDialog;
    /**
     * Answered to the page as "1" or "0" for the hadGrowthAnimationPlayed bridge call. It is set
     * to true only when the cached intro video starts, and reset in the first layout pass.
     */
    private boolean growthAnimationPlayed;
    /**
     * Cover URL from COVER_URL or coverUrl, passed through UrlUtils.convert when
     * UrlUtils.needConvert says it is needed.
     */
    private String coverUrlResolved;
    private String coverUrlExt;
    protected static final String COVER_URL_EXT = "cover_url_ext";
    protected static final String SOURCE_TYPE = "enter_type";
    protected static final String ENTER_TYPE_KEY = "enterType";
    private ClosePageConfigBean closePageConfig;
    /**
     * Static, so every instance of this fragment shares it; onDetach clears it for all of them.
     * When it is non-empty, VrView is given the activity as its context.
     */
    private static String sSource;
    private Context innerContext;

    /**
     * Returns the context set through setInnerContext if there is one, otherwise the fragment's
     * own context, which is null while the fragment is detached. Layout inflation and lifecycle
     * reporting both go through this method.
     */
    public Context getInnerContext() {
        if (innerContext != null) {
            return innerContext;
        }
        return getContext();
    }

    public void setInnerContext(Context innerContext) {
        this.innerContext = innerContext;
    }

    /**
     * With a cached config whose code is 0 and that has a websocket section, the connection is
     * restarted on that endpoint when it is down or the access token has changed. A code-0 config
     * without a websocket section leaves things unchanged. Any other case fetches the config; on
     * success the access token is refreshed and the websocket connected, and fetch errors are
     * ignored.
     */
    private static void initKeepAliveConfig() {
        SdkConfig config = SdkConfigManager.getInstance().getConfig();
        VrLogger.log("initKeepLiveConfig ~" + config);
        if (config != null && config.getCode() == 0) {
            SdkConfig.DataBean data = config.getData();
            if (data != null && data.getWebsocket() != null) {
                if (!WebSocketManager.getInstance().isConnected() || VrSdk.hasAccessTokenChanged()) {
                    WebSocketManager.getInstance().stop();
                    WebSocketManager.getInstance().send(data.getWebsocket().getEndpoint());
                }
            }
        } else {
            // This is the WebSocketManager of the net.keep package, not the imported server one
            // used above.
            com.cydetec.common.vr.net.keep.WebSocketManager.getInstance().setSource(sSource);
            SdkConfigManager.getInstance().fetchConfig(new SdkConfigLoader.ResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    onConfigLoaded((SdkConfig) result);
                }

                public void onConfigLoaded(SdkConfig resultFromCache) {
                    VrSdk.refreshAccessToken();
                    VrSdk.connectWebsocket();
                }

                @Override
                public void onError(Throwable e) {

                }
            });
        }
    }

    /**
     * Records the event only when a context exists and ContextUtils reports it as available.
     * Callers pass 1 for onCreate, 4 for onStart and onResume, and 3 for onStop, onPause and
     * onDestroy.
     */
    private void reportLifecycle(int type, String behavior) {
        Context context = getInnerContext();
        if (context != null && ContextUtils.isAvailable(context)) {
            WebSocketManager.getInstance().recordWebViewEvent(type, behavior);
        }
    }

    @Override
    public void onAttach(Context context) {
        // onAttach runs before onCreate, so the listener is already known when onCreate sets
        // VrSdk's config-loaded flag.
        if (context instanceof MessageDispatcher) {
            listener = (MessageDispatcher) context;
        }
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        VrLogger.d("onCreateView ");
        // Inflates through the injected context when one is set, not through the fragment's own
        // context.
        return LayoutInflater.from(getInnerContext()).inflate(R.layout.cl_vr_webview_layout2, container, false);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Records the current orientation in portrait; any orientation other than portrait counts
        // as landscape.
        if (getResources() != null && getResources().getConfiguration() != null) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                this.portrait = true;
            } else {
                portrait = false;
            }
        }

        // A shake turns verbose logging on and keeps it on: both log preference flags are stored,
        // and VrLogger's forced debug and file logging are enabled. The toast appears only in SDK
        // debug mode; otherwise only a logcat line is written.
        shakeDetector = new ShakeDetector(getContext());
        shakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
            @Override
            public void onShake() {
                if (VrSdkManager.isDebug()) {
                    Toast.makeText(getContext(), "已开启 vr 日志", Toast.LENGTH_LONG).show();
                } else {
                    Log.d("vrlog", "已开启日志");
                }
                Log.d("vrbasa", "vrfragment shake");
                SharedPrefsUtil.put("sp_key_log_wtf", true);
                SharedPrefsUtil.put("sp_key_log_debug", true);
                VrLogger.setForceDebug(true);
                VrLogger.setFileLogEnabled(true);
            }
        });
        vrView = view.findViewById(R.id.vrView);
        vrView.setActionListener(listener);
        vrView.setOnHandlerActionListenerCallBack(this);
        vrView.setUpWebView();
        // Only the URL is resolved here. The page itself is loaded further down, either by
        // loadPage or by taking over the small-window view that has already loaded it.
        url = vrView.resolveLoadUrl(getArgumentString(KEY_URL, ""), getArgumentString("htmlUrlString", "htmlurlstring"));
        VrLogger.d("source %s activity = %s context =%s mainContext = %s", sSource, getActivity(), getContext(), getInnerContext());
        if (!TextUtils.isEmpty(sSource)) {
            vrView.setContext(getActivity());
        }
        // Looked up before setupViews because currentLoadingGroup and the loading teardown, which
        // run later from the layout listener, depend on these views.
        webViewContainer = view.findViewById(R.id.webView_container);
        circleLoading = view.findViewById(R.id.circleProgressGroup);
        horizontalLoading = view.findViewById(R.id.horizontalLoadingGroup);
        setupViews(view);

        VrView openedView = VrFloatWindowManager.getInstance().getVrView();
        // The float window manager is released in every case. When FROM_SMALL is not "true", its
        // VrView is simply dropped and a fresh page is loaded.
        VrFloatWindowManager.getInstance().release();
        if (openedView != null) {
            VrView smallWindowView = (VrView) openedView;
            String param = getArgumentString(FROM_SMALL, "false");
            if ("true".equals(param)) {
                //清除掉 listener
                MessageDispatcher messageDispatcher = smallWindowView.getListener();
                if (messageDispatcher != null) {
                    messageDispatcher.release();
                }
                smallWindowView.setContext(getContext());
                webViewContainer.setVisibility(View.VISIBLE);
                // Puts the adopted view into the inflated view's slot in the parent, with the same
                // layout params. This fragment's listeners are moved from the discarded view to
                // the adopted one. The page is already loaded, so the state layout is hidden and
                // updateLoadingState(true) only reruns the video autoplay script.
                final ViewGroup parent = (ViewGroup) vrView.getParent();
                parent.removeView(vrView);
                parent.addView(smallWindowView, vrView.getLayoutParams());
                vrView.setActionListener(null);
                vrView.setOnHandlerActionListenerCallBack(null);
                vrView = smallWindowView;
                vrView.setActionListener(listener);
                vrView.setOnHandlerActionListenerCallBack(VrWebviewFragment.this);
                vrView.setInSmallMode(false);
                hideStateLayout();
                updateLoadingState(true);
            } else {
                vrView.loadPage(getArgumentString(KEY_URL, ""), getArgumentString("htmlUrlString", "htmlurlstring"));
            }
        } else {
            vrView.loadPage(getArgumentString(KEY_URL, ""), getArgumentString("htmlUrlString", "htmlurlstring"));
        }
        VrLogger.d("onViewCreated ");
        // Set after loading has started, so page callbacks go to whichever VrView the field now
        // holds.
        vrView.setCallBack(new VrView.VrViewCallback() {
            @Override
            public void onPageStarted2(String url) {
                hideStateLayout();
                // A page URL carrying loadingType=2, such as ...?loadingType=2, opens the progress
                // dialog at 0. Later /loadProgress bridge calls move it forward.
                Uri uri = Uri.parse(url);
                String loadingType = uri.getQueryParameter("loadingType");
                if (TextUtils.equals(loadingType, "2")) {
                    showProgressDialog(loadingType);
                }
            }

            @Override
            public void onPageFinished2(String url, boolean success) {
                updateLoadingState(success);
            }

            @Override
            public void onOpenFileChooserAcceptType(ValueCallback callback, String acceptType) {
                // The older chooser variants all store the single-URI callback and open the same
                // chooser; the accept type and capture hints are not used.
                filePathCallback = callback;
                openFileChooser();
            }

            @Override
            public void onOpenFileChooser(ValueCallback<Uri> varl) {
                filePathCallback = varl;
                openFileChooser();
            }

            @Override
            public void onOpenFileChooserCapture(ValueCallback<Uri> varl, String acceptType, String capture) {
                filePathCallback = varl;
                openFileChooser();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true tells the WebView that this callback will be answered.
                // onActivityResult must later call it, passing null when the user cancels.
                filePathCallbacks = filePathCallback;
                openFileChooser();
                return true;
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onLoadingStateChanged(boolean loaded) {
                // true switches the activity to landscape, full screen, screen kept on and
                // low-profile system bars. false restores portrait, clears both window flags and
                // shows the bars again. getActivity() is used without a null check, so this
                // callback must only arrive while the fragment is attached.
                Activity activity = getActivity();
                if (loaded) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                    params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    activity.getWindow().setAttributes(params);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                    params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    params.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    activity.getWindow().setAttributes(params);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
            }

            @Override
            public void onJsCall(Uri uri, String callBack) {
                // Four bridge calls are answered through callJavascript with the given callback
                // name. Any other URI is ignored, and exceptions are only printed.
                if (uri == null) {
                    return;
                }
                try {
                    if ("/webviewMinimize".equals(uri.getPath())) {
                        minimizeWindow(callBack);
                        return;
                    }
                    // Matched as a substring of the whole URI rather than by path. No answer is
                    // sent without a callback name.
                    if (uri.toString().contains("hadGrowthAnimationPlayed")) {
                        if (!TextUtils.isEmpty(callBack)) {
                            String res = growthAnimationPlayed ? "1" : "0";
                            VrLogger.d("%s hadGrowthAnimationPlayed %s", VrLogger.videoCacheKey, res);
                            vrView.callJavascript(callBack, res);
                        }
                        return;
                    }
                    if ("/wsConnectionId".equals(uri.getPath())) {
                        String connectId = WebSocketManager.getInstance().getConnectionId();
                        vrView.callJavascript(callBack, connectId);
                        return;
                    }
                    // Matched by either path or host. A null or empty history list is answered
                    // with "[]", otherwise the list's JSON text is returned.
                    if (TextUtils.equals("/restartHistoryUrl", uri.getPath())
                            || TextUtils.equals("restartHistoryUrl", uri.getHost())) {
                        if (VrSdkManager.getJsonList() == null || VrSdkManager.getJsonList().length() == 0) {
                            vrView.callJavascript(callBack, "[]");
                        } else {
                            vrView.callJavascript(callBack, VrSdkManager.getJsonList().toString());
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onJsBridgeAttached(String url, UrlRouter urlRouter) {
                // Every URL passed on by the JS bridge goes to routeUrl together with the router
                // that VrView supplies.
                routeUrl(url, urlRouter);
            }
        });


    }

    private void hideStateLayout() {
        setStateVisibility(View.GONE);
    }

    /**
     * The second parameter is a second key, not a default value. Returns null when there are no
     * arguments or when both entries are missing or empty.
     */
    private String getArgumentString(String key, String keyLowCase) {
        Bundle bundle = getArguments();
        String result = null;
        if (bundle != null) {
            result = bundle.getString(key);
            if (TextUtils.isEmpty(result)) {
                result = bundle.getString(keyLowCase);
            }
        }
        return result;
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so a missing enter type gives the same result as
     * having no arguments.
     */
    private int getEnterType() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            return bundle.getInt(SOURCE_TYPE);
        }
        return 0;
    }

    private boolean isNormalEnter() {
        return getEnterType() == 0;
    }

    private boolean isCoverUrlExtEmpty() {
        return TextUtils.isEmpty(coverUrlExt);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets onCreate restore firstLoad after the fragment is recreated.
        outState.putBoolean("is_first", firstLoad);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            firstLoad = savedInstanceState.getBoolean("is_first");
        }
        //开启计时
        startTime = System.currentTimeMillis();
        // The listener was already set by onAttach at this point, so this flag records whether
        // messages will go through the host dispatcher.
        VrSdk.setConfigLoaded(VrSdk.isInitialized() && listener != null);
        reportLifecycle(1, "onCreate");
    }

    /**
     * The ProgressLayout is created in code with a white background and added to stateLayout. It
     * stays hidden until a load fails.
     */
    protected void setupViews(View rootView) {
        stateLayout = rootView.findViewById(R.id.state_layout);
        progressLayout = new ProgressLayout(getInnerContext());
        progressLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        progressLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
        stateLayout.addView(progressLayout);
        setStateVisibility(View.GONE);
        coverImage = rootView.findViewById(R.id.iv_cover);
        warnLayout = rootView.findViewById(R.id.warn_layout);

        titleView = rootView.findViewById(R.id.base_title_center_title);
        containerLayout = rootView.findViewById(R.id.container_layout);
        nativeContainer = rootView.findViewById(R.id.vr_native);
        videoLoadingView = rootView.findViewById(R.id.videoLoadingView);
        powerByLayout = rootView.findViewById(R.id.power_by_layout);
        coverUrlExt = getArguments() != null ? getArguments().getString(COVER_URL_EXT) : null;
        // A non-empty extension cover URL switches the page into decoration mode.
        isDecoration = !isCoverUrlExtEmpty();
        coverUrlResolved = getArgumentString(COVER_URL, COVER_URL_CAMEL);
        if (UrlUtils.needConvert(coverUrlResolved)) {
            coverUrlResolved = UrlUtils.convert(coverUrlResolved);
        }

        // Runs once, after the first layout pass. It records nativeContainer's size, which the
        // cover background, the cover transition and the progress dialog use as the full-screen
        // size. It then resets the loading flags and starts the loading UI. refreshLoadingState
        // reads the arguments without a null check, so the listener stays registered while there
        // are none.
        nativeContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (VrWebviewFragment.this.getArguments() == null) {
                    return;
                }
                nativeContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                viewWidth = nativeContainer.getWidth();
                viewHeight = nativeContainer.getHeight();
                vrView.resolveLoadUrl(getArgumentString(KEY_URL, ""), getArgumentString("htmlUrlString", "htmlurlstring"));
                VrLogger.d("%s showNativeVr = %S", "vr_cache", false);
                nativeFirstLoading = false;
                loadingClosed = false;
                videoLoading = false;
                growthAnimationPlayed = false;
                TextUtils.isEmpty(sSource);
                VrLogger.d("%s source = %s", "vr_cache", sSource);
                refreshLoadingState();

            }
        });

        // Back tap: goes back in web history first and finishes the activity only when there is no
        // history left.
        if (!showBackButton) {
            View backView = rootView.findViewById(R.id.base_title_left_container);
            if (backView != null) {
                backView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (vrView.canGoBack()) {
                            vrView.goBack();
                        } else {
                            finishActivity();
                        }
                    }
                });
            }
        }

    }

    /**
     * Refreshes the loading UI, then reports the exit either as message 200002 to the listener or
     * as onPause on the SDK event dispatcher.
     */
    private void exitPage() {
        refreshLoadingState();
        if (VrSdk.isInitialized() && listener != null) {
            Message message = MessageUtil.obtainMessage(200002);
            listener.dispatch(message, null);
        } else {
            VrSdkManager.getEventDispatcher().onPause();
        }
    }

    /**
     * Only GONE and VISIBLE are applied; any other value, such as INVISIBLE, is ignored.
     */
    private void setStateVisibility(int visibility) {
        if (stateLayout != null) {
            if (visibility == View.GONE || visibility == View.VISIBLE) {
                stateLayout.setVisibility(visibility);
            }
        }
    }

    /**
     * The flag means hide: true gives GONE and false gives VISIBLE. Callers pass the
     * HIDE_BOTTOM_LOGO argument.
     */
    private void setPowerByVisible(boolean visible) {
        if (powerByLayout != null) {
            powerByLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Chooses the first-load presentation. With SHOW_DEFAULT_COVER it shows the gradient and
     * spinner. Otherwise, with a cover URL, it plays the cached intro video or, if there is none,
     * the cover transition and spinner. With no cover URL it shows the gradient and spinner. After
     * the first load, only the no-cover case changes anything: the powered-by area and the web
     * view container.
     */
    private void refreshLoadingState() {
        updateLogo();
        nativeFirstLoading = false;
        if (nativeContainer != null) {
            nativeContainer.setVisibility(View.GONE);
        }
        boolean showDefaultCover = getArguments().getBoolean(SHOW_DEFAULT_COVER, false);
        boolean hideBottomLlogo = getArguments().getBoolean(HIDE_BOTTOM_LOGO, false);
        if (showDefaultCover && firstLoad) {
            setupCoverBackground();
            warnLayout.setVisibility(View.VISIBLE);
            AbstractLoadingGroup loadingDialog = currentLoadingGroup();
            loadingDialog.show();
            setPowerByVisible(hideBottomLlogo);
        } else if (!TextUtils.isEmpty(coverUrlResolved)) {

            if (firstLoad) {
                if (!tryPlayDecorationVideo()) {
                    showLoadingForCover();
                    setPowerByVisible(hideBottomLlogo);
                }
            }
        } else {
            if (firstLoad) {
                //加载菊花动画
                setupCoverBackground();
                warnLayout.setVisibility(View.VISIBLE);
                AbstractLoadingGroup loadingGroup = currentLoadingGroup();
                loadingGroup.show();
                setPowerByVisible(hideBottomLlogo);
            } else {
                setPowerByVisible(hideBottomLlogo);
                webViewContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The callback never asks to skip, so the cover grows to full size and stays there until
     * closeLoadingView hides it.
     */
    private void showLoadingForCover() {
        warnLayout.setVisibility(View.VISIBLE);
        startCoverAnimation(new TransitionCallback() {
            @Override
            public boolean shouldSkipAnimation() {
                return false;
            }

            @Override
            public void onEnd() {
            }
        });
        AbstractLoadingGroup loadingDialog = currentLoadingGroup();
        loadingDialog.show();
    }

    //存在缓存视频时才走视频 loading 流程
    private boolean tryPlayDecorationVideo() {
        InputStream inputStream = null;
        try {
            if (!isDecoration) {
                VrLogger.d("%s isDecorarion %s", VrLogger.videoCacheKey, isDecoration);
                return false;
            }
            VrLogger.d("%s url %s", VrLogger.videoCacheKey, url);
            Uri uri = Uri.parse(url);
            List<String> segments = uri.getPathSegments();
            String key = segments.get(1) + segments.get(2);
            key = key.toLowerCase();
            boolean result = VideoCacheManager.getInstance().isCached(key);
            inputStream = VideoCacheManager.getInstance().openStream(key);
            VrLogger.d("%s initialVideoLoading cached %s isDecoration %s inputStream %s", VrLogger.videoCacheKey, result, isDecoration, inputStream);
            // The video view is given a file descriptor, so only a FileInputStream from a
            // confirmed cache entry can be used.
            if (result && inputStream instanceof FileInputStream) {
                growthAnimationPlayed = true;
                videoLoadingView.setVisibility(View.VISIBLE);
                videoLoadingView.setAnimateListener(new VideoLoadingView.AnimateListener() {
                    @Override
                    public void onStart() {
                        videoLoading = true;
                    }

                    @Override
                    public void onEnd() {
                        videoLoading = false;
                        // Completes a close that the page requested while the video was still
                        // playing.
                        if (loadingClosed) {
                            closeLoadingView();
                        }
                    }
                });
                // Shows the cover image on the loading view while the video plays.
                Glide.with(getContext()).load(coverUrlResolved).into(videoLoadingView.getImageView());
                FileDescriptor fd = ((FileInputStream) inputStream).getFD();
                videoLoadingView.getVideoView().setDataSource(fd);
                videoLoadingView.startLoading();
                return true;
            }
        } catch (Exception e) {
            VrLogger.d(e, "%s initialVideoLoading error", VrLogger.videoCacheKey);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    VrLogger.d(e, "%s initialVideoLoading close error", VrLogger.videoCacheKey);
                }
            }
        }
        return false;
    }

    /**
     * Size of nativeContainer captured in the first layout pass. Both values are 0 before that, so
     * any layout params built earlier would be empty.
     */
    private int viewWidth;
    private int viewHeight;

    private ViewGroup containerLayout;

    /**
     * Duration of both transitions in runCoverTransition.
     */
    public static final long DURATION_MS = 500;

    public static final String ARG_OFFSET_X = "OFFSET_X";
    public static final String ARG_OFFSET_Y = "OFFSET_Y";

    /**
     * When the launching intent carries source bounds, the cover starts at that screen rectangle,
     * loads its image unless a decoration URL is set, and runCoverTransition grows it to full
     * size. Without bounds, onEnd runs at once; the cover then jumps to full size with a gradient
     * placeholder, or is hidden when the callback asks to skip the animation.
     */
    private void startCoverAnimation(@NonNull TransitionCallback callback) {
        sourceBounds = getActivity().getIntent().getSourceBounds();
        final Context context = getActivity().getApplicationContext();
        if (sourceBounds != null) {
            coverWidth = sourceBounds.right - sourceBounds.left;
            coverHeight = sourceBounds.bottom - sourceBounds.top;
            FrameLayout.LayoutParams coverLayoutParams = new FrameLayout.LayoutParams(coverWidth, coverHeight);
            coverLayoutParams.setMargins(sourceBounds.left, sourceBounds.top, sourceBounds.right, sourceBounds.bottom);
            coverImage.setLayoutParams(coverLayoutParams);
            coverImage.setScaleType(ImageView.ScaleType.MATRIX);
            // Offsets from the arguments, defaulting to 0, are passed on to loadCover.
            final float startCoverOffsetX = getArguments().getFloat(ARG_OFFSET_X, 0);
            final float startCoverOffsetY = getArguments().getFloat(ARG_OFFSET_Y, 0);
            if (TextUtils.isEmpty(coverUrlExt)) {
                loadCover(startCoverOffsetX, startCoverOffsetY, context, null, false);
            }
            runCoverTransition(callback);

        } else {
            callback.onEnd();
            if (!callback.shouldSkipAnimation()) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(viewWidth, viewHeight);
                coverImage.setLayoutParams(layoutParams);
                // Gradient shown behind the cover until Glide has loaded the image.
                int startColor = Color.argb(0xff, 0x48, 0x55, 0x77);
                int endColor = Color.argb(0xff, 0x14, 0x1a, 0x25);
                GradientDrawable gradientDrawable =
                        new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                                new int[]{startColor, endColor});
                coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(getActivity()).load(coverUrlResolved).placeholder(gradientDrawable).into(coverImage);
            } else {
                coverImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Chooses the logo for the current loading group in this order: an explicit logo URL
     * (converted when needed), then VrSdkManager's pending code used as a drawable resource when
     * it is not -1, then the decoration logo when an extension cover is set. Otherwise the logo is
     * left as it is.
     */
    private void updateLogo() {
        String logoUrl = getArgumentString(LOGO_URL, LOGO_URL_CAMEL);
        if (!TextUtils.isEmpty(logoUrl)) {
            if (UrlUtils.needConvert(logoUrl)) {
                logoUrl = UrlUtils.convert(logoUrl);
            }
            AbstractLoadingGroup loadingDialog = currentLoadingGroup();
            loadingDialog.loadLogo(logoUrl);
        } else if (VrSdkManager.getPendingCode() != -1) {
            AbstractLoadingGroup loadingDialog = currentLoadingGroup();
            loadingDialog.setLogoResource(VrSdkManager.getPendingCode());
        } else if (!TextUtils.isEmpty(coverUrlExt)) {
            currentLoadingGroup().setLogoResource(R.drawable.vrlogo_beike_decoration);
        }
    }

    /**
     * Loads the resolved cover into coverImage through Glide with the given context, unless isOut
     * is true.
     */
    private void loadCover(float startCoverOffsetX, float startCoverOffsetY, final Context context, Bitmap bitmap, boolean isOut) {
        if (!isOut) {
            Glide.with(context).load(coverUrlResolved).into(coverImage);
        }
    }

    /**
     * Decoration pages use the horizontal loading group and all others the circular one.
     * isDecoration must already be set, which setupViews does.
     */
    private AbstractLoadingGroup currentLoadingGroup() {
        return isDecoration ? horizontalLoading : circleLoading;
    }

    /**
     * Makes coverImage full size with a two-colour vertical gradient background. It relies on
     * viewWidth and viewHeight, which are set in the layout pass just before refreshLoadingState
     * calls it.
     */
    private void setupCoverBackground() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(viewWidth, viewHeight);
        int startColor = Color.argb(0xff, 0x48, 0x55, 0x77);
        int endColor = Color.argb(0xff, 0x14, 0x1a, 0x25);
        GradientDrawable gradientDrawable =
                new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                        new int[]{startColor, endColor});
        coverImage.setBackground(gradientDrawable);
        coverImage.setLayoutParams(layoutParams);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    // 封面从来源位置过渡到全屏
    public void runCoverTransition(@NonNull final TransitionCallback callback) {
        // Posted, so it runs after the bounds-sized layout params set by the caller have been
        // applied.
        coverImage.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(viewWidth, viewHeight);
                // On Lollipop and later, a 500 ms transition animates the cover from its source
                // bounds to full size, and the callback runs when the transition ends. On older
                // versions the callback runs at once and the cover jumps to its final state.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ChangeImageTransform changeImageTransform = new ChangeImageTransform();
                    AutoTransition autoTransition = new AutoTransition();
                    changeImageTransform.setDuration(DURATION_MS);
                    autoTransition.setDuration(DURATION_MS);
                    TransitionSet transitionSet = new TransitionSet();
                    transitionSet.addTransition(autoTransition);
                    transitionSet.addTransition(changeImageTransform);
                    transitionSet.addListener(new Transition.TransitionListener() {
                        @Override
                        public void onTransitionEnd(Transition transition) {
                            callback.onEnd();
                            if (callback.shouldSkipAnimation()) {
                                coverImage.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onTransitionCancel(Transition transition) {
                        }

                        @Override
                        public void onTransitionPause(Transition transition) {
                        }

                        @Override
                        public void onTransitionResume(Transition transition) {
                        }

                        @Override
                        public void onTransitionStart(Transition transition) {
                        }
                    });
                    // beginDelayedTransition must come before the layout change, because it
                    // records the current state and animates the changes made after it.
                    TransitionManager.beginDelayedTransition(containerLayout, transitionSet);
                    coverImage.setLayoutParams(layoutParams);
                    coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    callback.onEnd();
                    if (!callback.shouldSkipAnimation()) {
                        coverImage.setLayoutParams(layoutParams);
                        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } else {
                        coverImage.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * On failure the state layout is shown and the loading UI closed. The layout shows "failed"
     * when a network is connected and "no network" otherwise, and its retry button reloads VrView.
     * On success a script starts every video element of the page.
     */
    protected void updateLoadingState(boolean success) {
        if (!success) {
            setStateVisibility(View.VISIBLE);
            closeLoadingView();
            if (NetworkUtil.isNetworkConnected(getContext())) {
                progressLayout.showFailed();
            } else {
                progressLayout.showNoNet();
            }
            progressLayout.setOnRetryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vrView.reload();
                }
            });
        } else {
            vrView.getWebView().loadUrl("javascript:(function() { var videos = document.getElementsByTagName('video'); for(var i=0;i<videos.length;i++){videos[i].play();}})()");
        }
    }

    /**
     * Any MIME type is accepted, limited to openable content. The result comes back with
     * REQUEST_CODE_FILE.
     */
    private void openFileChooser() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        getActivity().startActivityForResult(Intent.createChooser(i, "Image Chooser"), REQUEST_CODE_FILE);
    }

    /**
     * Puts the text on the system clipboard as plain text.
     */
    private void copyToClipboard(@NonNull Activity activity, String content) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", content);
        clipboard.setPrimaryClip(clip);
    }

    // 检查是否安装了微信
    private static boolean isWeChatInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                String packageName = packages.get(i).packageName;
                if (packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * On API 26 the orientation is left unchanged. Otherwise the string is parsed as an
     * ActivityInfo orientation constant: "0" gives landscape and "1" portrait. A missing or
     * non-numeric value changes nothing.
     */
    private void setOrientationFromString(String orientation) {

        // 8.0 上不设置横竖屏
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null || TextUtils.isEmpty(orientation)) {
            return;
        }
        try {
            int newOrientation = Integer.parseInt(orientation);
            // The flag is true only while the synchronous call runs, so isSettingOrientation can
            // report callbacks triggered by that call.
            orientationChanging = true;
            activity.setRequestedOrientation(newOrientation);
            orientationChanging = false;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            orientationChanging = false;
        }
    }

    public boolean isSettingOrientation() {
        return orientationChanging;
    }


    private void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Goes back in web history when possible; otherwise finishes the host activity, or does
     * nothing when the fragment is detached.
     */
    private void handleGoBack() {
        if (vrView != null) {
            if (vrView.canGoBack()) {
                vrView.goBack();
            } else {
                if (getActivity() != null) {
                    finishActivity();
                }
            }
        } else {
            if (getActivity() != null) {
                finishActivity();
            }
        }
    }

    /**
     * A missing configured scheme is replaced by the literal "null". The match is by substring, so
     * a configured "app" also matches "myapp".
     */
    private boolean isSchemeMatch(Uri currentUri) {
        if (currentUri == null || TextUtils.isEmpty(currentUri.getScheme())) {
            return false;
        }
        StaticDataHelper.StaticData sd = getStaticData();
        String scheme = sd.getScheme();
        scheme = TextUtils.isEmpty(scheme) ? "null" : scheme;
        return currentUri.getScheme().contains(scheme);
    }

    /**
     * When the host dispatcher is present, asks it with message 200004 and parses the string it
     * returns; otherwise uses the SDK's own static data.
     */
    private StaticDataHelper.StaticData getStaticData() {
        if (VrSdk.isInitialized() && listener != null) {
            Message message = MessageUtil.obtainMessage(200004);
            String value = MessageUtil.getStringValue(listener.copyMessage(message));
            return StaticDataHelper.getStaticData(value);
        }
        return VrSdkManager.getStaticData();
    }


    /**
     * Each bridge URL is first reported, as message 200003 or through reportEvent, with its path
     * and VrView's current URL, before any scheme check. URLs with the SDK scheme prefix or the
     * configured scheme are handled by host and path below. Whatever those branches do not consume
     * goes to the host listener (200009) or the core module, and finally to urlRouter.openUrl when
     * neither of them intercepts it.
     */
    private void routeUrl(String paramUrl, UrlRouter urlRouter) {

        Context context = getContext();
        if (context == null) {
            VrLogger.d("doActionUrl", "context is null");
            return;
        }
        Uri paramUri = Uri.parse(paramUrl);
        if (vrView != null) {
            if (VrSdk.isInitialized() && listener != null) {
                Message message = MessageUtil.obtainMessage(200003);
                Bundle bundle = new Bundle();
                bundle.putString("path", paramUri.getPath());
                bundle.putString("errmsg", "");
                bundle.putString("url", paramUrl);
                bundle.putString("getUrl", vrView.getUrl());
                message.setData(bundle);
                listener.dispatch(message, null);
            } else {
                VrSdkManager.getEventDispatcher().reportEvent(paramUri.getPath(), "", paramUrl, vrView.getUrl());
            }
        }
        // A URL without a scheme stops here after being reported and logged.
        if (paramUri == null || paramUri.getScheme() == null) {
            EventLogger.logEvent("canNotRouterByVr", "VrWebviewActivity", paramUrl, "");
            return;
        }
        VrLogger.d("doActionUrl url = %s", paramUrl);
        // Accepts the SDK's own scheme prefix or the configured scheme.
        boolean flag = paramUri.getScheme().startsWith("cydetec") || isSchemeMatch(paramUri);
        // cydetec://common 的 scheme
        if (flag) {
            if (TextUtils.equals("common", paramUri.getHost())) {
                switch (paramUri.getPath()) {
                    case "/closeLoading":
                        // The bridge call is recorded before and after closing, so both ends of it
                        // show up in the websocket records.
                        WebSocketManager.getInstance().recordBridge(paramUri.getPath(), "start");
                        closeLoadingView();
                        WebSocketManager.getInstance().recordBridge(paramUri.getPath(), "end");
                        break;
                    case "/goBack":
                        handleGoBack();
                        break;
                    case "/keepScreenLight":
                        // Defaults to 1 (keep on) when keepLight is missing or not a number, since
                        // parseInt throws on both. keepLight=0 clears the flag.
                        int keepScreenLight = 1;
                        try {
                            keepScreenLight = Integer.parseInt(paramUri.getQueryParameter("keepLight"));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        setKeepScreenOn(keepScreenLight);
                        break;
                    case "/playVideo":
                        // The injected script starts every audio element of the page.
                        vrView.getWebView().loadUrl("javascript:(function() { var videos = document.getElementsByTagName('audio'); for(var i=0;i<videos.length;i++){videos[i].play();}})()");
                        break;
                    case "/setOrientation":
                        String orientation = paramUri.getQueryParameter("orientation");
                        setOrientationFromString(orientation);
                        break;
                    case "/saveMedia":
                        String saveMediaUrl = paramUri.getQueryParameter("url");
                        String md5 = paramUri.getQueryParameter("md5");
                        FragmentActivity activity = getActivity();
                        // Starts the download only when both url and md5 are present and an
                        // activity is attached.
                        if ((!TextUtils.isEmpty(saveMediaUrl) && !TextUtils.isEmpty(md5)) && activity != null) {
                            VideoDownloader.getInstance().startDownload(saveMediaUrl, md5, activity);
                        }
                        break;
                    case "/copyString":
                        String content = paramUri.getQueryParameter("str");
                        FragmentActivity fragmentActivity = getActivity();
                        if (!TextUtils.isEmpty(content) && fragmentActivity != null) {
                            copyToClipboard(fragmentActivity, content);
                        }
                        break;
                    case "/enableNativeCache":
                        // A missing enable parameter counts as false and turns the SDK off.
                        VrSdkManager.setSdkEnabled(paramUri.getBooleanQueryParameter("enable", false));
                        break;
                    case "/openWeiXin":
                        Activity activity1 = getActivity();
                        if (activity1 != null) {
                            // Shows a toast when the app is missing. Otherwise it downloads url
                            // with md5, checks again that the app is installed when the download
                            // finishes, and then launches it.
                            if (!isWeChatInstalled(activity1)) {
                                Toast.makeText(activity1, getString(R.string.cl_wx_first), Toast.LENGTH_SHORT).show();
                            } else {
                                String url = paramUri.getQueryParameter("url");
                                String md51 = paramUri.getQueryParameter("md5");
                                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md51)) {
                                    VideoDownloader.getInstance().startDownload(url, md51, activity1, new VideoDownloader.DownloadListener() {
                                        @Override
                                        public void onDownloadFinished() {
                                            if (isWeChatInstalled(activity1)) {
                                                openWeChat(activity1);
                                            } else {
                                                Toast.makeText(activity1, getString(R.string.cl_wx_first), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                }
                            }
                        }
                        break;
                    case "/loadProgress":
                        String progress = paramUri.getQueryParameter("progress");
                        // A missing or non-numeric progress value becomes 0. The value goes to the
                        // loading group and, when the progress dialog is showing, to the dialog as
                        // well.
                        Integer integer = 0;
                        try {
                            integer = Integer.valueOf(progress);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        currentLoadingGroup().setProgress(integer);
                        updateProgress(integer);
                        break;
                    case "/clearNativeCache":
                        CacheManager.getInstance().clearCache();
                        break;
                    case "/startwebview":
                    // Both spellings of the path are accepted. The target URL comes from the
                    // htmlurlstring parameter.
                    case "/startWebview":
                        String webViewUrl = paramUri.getQueryParameter("htmlurlstring");
                        Context webViewContext = getContext();
                        if (!TextUtils.isEmpty(webViewUrl) && webViewContext != null) {
                            urlRouter.startWebView(webViewContext, webViewUrl);
                        }
                        break;
                    case "/startvrwebview":
                    case "/startVrWebview":
                        String vrUrl = paramUri.getQueryParameter("htmlurlstring");
                        if (!TextUtils.isEmpty(vrUrl)) {
                            // With the host dispatcher, the whole bridge URL goes to the router.
                            // Otherwise only the extracted htmlurlstring is opened as a scene.
                            if (VrSdk.isInitialized() && listener != null) {
                                urlRouter.openUrl(getContext(), paramUrl);
                            } else {
                                VrSdkManager.getEventDispatcher().openScene(getActivity(), vrUrl);
                            }
                        }
                        break;
                    case "/digByNative":
                        WebSocketManager.getInstance().recordDigForJs(paramUri);
                        break;
                    case "/closeAndRestartWeb":
                        vrView.handleHistoryAction(paramUrl, paramUri);
                        break;
                    default:
                        break;
                }
                // Every URL on the common host ends here, including paths that no case handles.
                return;
            } else if (TextUtils.equals("closeAndRestartWeb", paramUri.getHost())) {
                vrView.handleHistoryAction(paramUrl, paramUri);
                return;
            } else if (TextUtils.equals("phonenum", paramUri.getHost())
                    && TextUtils.equals("/customerservices", paramUri.getPath())) {
                String phoneNum = paramUri.getQueryParameter("telephone");
                if (!TextUtils.isEmpty(phoneNum)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "tel:" + phoneNum
                    ));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                return;
            } else if (TextUtils.equals("LJVRCloseLoading", paramUri.getHost())) {
                closeLoadingView();
                return;
            } else if (TextUtils.equals("vrExplain", paramUri.getHost())) {
                // Sent as message 200005 when the host dispatcher is present, else to module A.
                // With neither, the URL falls through to the generic handling below.
                if (VrSdk.isInitialized() && listener != null) {
                    Message message = MessageUtil.buildMessage(200005, paramUrl);
                    listener.dispatch(message, this);
                    return;
                } else if (VrSdkManager.getModuleA() != null) {
                    VrSdkManager.getModuleA().handleWebViewUrl(getActivity(), vrView.getWebView(), paramUrl, null, vrView);
                    return;
                }
            } else if (TextUtils.equals("vrIM", paramUri.getHost())) {
                // Sent as message 200008 when the host dispatcher is present, else to module C.
                // With neither, the URL falls through to the generic handling below.
                if (VrSdk.isInitialized() && listener != null) {
                    Message message = MessageUtil.buildMessage(200008, paramUrl);
                    listener.dispatch(message, this);
                    return;
                } else if (VrSdkManager.getModuleC() != null) {
                    VrSdkManager.getModuleC().handleWebViewUrl(getActivity(), vrView.getWebView(), paramUrl, null, vrView);
                    return;
                }
            }
        }
        if (VrSdk.isInitialized() && listener != null) {
            Message message = MessageUtil.buildMessage(200009, paramUrl);
            // The host answers with a boolean; true means it has consumed the URL.
            boolean intercept = MessageUtil.getBooleanValue(listener.dispatch(message, this));
            if (intercept) {
                return;
            }
        } else if (VrSdkManager.getCoreModule() != null) {
            if (VrSdkManager.getCoreModule().handleWebViewUrl(getActivity(), vrView.getWebView(), paramUrl, null, vrView)) {
                return;
            }
        }
        if (urlRouter != null) {
            urlRouter.openUrl(getContext(), paramUrl);
        }
    }

    /**
     * 1 keeps the screen on; any other value clears the flag.
     */
    private void setKeepScreenOn(int isKeep) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (isKeep == 1) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void openWeChat(Activity activity) {
        // getLaunchIntentForPackage returns null for a package without a launcher entry, so
        // callers check that the app is installed first.
        Intent it = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(it.getComponent());
        startActivity(intent);
    }

    /**
     * Sets loadingClosed first, so an intro video that is still playing calls this method again
     * when it ends. On the first load it fades the cover out over 900 ms for decoration pages, or
     * hides it at once, then recycles the cover. It also stops the video, dismisses the loading
     * group, shows the web view container and clears firstLoad. Later calls only dismiss the
     * progress dialog.
     */
    private void closeLoadingView() {
        loadingClosed = true;
        VrLogger.d("%s closeLoadingView isVideoLoading %s", VrLogger.videoCacheKey, videoLoading);
        if (videoLoading) {
            return;
        }
        if (firstLoad) {
            if (!TextUtils.isEmpty(coverUrlExt)) {
                FadeAnimator.fadeOut(getActivity(), coverImage, 900, new FadeAnimator.FadeEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        coverImage.setVisibility(View.GONE);
                        releaseCover();
                    }
                });
            } else {
                coverImage.setVisibility(View.GONE);
                releaseCover();
            }
            videoLoadingView.setVisibility(View.GONE);
            videoLoadingView.stopLoading();


            AbstractLoadingGroup loadingGroup = currentLoadingGroup();
            loadingGroup.dismiss();
            warnLayout.setVisibility(View.GONE);
            firstLoad = false;
            webViewContainer.setVisibility(View.VISIBLE);
        } else {
            dismissProgressDialog();
        }
    }


    private CircleLoadingGroup circleLoading;
    private HorizontalLoadingGroup horizontalLoading;

    private ViewGroup webViewContainer;

    /**
     * Frees the cover bitmap and the current loading group's resources after the first-load cover
     * is gone.
     */
    private void releaseCover() {
        ImageHelper.recycle(coverImage);
        AbstractLoadingGroup group = currentLoadingGroup();
        group.release();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each lifecycle callback is passed on to VrView and recorded through reportLifecycle.
        vrView.onStart();
        reportLifecycle(4, "onStart");
    }


    @Override
    public void onStop() {
        super.onStop();
        vrView.onStop();
        reportLifecycle(3, "onStop");
    }

    @Override
    public void onPause() {
        super.onPause();
        vrView.onPause();
        // Pauses and resumes follow the VideoDownloader as well, so downloads track the page's
        // visibility.
        VideoDownloader.getInstance().onPause();
        boolean currentIsActive = firstLoad;
        reportLifecycle(3, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        vrView.onResume();
        VideoDownloader.getInstance().onResume();
        boolean currentIsActive = firstLoad;
        reportLifecycle(4, "onResume");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Time on the page in seconds; for example, 12500 ms is reported as 12.5. It goes out with
        // the native-first-loading flag as message 200010, or through the event dispatcher.
        long pageTime = System.currentTimeMillis() - startTime;
        if (VrSdk.isInitialized() && listener != null) {
            Message locationMessage = MessageUtil.obtainMessage(200010);
            Bundle bundle = new Bundle();
            bundle.putFloat("duration", pageTime / 1000f);
            bundle.putBoolean("isNativeFirstLoading", nativeFirstLoading);
            locationMessage.setData(bundle);
            listener.copyMessage(locationMessage);
        } else {
            VrSdkManager.getEventDispatcher().setVolume(pageTime / 1000f, nativeFirstLoading);
        }
        if (listener != null && vrView != null) {
            // Tells the host whether the VrView continues in the floating window.
            listener.setActive(vrView.isInSmallMode());
        }
        innerContext = null;
        // sSource is static, so clearing it also affects any other instance of this fragment.
        sSource = null;
        listener = null;
    }

    @Override
    public void onDestroy() {
        // The fragment is still attached here, since onDetach comes later, so the lifecycle report
        // can still find a context.
        if (videoLoadingView != null) {
            videoLoadingView.stopLoading();
        }
        VideoDownloader.getInstance().onDestory();
        if (vrView != null) {
            vrView.onDestroy();
        }
        orientationChanging = false;
        super.onDestroy();
        reportLifecycle(3, "onDestroy");
        // Schedules the websocket to stop only while the activity is still available.
        if (ContextUtils.isAvailable(getActivity())) {
            WebSocketManager.getInstance().delayStopNow();
        }
    }

    /**
     * Collects every URI from the clip data, but a data string, when present, replaces them with
     * that single URI. A cancelled chooser, or one with no intent, delivers null. For example,
     * picking three files that arrive only as clip data gives three URIs. The callback is cleared
     * afterwards so it is answered only once.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE_FILE || filePathCallbacks == null) {
            return;
        }

        Uri[] results = null;

        // Check that the response is a good one
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        filePathCallbacks.onReceiveValue(results);
        filePathCallbacks = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // File chooser results go to whichever callback is pending, the multi-URI one first. All
        // other request codes go on to VrView and the float window manager.
        if (requestCode == REQUEST_CODE_FILE) {
            if (filePathCallback == null && filePathCallbacks == null) {
                return;
            }
            Uri results = null;
            if (intent != null && resultCode == Activity.RESULT_OK) {
                results = intent.getData();
            }
            if (filePathCallbacks != null) {
                handleFileChooserResult(requestCode, resultCode, intent);
            } else if (filePathCallback != null) {
                filePathCallback.onReceiveValue(results);
                filePathCallback = null;
            }
        } else {
            vrView.onActivityResult(requestCode, resultCode, intent);
            VrFloatWindowManager.getInstance().onActivityResult(getActivity(), requestCode, resultCode, intent);
        }
    }

    /**
     * The small window needs API 23 or later. Once permission is granted, VrView is marked as
     * being in small mode and the activity finishes without a transition. onDestroyView then hands
     * VrView to the floating window, with callBack kept as its stat tag. When permission is
     * denied, state 0 is reported.
     */
    void minimizeWindow(@Nullable final String callBack) {
        if (Build.VERSION.SDK_INT >= 23) {
            VrFloatWindowManager.getInstance().checkPermissionAndShow(getActivity(), new VrFloatWindowManager.FloatWindowCallback() {
                @Override
                public void onGranted() {
                    if (getContext() == null) {
                        return;
                    }
                    VrFloatWindowManager.getInstance().setStatTag(callBack);
                    vrView.setInSmallMode(true);
                    finishActivity();
                    getActivity().overridePendingTransition(0, 0);
                    VrFloatWindowManager.getInstance().clearCallback();
                }

                @Override
                public void onDenied() {
                    VrFloatWindowManager.getInstance().clearCallback();

                    VrFloatWindowManager.getInstance().reportState(0, vrView);
                }
            });
        } else {
            Toast.makeText(getActivity(), "6.0 以下 Android 系统不支持小窗功能", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Before handing the VrView to the floating window, its callback is removed so that no page
     * event reaches this destroyed fragment. The debug service starts only in SDK debug mode.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadingDialog != null) {
            loadingDialog.hide();
            loadingDialog.dismiss();
        }
        shakeDetector.stop();
        vrView.onDestroyView();
        VrFloatWindowManager.getInstance().clearCallback();
        // 小窗模式下把 VrView 交给悬浮窗继续展示
        if (vrView.isInSmallMode()) {
            vrView.setCallBack(null);
            if (VrSdkManager.isDebug()) {
                getContext().startService(new Intent(getContext(), DebugService.class));
            }
            VrFloatWindowManager.getInstance().attachVrView(vrView, getArgumentString(KEY_URL, ""), true);
            VrFloatWindowManager.getInstance().showSmallWindow(getActivity());
        }
    }

    /**
     * Not a framework override; the host activity has to pass key events on for VrView to handle
     * back and other keys.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return vrView.onKeyDown(keyCode, event);
    }

    /**
     * Ignored unless the progress dialog exists and is showing.
     */
    private void updateProgress(float progress) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setProgress(progress);
        }
    }

    /**
     * Built once, sized to nativeContainer's captured size. Its buttons lead to going back in web
     * history. Every call resets the progress to 0 before showing the dialog.
     */
    private void showProgressDialog(String loadingType) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.LoadingDialogBuilder(getActivity())
                    .setClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.hide();
                                loadingDialog.dismiss();
                                loadingDialog = null;
                                if (vrView != null && vrView.canGoBack()) {
                                    vrView.goBack();
                                }
                            }
                        }
                    }).setClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            VrWebviewFragment.this.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK));
                        }
                    }).create();
            getActivity().getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = loadingDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
            p.height = viewHeight;
            p.width = viewWidth;
            loadingDialog.getWindow().setAttributes(p);
        }
        loadingDialog.setProgress(0);
        loadingDialog.show();

    }

    /**
     * The dialog is set back to null so that the next showProgressDialog builds a new one.
     */
    private void dismissProgressDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.hide();
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Code 200006 carries a permission request for VrView. Code 200007 passes a title and
     * permission description to handleAction. Code 200031 loads a URL, posted to the WebView so
     * the load happens on its thread.
     */
    @Override
    public void onMessage(Message message) {
        VrLogger.log("VrWebviewFragment: onBack~" + message);
        if (message.what == 200006) {
            Bundle bundle = message.getData();
            int requestCode = bundle.getInt("requestCode");
            String[] permissions = bundle.getStringArray("permissions");
            vrView.requestPermissions(permissions, requestCode);

        } else if (message.what == 200007) {
            Bundle bundle = message.getData();
            String title = bundle.getString("title");
            String permission_des = bundle.getString("permission_des");
            vrView.handleAction(title, permission_des, null);
        } else if (message.what == 200031) {
            final String laodPageUrl = MessageUtil.getStringValue(message);
            Bundle bundle = message.getData();
            final boolean trueLoadUrl = bundle != null ? bundle.getBoolean("trueLoadUrl") : false;
            vrView.getWebView().post(new Runnable() {
                @Override
                public void run() {
                    if (trueLoadUrl) {
                        vrView.getWebView().loadUrl(laodPageUrl);
                    } else {
                        vrView.getWebView().loadUrl(laodPageUrl);
                    }
                }
            });

        }
    }

    /**
     * Lets the cover animation's caller react when it finishes. shouldSkipAnimation is checked
     * after onEnd, and true hides the cover instead of leaving it at full size.
     */
    private interface TransitionCallback {
        /**
         * 是否应该跳过动画
         */
        boolean shouldSkipAnimation();

        void onEnd();
    }

}
