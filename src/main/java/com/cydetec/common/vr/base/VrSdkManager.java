/*
 * Holds process-wide state and wiring for a VR web SDK in static fields, so every caller shares
 * one instance of each setting. initialize stores the application context, sets up file and debug
 * logging from saved flags, and creates five handler objects. It then sets the app id and, when
 * VrSdk reports it is initialized, registers activity callbacks that start a background service.
 * Host lifecycle, permission and activity-result events are forwarded to the handlers through
 * null-checked calls in a fixed order. The remaining methods build scheme-based URLs, read static
 * data through the UrlRouter, configure the web cache, and hold broadcast actions and integer
 * codes.
 */
package com.cydetec.common.vr.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cydetec.common.vr.bean.CacheSettingBean;
import com.cydetec.common.vr.cache2.CacheConfigStore;
import com.cydetec.common.vr.bean.ImportantParamBean;
import com.cydetec.common.vr.bridge2.ImBridge;
import com.cydetec.common.vr.bridge2.VrBridgeApi;
import com.cydetec.common.vr.bridge.impl.RtcDependencyProxy;
import com.cydetec.common.vr.explainer.SettingsListener;
import com.cydetec.common.vr.callback.VrClientExplainer;
import com.cydetec.common.vr.callback.WebExplainer;
import com.cydetec.common.vr.callback.WebViewExplainer;
import com.cydetec.common.vr.bridge3.DefaultVrExplainer;
import com.cydetec.common.vr.bridge3.JsBridge;
import com.cydetec.common.vr.bridge3.RtcBridgeCallback;
import com.cydetec.common.vr.bridge3.VrImBridge;
import com.cydetec.common.vr.bridge3.VrRecordBridge;
import com.cydetec.common.vr.log.BackupFileLogger;
import com.cydetec.common.vr.log.VrLogger;
import com.cydetec.common.vr.server.WebViewServer;
import com.cydetec.common.vr.util.NetworkHelper;
import com.cydetec.common.vr.util.StaticDataHelper;
import com.cydetec.common.vr.util.SharedPrefsUtil;
import com.cydetec.common.vr.webview.TrtcDependency;
import com.cydetec.common.vr.rtc.LiveRoomManager;
import com.cydetec.common.vr.webview.UrlRouter;
import com.cydetec.common.vr.webview.VrActivityResultListener;
import com.calroto.vr.R;

import java.io.File;
import java.net.URLEncoder;

import org.json.JSONArray;

/**
 * All members are static and the class has no instance state, so values set by one caller are seen
 * by every other caller in the process.
 */
public class VrSdkManager {

    /**
     * Preference keys read by initLogging; the WTF flag is consumed on read, so it turns file
     * logging on for one launch only.
     */
    public static final String LOG_WTF_KEY = "sp_key_log_wtf";
    public static final String LOG_DEBUG_KEY = "sp_key_log_debug";
    public static boolean debugLogEnabled;
    /**
     * Stays false unless setDebug runs; initLogging reads it, so setDebug must be called before
     * initialize to affect logging.
     */
    private static boolean debug;
    private static SettingsListener settingsListener;

    private static boolean pageClosing;
    /**
     * Set only through setScheme and separate from scheme(), which reads the scheme from static
     * data instead.
     */
    private static String currentScheme = "unknown";
    /**
     * Source of static data; while it is null, getStaticData, getJsBridgeUrl and scheme() return
     * null, null and "".
     */
    private static UrlRouter jsBridgeCallback;
    /**
     * Five handlers created together by initHandlers; each forwarding method checks them for null,
     * because they stay null until initialize runs.
     */
    private static WebExplainer coreModule;
    private static WebViewExplainer moduleA;
    private static WebViewExplainer moduleB;
    private static VrClientExplainer moduleC;
    private static JsBridge moduleD;
    private static Context appContext;
    private static boolean pendingFlag = false;
    private static String appId = "";
    private static String channel = "";
    private static String htmlUrl;
    private static NetworkHelper networkHelper;
    /**
     * Stored and returned as given; no shown method calls into it.
     */
    private static TitledItem callbackHolder;
    private static VrActivityResultListener activityResultListener;
    /**
     * -1 until setPendingCode is called; stored and returned unchanged.
     */
    private static int pendingCode = -1;
    /**
     * One shared array that getJsonList returns by reference, so a change made by one caller is
     * seen by every other caller.
     */
    private static JSONArray jsonList = new JSONArray();
    /**
     * Created eagerly, so getEventDispatcher returns a usable tracker before any listener is
     * added; addEventListener swaps only its delegate.
     */
    private static DelegatingVrTracker dispatcher = new DelegatingVrTracker();
    /**
     * Last profile read from static data, kept when a later read finds no static data.
     */
    private static StaticDataHelper.StaticData.UserProfile userInfo;
    private static boolean secondaryFlag = false;


