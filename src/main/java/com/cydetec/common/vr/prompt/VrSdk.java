/*
 * Provides the static entry point of the VR SDK: it starts up the SDK, reads user and app values
 * from the StaticData held by VrSdkManager, shows a no-wifi dialog and turns VR/RTC tracker
 * callbacks into log lines and VrMsgRouter or Tracker reports. initSdk must run before the other
 * methods, because it fills the static context and debug flag and configures LiveRoomManager,
 * VrSdkManager, VrMsgRouter and RetrofitClient in a fixed order. When StaticData or the core
 * module is absent, the getters return defaults such as 0, "0", "" or null. initVrProcess
 * registers a second tracker that is used only inside the VR process.
 */
package com.cydetec.common.vr.prompt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.annotation.RestrictTo;
import android.text.TextUtils;

import com.cydetec.common.vr.ForegroundPromptTracker;
import com.cydetec.common.vr.VrView;
import com.cydetec.common.vr.activity.MsgScreenPromptActivity;
import com.cydetec.common.vr.base.VrSdkManager;
import com.cydetec.common.vr.base.VrTracker;
import com.cydetec.common.vr.bean.ImportantParamBean;
import com.cydetec.common.vr.bridge2.ImBridge;
import com.cydetec.common.vr.bridge2.VrBridgeApi;
import com.cydetec.common.vr.bridge3.RtcBridgeCallback;
import com.cydetec.common.vr.floatview.VrFloatWindowManager;
import com.cydetec.common.vr.log.Tracker;
import com.cydetec.common.vr.log.VrLogger;
import com.cydetec.common.vr.net.RetrofitClient;
import com.cydetec.common.vr.rtc.LiveRoomManager;
import com.cydetec.common.vr.rtc.RtcEngine;
import com.cydetec.common.vr.rtc.net.ImParam;
import com.cydetec.common.vr.trtc.TRtcSdkManager;
import com.cydetec.common.vr.util.BroadcastUtil;
import com.cydetec.common.vr.util.ContextUtils;
import com.cydetec.common.vr.util.StaticDataHelper.StaticData;
import com.cydetec.common.vr.webview.TrtcDependency;
import com.cydetec.common.vr.webview.UrlRouter;
import com.cydetec.common.vr.webview.VrWebviewActivity;
import com.calroto.vr.R;

import java.util.Map;

/**
 * VR sdk 入口
 */
public class VrSdk {

    /**
     * 加入房间通知
     */
    public static final String ENTER_ROOM_ACTION = "com.rs.vr.rtc.enter_room";
    /**
     * 从房间退出通知
     */
    public static final String QUIT_ROOM_ACTION = "com.rs.vr.rtc.quit_room";
    /**
     * 通知关闭
     */
    public static final String CLOSE_ACTIVITY_ACTION = "com.rs.vr.close_activity";
    public static final String ON_CLOSE_ACTIVITY_ACTION = "com.rs.vr.on_close_activity";//接收动作回调

    private static int sPlatformId;
    private static String sUserToken;
    private static String sDeviceSecret;
    public static final String PARAM_KEY = "param";
    private static String sBizId;
    /**
     * Holds the exact context given to initSdk, not its getApplicationContext().
     * getApplicationContext() and the tracker's onResume broadcast both read this field, so both
     * see null until initSdk has run in the current process.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static Context mApplicationContext;
    /**
     * Set only by initSdk, before setupBase reads it and before it is copied into the ImParam.
     */
    public static boolean sIsDebug;


    /**
     * A shortcut for initSdk that always uses the TRtcSdkManager singleton as the engine and
     * passes false for webSi.
     */
    public static void init3(final UrlRouter router, Context context, boolean debug) {
        initSdk(router, context, debug, TRtcSdkManager.getInstance(), false);
    }