    /**
     * Initializes in this order: context, logging, router, network helper, handlers, app id, then
     * activity callbacks. initLogging and initAppId read appContext, so it must be set first.
     * Calling initialize again rebuilds the handlers and drops their previous state.
     */
    public static void initialize(@NonNull Context context, UrlRouter jsCallback) {
        appContext = context.getApplicationContext();

        // sp 中获取设置的 debug 模式
        initLogging();

        jsBridgeCallback = jsCallback;

        networkHelper = new NetworkHelper(context);

        // 初始化 handler
        initHandlers();

        initAppId();

        // This checks VrSdk, a separate class, not isInitialized below, which would already be
        // true at this point.
        if (VrSdk.isInitialized()) {
            registerActivityCallbacks();
        }
    }

    /**
     * Any exception here is caught and printed, so a logging failure never stops initialize. When
     * the flags are missing or not Boolean, file logging and forced debug stay unchanged.
     */
    private static void initLogging() {
        try {
            BackupFileLogger.setLogPrefix(appContext.getPackageName());

            // Null means external storage is not mounted, and file logging is then turned off.
            String sdcardPath = getExternalStoragePath();
            if (TextUtils.isEmpty(sdcardPath)) {
                VrLogger.setFileLogEnabled(false);
            } else {
                File file = new File(sdcardPath, "rsVrSdk");
                // The directory is removed and recreated on every launch before it is handed to
                // BackupFileLogger.
                if (file.exists()) {
                    file.delete();
                }
                file.mkdir();
                BackupFileLogger.setLogDir(file);

                // Read the flag, then clear it at once. A true value turns on file logging for
                // this launch only, so the next restart starts with it off.
                Object wtf = SharedPrefsUtil.get(LOG_WTF_KEY, false);
                SharedPrefsUtil.put(LOG_WTF_KEY, false);
                if (wtf instanceof Boolean && (boolean) wtf) {
                    // The toast is shown only in debug builds; otherwise the notice goes to logcat
                    // only.
                    if (isDebug()) {
                        Toast.makeText(appContext, "已开启 vr 日志，下次重启自动关闭", Toast.LENGTH_SHORT).show();
                    } else {
                        Log.d("vrlog", "已开启 vr 日志，下次重启自动关闭");
                    }

                    VrLogger.setFileLogEnabled(true);
                }
            }

            // The value is read before the reset below. In a non-debug build a stored true still
            // forces debug logging for this launch and is cleared for the next.
            Object logDebug = SharedPrefsUtil.get(LOG_DEBUG_KEY, false);
            // 强制关闭log
            if (!isDebug()) SharedPrefsUtil.put(LOG_DEBUG_KEY, false);

            if (logDebug instanceof Boolean && (boolean) logDebug) {
                VrLogger.setForceDebug(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null instead of a path when external storage is not mounted; callers treat that as
     * "no file logging".
     */
    public static String getExternalStoragePath() {
        File storageDir = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory() : null;
        return storageDir != null ? storageDir.toString() : null;
    }

    /**
     * The cast needs appContext to be the Application, as getApplicationContext returns in a
     * normal app. The counter only ever grows, so the service start runs for the first activity
     * created in the process and never again.
     */
    private static void registerActivityCallbacks() {
        ((Application) appContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            int count = 0;

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                count++;

                if (count == 1) { // 首个activity启动时，启动service
                    try {
                        // Starting a service can throw, for example when the app is not allowed to
                        // start one at that moment. The error is only logged, so activity creation
                        // goes on.
                        appContext.startService(new Intent(appContext, WebViewServer.class));
                    } catch (RuntimeException e) {
                        VrLogger.log("startService error: " + e.getMessage());
                    }
                }
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });
    }

    /**
     * Each call makes new handler objects, replacing any that were set before.
     */
    private static void initHandlers() {
        coreModule = new RtcBridgeCallback();
        moduleA = new DefaultVrExplainer();
        moduleB = new VrRecordBridge();
        moduleC = new VrImBridge();
        moduleD = new JsBridge();
    }

    /**
     * Also forces VrLogger debug output to match. initLogging may later set forced debug to true
     * again from the saved flag.
     */
    public static void setDebug(boolean debug) {
        VrSdkManager.debug = debug;
        VrLogger.setForceDebug(VrSdkManager.debug);
    }

    public static boolean isDebug() {
        return debug;
    }

    /**
     * Maps a fixed set of package names to app identifiers. Any other package keeps its current
     * appId, which is "" by default or whatever setAppId set earlier. The final separate if is
     * checked even after a match in the chain above.
     */
    private static void initAppId() {
        String packageName = appContext.getPackageName();
        VrLogger.d("initAppId packageName = %s", packageName);
        if ("com.homelink.im".equals(packageName)) {
            appId = "LINK";
        } else if ("com.cydetec.alliance".equals(packageName)) {
            appId = "ALLIANCE";
        } else if ("com.century21.sisa".equals(packageName)) {
            appId = "ALLIANCE";
        } else if ("com.cydetec.beike".equals(packageName)) {
            appId = "SHELL";
        } else if ("com.homelink.android".equals(packageName)) {
            appId = "CYDETEC";
        }
        if ("com.cydetec.dplus".equals(packageName)) {
            appId = "ALLIANCE";
        }
    }

    /**
     * 初始化 cache
     *
     * @param context context
     */
    public static void initVrCache(Context context) {
        // Builds one cache configuration and applies it through CacheManager; the tag is used only
        // in the log line.
        final String canvasTag = "vr_cache";
        VrLogger.d("%s initVrCache", canvasTag);
        CacheSettingBean cacheSettingBean = new CacheSettingBean();
        CacheSettingBean.ConfigBean configBean = new CacheSettingBean.ConfigBean();
        configBean.setMax_size(300);
        // 单位:秒
        configBean.setMax_time(365 * 24 * 60 * 60L);
        // 打开 android CACHE功能
        configBean.setAndroid_cache_enable(true);
        // 匹配规则
        CacheSettingBean.ConfigBean.CacheTagBean realseeproxycache = new CacheSettingBean.ConfigBean.CacheTagBean();
        // Cache matching uses this tag as its rule for Android.
        realseeproxycache.setAndroid("realseeproxycache");
        configBean.setCache_tag(realseeproxycache);
        // 延迟X(单位:ms) 毫秒再拉去资源
        configBean.setAndroid_cache_delay_loading_time_ms(100);

        configBean.setNavive_render_enable(true);

        configBean.setNavive_render_fade_out_time(1);

        configBean.setNavive_render_fade_out_time_ms(100);

        // 开起web Title刷新
        configBean.setNavive_render_title_enable(true);
        cacheSettingBean.setConfig(configBean);
        // Applied through the singleton, so isSdkEnabled and setSdkEnabled below act on the same
        // instance.
        com.cydetec.common.vr.cache.CacheManager.getInstance().applyConfig(context, cacheSettingBean);
    }


    /**
     * Combines four values: the room id from the core handler, the caller's uid, the user id from
     * static data, and the user id from the core handler. The string returned is whatever
     * ImportantParamBean.toString produces.
     */
    public static String buildImportantParamJson(String uid) {
        ImportantParamBean importantParamBean = new ImportantParamBean(getClientType(),
                uid, getUserIdFromStatic(), getUserIdFromHandler());
        return importantParamBean.toString();
    }

    /**
     * Uses the room id as the client type, or 0 before initialize. The cast relies on initHandlers
     * having made the core handler a RtcBridgeCallback.
     */
    private static int getClientType() {
        int clientType = 0;
        if (coreModule != null) {
            clientType = ((RtcBridgeCallback) coreModule).getRoomId();
        }
        return clientType;
    }

    /**
     * Falls back to "0" when neither current nor cached static data holds a profile.
     */
    private static String getUserIdFromStatic() {
        StaticDataHelper.StaticData.UserProfile userProfile = fetchUserInfo();
        return userProfile != null ? userProfile.getUserId() : "0";
    }

    /**
     * Refreshes the cached profile whenever static data is available; otherwise returns the
     * previous value, which may be null.
     */
    private static StaticDataHelper.StaticData.UserProfile fetchUserInfo() {
        // update static info
        StaticDataHelper.StaticData staticData = getStaticData();
        if (staticData != null) {
            userInfo = staticData.getUserInfo();
        }
        return userInfo;
    }

    /**
     * "0" before initialize; after that, whatever the core handler reports, which may itself be
     * null.
     */
    private static String getUserIdFromHandler() {
        String userId = "0";
        if (coreModule != null) {
            userId = ((RtcBridgeCallback) coreModule).getUserId();
        }
        return userId;
    }

    /**
     * The SDK's on/off switch is the cache manager's cache-enabled flag; both methods go through
     * that flag.
     */
    public static boolean isSdkEnabled() {
        return com.cydetec.common.vr.cache.CacheManager.getInstance().isCacheEnabled();
    }

    public static void setSdkEnabled(boolean vrSdkEnabled) {
        com.cydetec.common.vr.cache.CacheManager.getInstance().setCacheEnabled(vrSdkEnabled);
    }

    /**
     * The store of the web cache's saved configs (this process's database).
     */
    public static CacheConfigStore getConfigStore() {
        // Needs initialize first, because the store is built from appContext.
        return CacheConfigStore.getInstance(appContext);
    }

    public static NetworkHelper getNetworkHelper() {
        return networkHelper;
    }

    public static void setAppId(String appId) {
        VrSdkManager.appId = appId;
    }

    public static void setChannel(String channel) {
        VrSdkManager.channel = channel;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getChannel() {
        return channel;
    }


    public static void setScheme(String scheme) {
        currentScheme = scheme;
    }

    public static String getScheme() {
        return currentScheme;
    }

    /**
     * True once initialize() has run.
     */
    public static boolean isInitialized() {
        // Based only on appContext, which initialize sets first. It can be true even if a later
        // step of initialize threw.
        return appContext != null;
    }

    public static Context getApplicationContext() {
        return appContext;
    }

    /**
     * Replaces the delegate rather than adding one, so only the most recent listener receives
     * events.
     */
    public static void addEventListener(VrTracker listener) {
        dispatcher.setDelegate(listener);
    }

    public static VrTracker getEventDispatcher() {
        return dispatcher;
    }

    public static void setCallbackHolder(TitledItem $callbackHolder) {
        callbackHolder = $callbackHolder;
    }

    public static TitledItem getCallbackHolder() {
        return callbackHolder;
    }

    /**
     * Parses static data again from the router's source on every call; nothing is cached here
     * except the user profile copied by fetchUserInfo.
     */
    @Nullable
    public static StaticDataHelper.StaticData getStaticData() {
        if (null != jsBridgeCallback) {
            return StaticDataHelper.getStaticData(jsBridgeCallback.getStaticDataSource());
        }
        return null;
    }

    @Nullable
    public static String getJsBridgeUrl() {
        if (null != jsBridgeCallback) {
            return jsBridgeCallback.getStaticDataSource();
        }
        return null;
    }

    public static String getHtmlUrl() {
        return htmlUrl;
    }

    public static void setHtmlUrl(String htmlUrl) {
        VrSdkManager.htmlUrl = htmlUrl;
    }

    /**
     * Matches by substring, not equality. With a static scheme "abc", a URI scheme "xabcx"
     * matches. With no scheme configured, the literal "null" is used, so only URI schemes
     * containing "null" match.
     */
    public static boolean isSchemeMatch(Uri url) {
        if (null != url && !TextUtils.isEmpty(url.getScheme())) {
            String scheme = VrSdkManager.scheme();
            if (TextUtils.isEmpty(scheme)) {
                scheme = "null";
            }
            return url.getScheme().contains(scheme);
        }
        return false;
    }

    /**
     * Returns "" rather than null when no static data is available.
     */
    public static String scheme() {
        StaticDataHelper.StaticData staticData = VrSdkManager.getStaticData();
        if (staticData != null) {
            return staticData.getScheme();
        } else {
            return "";
        }
    }

    public static String buildWebViewUrl(String url) {
        url = URLEncoder.encode(url);
        if (VrSdk.isInitialized()) {
            return VrSdk.scheme() + "://vr/common/webview?htmlurlstring=" + url;
        } else {
            return scheme() + "://vr/common/webview?htmlurlstring=" + url;
        }
    }

    /**
     * Same scheme choice as buildWebViewUrl; the url is encoded and forClose is appended as given.
     */
    public static String buildCloseAndRestartUrl(String url, String forClose) {
        if (VrSdk.isInitialized()) {
            return VrSdk.scheme() + "://closeAndRestartWeb?url=" + URLEncoder.encode(url) + "&forClose=" + forClose;
        } else {
            return scheme() + "://closeAndRestartWeb?url=" + URLEncoder.encode(url) + "&forClose=" + forClose;
        }
    }

    public static boolean isPageClosing() {
        return pageClosing;
    }

    public static void setPageClosing(boolean pageClosing) {
        VrSdkManager.pageClosing = pageClosing;
    }

    public static void setActivityResultListener(VrActivityResultListener activityResultListener) {
        VrSdkManager.activityResultListener = activityResultListener;
    }

    public static void setPendingCode(int pendingCode) {
        VrSdkManager.pendingCode = pendingCode;
    }

    public static int getPendingCode() {
        return pendingCode;
    }

    /**
     * Both buttons dismiss the dialog before calling back. The platform's button value is replaced
     * with 1 for positive and -1 for negative, so callers must test for those values. A null
     * listener just dismisses the dialog.
     */
    public static void showNoWifiDialog(Context context, final DialogInterface.OnClickListener clickListener) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(R.string.cl_network_nowifi_title)
                .setMessage(R.string.cl_network_nowifi_content)
                .setPositiveButton(R.string.cl_btn_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (clickListener != null) {
                            clickListener.onClick(dialog, 1);
                        }
                    }
                })
                .setNegativeButton(R.string.cl_btn_negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (clickListener != null) {
                            clickListener.onClick(dialog, -1);
                        }
                    }
                });
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    public static UrlRouter getVrJsBridgeCallBack() {
        return jsBridgeCallback;
    }