    /**
     * 初始化sdk
     *
     * @param urlRouter 路由配置
     * @param context   应用上下文
     * @param debug     是否debug模式
     * @param rtcEngine rtc实现类
     */
    public static void initSdk(final UrlRouter urlRouter, Context context, boolean debug, final RtcEngine rtcEngine, boolean webSi) {
        // Stored first because setupBase, called further down, gets this field rather than the
        // context parameter.
        VrSdk.mApplicationContext = context;
        // A null engine only skips registration, and LiveRoomManager is still initialized below.
        // Whatever the implementation, the engine is always registered under the key
        // "tencent_trtc".
        if (rtcEngine != null) {
            LiveRoomManager.getInstance().registerSdk("tencent_trtc", rtcEngine);
        }
        sIsDebug = debug;
        LiveRoomManager.getInstance().initApp(context);
        // The ImParam is built after sIsDebug is assigned, so it carries this call's debug flag,
        // and webSi goes into its si field.
        ImParam imParam = new ImParam();
        imParam.isDebug = sIsDebug;
        imParam.si = webSi;
        LiveRoomManager.getInstance().setRtcIMParam(imParam);
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new ForegroundPromptTracker());
        // setupBase reads sIsDebug and StaticData, so it has to come after the debug flag is set
        // above.
        setupBase(mApplicationContext, urlRouter);
        // Adds the tracker built with needCallback false, so its launchScene opens pages with this
        // class's stored context.
        registerCallback();
        VrMsgRouter.init();
        RetrofitClient.getInstance().init(debug ? 3 : 1);
    }

    public static Context getApplicationContext() {
        return mApplicationContext;
    }

    private static void setupBase(Context context, UrlRouter urlRouter) {
        // The scheme is pushed to VrSdkManager only when StaticData exists. Otherwise VrSdkManager
        // keeps whatever scheme it already had.
        StaticData info = getStaticData();
        if (info != null) {
            VrSdkManager.setScheme(info.getScheme());
        }
        VrSdkManager.setDebug(sIsDebug);
        VrLogger.d("InitSdk baseVersion = %s vrVersion = %s ", VrSdkManager.getDefaultLimit(), 39031);
        // Runs after the scheme and debug flag have been set, so initialization sees both.
        VrSdkManager.initialize(context, urlRouter);
    }

    private static void releaseRtc(String userId, String token, String deviceId) {
    }

    /**
     * trtc webCallback 外部注入
     */
    public static void setWebCallback(TrtcDependency dependency) {
        VrSdkManager.setWebViewListener(dependency);
    }

    /**
     * 获取房间号
     */
    public static int getBizType() {
        // Throws ClassCastException if the core module does not implement RtcBridgeCallback, and
        // returns 0 when there is no core module yet.
        if (VrSdkManager.getCoreModule() != null) {
            return ((RtcBridgeCallback) VrSdkManager.getCoreModule()).getRoomId();
        }
        return 0;
    }

    /**
     * 获取静态数据中的用户id
     *
     * @return
     */
    public static String getStaticUserId() {
        // Falls back to "0" whenever getUserInfo yields null, which at least covers the case where
        // StaticData is missing.
        StaticData.UserProfile userProfile = getUserInfo();
        if (userProfile != null) {
            return userProfile.getUserId();
        }
        return "0";
    }

    /**
     * 获取当前用户id
     *
     * @return
     */
    public static String getCurrentUserId() {
        // Reads the id from the live core module rather than from StaticData, so it can differ
        // from getStaticUserId. It returns "0" when no core module is set.
        if (VrSdkManager.getCoreModule() != null) {
            return ((RtcBridgeCallback) VrSdkManager.getCoreModule()).getUserId();
        }
        return "0";
    }

    public static String buildImportantParam(String info) {
        // Each of the three lookups applies its own default. With nothing initialized, the bean
        // gets 0, info, "0" and "0", and its toString decides the final text.
        return new ImportantParamBean(getBizType(), info, getStaticUserId(), getCurrentUserId()).toString();
    }

    /**
     * 设置用户信息
     */
    public static void setUserParams(int platformId, String userToken, String deviceSecret, String bizId) {
        // The four values are only stored here, and initRtc is then run straight away.
        VrSdk.sPlatformId = platformId;
        VrSdk.sUserToken = userToken;
        VrSdk.sDeviceSecret = deviceSecret;
        VrSdk.sBizId = bizId;
        initRtc();
    }

    /**
     * 初始化rtc
     */
    public static void initRtc() {
        // Without StaticData only a log line is written. Otherwise the user id, access token and
        // device id are read from the StaticData.
        StaticData data = getStaticData();
        if (data != null) {
            releaseRtc(data.getUserInfo().getUserId(), data.getAccessToken(), data.getDeviceId());
        } else {
            VrLogger.log("initRtc fail: no staticData");
        }
    }

    public static void setLoadListener(VrBridgeApi listener) {
        // The listener goes unchanged to VrSdkManager.dispatchMessage, which decides how it is
        // kept.
        VrSdkManager.dispatchMessage(listener);
    }

    public static void setEventListener(final ImBridge listener) {
        // The listener goes unchanged to VrSdkManager.dispatchEvent.
        VrSdkManager.dispatchEvent(listener);
    }

    /**
     * 无wifi弹窗
     *
     * @param context
     * @param callback 确定时回调 1，取消时回调 -1
     */
    public static void showNoWifiDialog(Context context, final DialogInterface.OnClickListener callback) {
        // AlertDialog needs a context with a window token to show, so callers should pass an
        // Activity context here.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.cl_network_nowifi_title)
                .setMessage(R.string.cl_network_nowifi_content)
                .setPositiveButton(R.string.cl_btn_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before the callback runs. The which value is
                        // replaced: Android passes BUTTON_POSITIVE (-1) here, but the callback
                        // receives 1.
                        dialog.dismiss();
                        if (callback != null) {
                            // A null callback is allowed, and the button then only closes the
                            // dialog.
                            callback.onClick(dialog, 1);
                        }
                    }
                }).setNegativeButton(R.string.cl_btn_negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Android passes BUTTON_NEGATIVE (-2) here, and the callback receives -1 instead,
                // so callers never see Android's own button constants.
                dialog.dismiss();
                if (callback != null) {
                    callback.onClick(dialog, -1);
                }
            }
        });
        builder.create().show();
    }

    /**
     * 获取 scheme
     */
    public static String scheme() {
        // Returns "" without StaticData, and isVrScheme below treats an empty scheme as a special
        // case.
        StaticData data = getStaticData();
        if (data != null) {
            return data.getScheme();
        }
        return "";
    }

    /**
     * 获取应用accessToken
     */
    public static String getAccessToken() {
        // Returns "" when StaticData is missing.
        StaticData data = getStaticData();
        if (data != null) {
            return data.getAccessToken();
        }
        return "";
    }

    public static StaticData getStaticData() {
        // This may be null; every accessor in this class checks for that and returns a default.
        return VrSdkManager.getStaticData();
    }

    /**
     * Returns null when StaticData is missing. getStaticUserId turns that null into "0".
     */
    public static StaticData.UserProfile getUserInfo() {
        StaticData data = getStaticData();
        if (data != null) {
            return data.getUserInfo();
        }
        return null;
    }

    /**
     * 是否是vrScheme;
     *
     * @param uri
     * @return
     */
    public static boolean isVrScheme(Uri uri) {
        // A null uri, or a uri with no scheme, is never a VR scheme.
        if (uri != null && !TextUtils.isEmpty(uri.getScheme())) {
            String scheme = VrSdk.scheme();
            // Replacing an empty configured scheme with "null" keeps contains("") from matching
            // every uri. For example, "https" does not contain "null", so the method returns
            // false.
            if (TextUtils.isEmpty(scheme)) {
                scheme = "null";
            }
            // The match is by substring, not equality. A configured scheme "vr" matches the uri
            // scheme "myvrapp" as well as "vr".
            return uri.getScheme().contains(scheme);
        }
        return false;
    }

    /**
     * 退出登录：悬浮窗播放中时，退出 VrView 并关闭、释放悬浮窗
     */
    public static void logout() {
        // Does nothing unless the floating window is playing.
        if (VrFloatWindowManager.getInstance().isPlaying()) {
            VrView vrView = VrFloatWindowManager.getInstance().getVrView();
            if (vrView != null) {
                vrView.logout();
            }

            // Dismiss and release run even when getVrView returned null.
            VrFloatWindowManager.getInstance().dismiss();
            VrFloatWindowManager.getInstance().release();

        }
    }

    /**
     * 设置url
     *
     * @param url
     */
    public static void setSessionKey(String url) {
        // The value is stored in VrSdkManager as its html url.
        VrSdkManager.setHtmlUrl(url);
    }

    private static void registerCallback() {
        VrSdkManager.addEventListener(createCallback(false));
    }


    /**
     * @param needCallback 为 true 时使用 VR 进程的 context 打开页面
     */
    private static VrTracker createCallback(final boolean needCallback) {
        // Every callback writes a "vr_dig"-tagged log line and then forwards its arguments. The
        // report that gets sent is chosen by the overridden method, and the log text names that
        // report.
        return new VrTracker() {

            @Override
            public void onPause() {
                VrLogger.d("%s uploadNativeLoading isNative = %s", "vr_dig", false);
                // Together with onStart and onStop, this sends one of three pairs to
                // reportPlayError: (false, 2) here, (false, 1) in onStart and (true, 0) in onStop.
                VrMsgRouter.reportPlayError(false, 2);
            }

            /**
             * VR 图片未加载回调
             */
            @Override
            public void onStart() {
                VrLogger.d("%s uploadVrNativeRenderFailed:imageNotLoad", "vr_dig");
                VrMsgRouter.reportPlayError(false, 1);
            }

            /**
             * VR渲染回调
             */
            @Override
            public void onStop() {
                VrLogger.d("%s uploadVrNativeRenderEnabled", "vr_dig");
                VrMsgRouter.reportPlayError(true, 0);
            }

            @Override
            public void setVolume(float time, boolean onceTime) {
                VrLogger.d("%s uploadNativeDuration duration = %s firstLoad = %s", "vr_dig", time, onceTime);
                // The float parameter is forwarded as the duration, and onceTime as the first-load
                // flag.
                VrMsgRouter.reportStopDuration(time, onceTime);
            }

            @Override
            public void reportEvent(String action, String error, String msg, String eventId) {
                VrLogger.d("%s uploadJsBridge action = %s error = %s bridgeUrl = %s url = %s", "vr_dig", action, error, msg, eventId);
                // The four strings reach trackHouseEvent in the same order they arrive.
                VrMsgRouter.trackHouseEvent(action, error, msg, eventId);
            }

            @Override
            public void openScene(Activity activity, String url) {
                VrLogger.d("%s openVrWebView vrWebUrl = %s", "vr_dig", url);
                // Opens the page with the caller's activity, unlike launchScene, which uses a
                // stored context.
                VrWebviewActivity.open(activity, url);
            }

            @Override
            public void launchScene(Context vs, String data) {
                // Both arguments are ignored; the page opens the floating window's current url and
                // takes the window's VrView back. The context depends on which process registered
                // this tracker.
                VrWebviewActivity.launch(
                        needCallback ? com.cydetec.common.vr.base.VrSdk.getApplicationContext() : VrSdk.getApplicationContext(),
                        VrFloatWindowManager.getInstance().getCurrentUrl(), true
                );
            }

            /**
             * 提示页显示中时，广播强制关闭提示页
             */
            @Override
            public void onResume() {
                // The broadcast is sent if either the prompt activity is active or the route state
                // has prompts enabled. It always uses this class's context, even in a tracker
                // built with needCallback true.
                if (MsgScreenPromptActivity.isActive || VrMsgRouter.getRouteState().isPromptEnabled()) {
                    BroadcastUtil.sendBroadcast(VrSdk.mApplicationContext, "receiver_dk_prompter_force_finish_action", "");
                }
            }

            @Override
            public void setChannel(String url) {
            }

            @Override
            public void reportEventWithParams(String eventName, String pageName, Map<String, String> level) {
                VrLogger.d("%s onRtcEvent pid = %s eventId = %s", "vr_dig", eventName, pageName);
                // Tracker.track receives pageName first and eventName second, the reverse of this
                // method's parameter order.
                Tracker.getInstance().track(pageName, eventName, level);

            }

            @Override
            public void reportSimpleEvent(String channel, String brand, String report) {
                VrLogger.d("%s uploadRtcLoginBack roomId = %s userId = %s", "vr_dig", channel, brand);
                // trackUserEvent takes channel, a fixed action name, brand, then three more slots.
                // In the "back" reports (loginback, quitback, microstateback, enablemicroback,
                // joinback, enterback), report fills the fourth slot. The non-back reports leave
                // that slot "" and put report and act in the fifth and sixth.
                VrMsgRouter.trackUserEvent(channel, "loginback", brand, report, "", "");
            }

            @Override
            public void setCustomValue(String channel, String brand) {
                VrLogger.d("%s uploadRtcForeground roomId = %s userId = %s", "vr_dig", channel, brand);
                // The foreground, background and close reports send only channel and brand, and
                // leave the last three slots empty.
                VrMsgRouter.trackUserEvent(channel, "onforeground", brand, "", "", "");
            }

            @Override
            public void setProperty(String channel, String brand) {
                VrLogger.d("%s uploadRtcBackground roomId = %s userId = %s", "vr_dig", channel, brand);
                VrMsgRouter.trackUserEvent(channel, "onbackground", brand, "", "", "");
            }

            @Override
            public void setSessionValue(String channel, String brand) {
                VrLogger.d("%s uploadRtcClosed roomId = %s userId = %s", "vr_dig", channel, brand);
                VrMsgRouter.trackUserEvent(channel, "onclosewebview", brand, "", "", "");
            }

            @Override
            public void setKeyValue(String channel, String brand) {
                VrLogger.d("%s uploadRtcSetGlobal actionUrl = %s url = %s", "vr_dig", channel, brand);
                // The "global" report moves channel and brand into the fifth and sixth slots and
                // leaves the channel and brand slots empty.
                VrMsgRouter.trackUserEvent("", "global", "", "", channel, brand);
            }

            @Override
            public void reportImpression(String channel, String brand, String report, String act) {
                VrLogger.d("%s uploadRtcMicStatus roomId = %s userId = %s actionUrl = %s url = %s", "vr_dig", channel, brand, report, act);
                // Same layout as the other non-back reports: report goes to the fifth slot and act
                // to the sixth.
                VrMsgRouter.trackUserEvent(channel, "microstate", brand, "", report, act);
            }

            @Override
            public void reportClick(String channel, String brand, String report, String act) {
                VrLogger.d("%s uploadRtcEnableMic roomId = %s userId = %s actionUrl = %s url = %s", "vr_dig", channel, brand, report, act);
                VrMsgRouter.trackUserEvent(channel, "enablemicro", brand, "", report, act);
            }

            @Override
            public void reportExposure(String channel, String brand, String report, String act) {
                VrLogger.d("%s uploadRtcQuit roomId = %s userId = %s actionUrl = %s url = %s", "vr_dig", channel, brand, report, act);
                VrMsgRouter.trackUserEvent(channel, "quit", brand, "", report, act);
            }

            @Override
            public void reportDuration(String channel, String brand, String report, String act) {
                VrLogger.d("%s uploadRtcLogin roomId = %s userId = %s actionUrl = %s url = %s", "vr_dig", channel, brand, report, act);
                VrMsgRouter.trackUserEvent(channel, "login", brand, "", report, act);
            }

            @Override
            public void reportError(String channel, String brand, String report, String act) {
                VrLogger.d("%s uploadRtcEnter roomId = %s userId = %s actionUrl = %s url = %s", "vr_dig", channel, brand, report, act);
                VrMsgRouter.trackUserEvent(channel, "enter", brand, "", report, act);
            }

            @Override
            public void reportComplete(String channel, String brand, String report, String act) {
                VrLogger.d("%s uploadRtcQuickBack roomId = %s userId = %s error = %s url = %s", "vr_dig", channel, brand, report, act);
                // Same layout as the other "back" reports: report goes to the fourth slot, the
                // fifth stays empty and act goes to the sixth.
                VrMsgRouter.trackUserEvent(channel, "quitback", brand, report, "", act);
            }

            @Override
            public void reportCancel(String channel, String brand, String report, String act) {
                VrLogger.d("%s uploadRtcMicStatusBack roomId = %s userId = %s error = %s url = %s", "vr_dig", channel, brand, report, act);
                VrMsgRouter.trackUserEvent(channel, "microstateback", brand, report, "", act);
            }

            @Override
            public void reportEnableMicBack(String channel, String brand, String report, String act) {
                VrLogger.d("%s uploadRtcEnableMicBack roomId = %s userId = %s error = %s url = %s", "vr_dig", channel, brand, report, act);
                VrMsgRouter.trackUserEvent(channel, "enablemicroback", brand, report, "", act);
            }

            @Override
            public void reportObjectEvent(String channel, Object brand, String report, String act) {
                VrLogger.d("%s uploadRtcJoinBack roomId = %s userId = %s error = %s url = %s", "vr_dig", channel, brand, report, act);
                // brand may be any object. It is sent as its toString() text, or as null when
                // brand is null.
                VrMsgRouter.trackUserEvent(channel, "joinback", brand == null ? null : brand.toString(), report, "", act);
            }

            @Override
            public void reportLoad(String channel, String brand, String report, String act) {
                VrLogger.d("%s uploadRtcJoin roomId = %s userId = %s actionUrl = %s url = %s", "vr_dig", channel, brand, report, act);
                VrMsgRouter.trackUserEvent(channel, "join", brand, "", report, act);
            }

            @Override
            public void setTag(String channel, String brand) {
                VrLogger.d("%s uploadRtcGlobalBack  msg = %s url = %s", "vr_dig", channel, brand);
                // The "globalback" report puts channel in the fourth slot and brand in the sixth,
                // and the channel and brand slots stay empty.
                VrMsgRouter.trackUserEvent("", "globalback", "", channel, "", brand);
            }

            @Override
            public void reportResult(String channel, String brand, String report, String act) {
                VrLogger.d("%s uploadRtcEnterBack roomId = %s userId = %s error = %s url = %s", "vr_dig", channel, brand, report, act);
                VrMsgRouter.trackUserEvent(channel, "enterback", brand, report, "", act);
            }
        };
    }


    /**
     * 仅在 VR 进程中初始化并注册回调
     */
    public static void initVrProcess(Context context, boolean si) {
        if (ContextUtils.isVrProcess(context)) {
            // In other processes neither base.VrSdk.init nor the extra tracker registration
            // happens.
            com.cydetec.common.vr.base.VrSdk.init(context, si);
            // The VR process registers its own tracker with needCallback true, so launched pages
            // use base.VrSdk's context.
            com.cydetec.common.vr.base.VrSdk.registerCallback(createCallback(true));
        }
    }

}