    public static WebExplainer getCoreModule() {
        return coreModule;
    }


    public static WebViewExplainer getModuleA() {
        return moduleA;
    }

    public static WebViewExplainer getModuleB() {
        return moduleB;
    }

    public static VrClientExplainer getModuleC() {
        return moduleC;
    }

    public static JsBridge getModuleD() {
        return moduleD;
    }

    /**
     * Forwarded in a fixed order: core handler, then A, B, C and D. Handlers still null before
     * initialize are skipped.
     */
    public static void dispatchPermissionResult(int requestCode, String[] permissions, int[] grantResults, boolean checkAll) {
        if (coreModule != null) coreModule.onPermissionResult(requestCode, permissions, grantResults, checkAll);
        if (moduleA != null) moduleA.onPermissionResult(requestCode, permissions, grantResults, checkAll);
        if (moduleB != null) moduleB.onPermissionResult(requestCode, permissions, grantResults, checkAll);
        if (moduleC != null) moduleC.onPermissionResult(requestCode, permissions, grantResults, checkAll);
        if (moduleD != null) moduleD.onPermissionResult(requestCode, permissions, grantResults, checkAll);
    }

    public static void onDestroyView() {
        if (coreModule != null) coreModule.onDestroyView();
        if (moduleA != null) moduleA.onDestroyView();
        if (moduleB != null) moduleB.onDestroyView();
        if (moduleC != null) moduleC.onDestroyView();
        if (moduleD != null) moduleD.onDestroyView();
    }

    /**
     * Unlike pause and resume, start and stop are not sent to the core handler, only to handlers A
     * through D.
     */
    public static void onStart() {
        if (moduleA != null) moduleA.onStart();
        if (moduleB != null) moduleB.onStart();
        if (moduleC != null) moduleC.onStart();
        if (moduleD != null) moduleD.onStart();
    }

    public static void onStop() {
        if (moduleA != null) moduleA.onStop();
        if (moduleB != null) moduleB.onStop();
        if (moduleC != null) moduleC.onStop();
        if (moduleD != null) moduleD.onStop();
    }

    public static void onPause() {
        if (coreModule != null) coreModule.onPause();
        if (moduleA != null) moduleA.onPause();
        if (moduleB != null) moduleB.onPause();
        if (moduleC != null) moduleC.onPause();
        if (moduleD != null) moduleD.onPause();
    }

    public static void onResume() {
        if (coreModule != null) coreModule.onResume();
        if (moduleA != null) moduleA.onResume();
        if (moduleB != null) moduleB.onResume();
        if (moduleC != null) moduleC.onResume();
        if (moduleD != null) moduleD.onResume();
    }

    /**
     * Calls destroy2 with the given context on each existing handler, in the same order as the
     * other forwarding methods.
     */
    public static void notifyAttached(Context context) {
        if (coreModule != null) coreModule.destroy2(context);
        if (moduleA != null) moduleA.destroy2(context);
        if (moduleB != null) moduleB.destroy2(context);
        if (moduleC != null) moduleC.destroy2(context);
        if (moduleD != null) moduleD.destroy2(context);
    }

    /**
     * The registered result listener runs before any handler, so it sees every result first.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityResultListener != null)
            activityResultListener.onActivityResult(requestCode, resultCode, data);
        if (coreModule != null) coreModule.onActivityResult(requestCode, resultCode, data);
        if (moduleA != null) moduleA.onActivityResult(requestCode, resultCode, data);
        if (moduleB != null) moduleB.onActivityResult(requestCode, resultCode, data);
        if (moduleC != null) moduleC.onActivityResult(requestCode, resultCode, data);
        if (moduleD != null) moduleD.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Does nothing if either the core handler or the listener is null; otherwise the listener
     * reaches the core handler wrapped in a RtcDependencyProxy.
     */
    public static void setWebViewListener(TrtcDependency listener) {
        if (coreModule != null && listener != null)
            coreModule.setWebViewListener(new RtcDependencyProxy(listener));
    }

    /**
     * The VR client is passed only to handlers A and B; dispatchEvent passes the IM bridge only to
     * handler C.
     */
    public static void dispatchMessage(VrBridgeApi bridge) {
        if (null != moduleA) moduleA.setVrClient(bridge);
        if (null != moduleB) moduleB.setVrClient(bridge);
    }

    public static void dispatchEvent(ImBridge bridge) {
        if (null != moduleC) moduleC.setClient(bridge);
    }

    /**
     * Sent with LocalBroadcastManager, so only receivers in this process get it. initialize must
     * have run first, since the manager is built from the stored application context. The key
     * extra is always CODE_100000 and the value is the caller's string.
     */
    public static void sendRoomCommand(String value) {
        Intent intent = new Intent(WebViewServer.ACTION);
        intent.putExtra(EXTRA_VALUE, value);
        intent.putExtra(EXTRA_KEY, CODE_100000);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    public static void setPendingFlag(boolean setEnabled) {
        pendingFlag = setEnabled;
    }

    public static void setSettingsListener(SettingsListener listener) {
        VrSdkManager.settingsListener = listener;
    }

    public static SettingsListener getSettingsListener() {
        return VrSdkManager.settingsListener;
    }

    public static boolean isPendingFlag() {
        return pendingFlag;
    }

    /**
     * Returns the shared array itself, not a copy.
     */
    public static JSONArray getJsonList() {
        return jsonList;
    }

    public static void setSecondaryFlag(boolean secondaryFlag) {
        VrSdkManager.secondaryFlag = secondaryFlag;
    }

    public static boolean isSecondaryFlag() {
        return secondaryFlag;
    }

    /**
     * True while the RTC engine is in a room (not idle).
     */
    public static boolean isCalling() {
        // Reads state from the LiveRoomManager singleton on each call; nothing is cached here.
        return !LiveRoomManager.getInstance().isIdleState();
    }

    /**
     * Fixed at 100; no setter changes it.
     */
    public static int getDefaultLimit() {
        return 100;
    }

    /**
     * Intent action strings for room entry and exit and for activity close events; sendRoomCommand
     * uses WebViewServer.ACTION instead.
     */
    public static final String ACTION_ENTER_ROOM = "com.rs.vr.rtc.enter_room";

    public static final String ACTION_QUIT_ROOM = "com.rs.vr.rtc.quit_room";

    public static final String ACTION_CLOSE_ACTIVITY = "com.rs.vr.close_activity";

    public static final String ACTION_ON_CLOSE_ACTIVITY = "com.rs.vr.on_close_activity";

    /**
     * Extra names used by sendRoomCommand: the key extra carries one of the integer codes below,
     * and the value extra carries the caller's string.
     */
    public static final String EXTRA_KEY = "key";

    public static final String EXTRA_VALUE = "value";

    /**
     * Integer codes sent under EXTRA_KEY; sendRoomCommand sends CODE_100000.
     */
    public static final int CODE_99999 = 99999;
    public static final int CODE_100000 = 100000;
    public static final int CODE_100001 = 100001;
    public static final int CODE_100002 = 100002;
    public static final int CODE_100003 = 100003;
    /**
     * The 2000xx codes run in order from 200000 to 200038 with no gaps.
     */
    public static final int CODE_200000 = 200000;

    public static final int CODE_200001 = 200001;
    public static final int CODE_200002 = 200002;

    public static final int CODE_200003 = 200003;

    public static final int CODE_200004 = 200004;

    public static final int CODE_200005 = 200005;

    public static final int CODE_200006 = 200006;

    public static final int CODE_200007 = 200007;

    public static final int CODE_200008 = 200008;

    public static final int CODE_200009 = 200009;

    public static final int CODE_200010 = 200010;

    public static final int CODE_200011 = 200011;

    public static final int CODE_200012 = 200012;

    public static final int CODE_200013 = 200013;

    public static final int CODE_200014 = 200014;

    public static final int CODE_200015 = 200015;

    public static final int CODE_200016 = 200016;

    public static final int CODE_200017 = 200017;

    public static final int CODE_200018 = 200018;

    public static final int CODE_200019 = 200019;

    public static final int CODE_200020 = 200020;

    public static final int CODE_200021 = 200021;

    public static final int CODE_200022 = 200022;

    public static final int CODE_200023 = 200023;

    public static final int CODE_200024 = 200024;

    public static final int CODE_200025 = 200025;

    public static final int CODE_200026 = 200026;

    public static final int CODE_200027 = 200027;

    public static final int CODE_200028 = 200028;

    public static final int CODE_200029 = 200029;

    public static final int CODE_200030 = 200030;

    public static final int CODE_200031 = 200031;

    public static final int CODE_200032 = 200032;

    public static final int CODE_200033 = 200033;

    public static final int CODE_200034 = 200034;

    public static final int CODE_200035 = 200035;

    public static final int CODE_200036 = 200036;

    public static final int CODE_200037 = 200037;

    /**
     * Highest code declared; a new code that takes the next value, 200039, will not collide with
     * any code above.
     */
    public static final int CODE_200038 = 200038;

}
