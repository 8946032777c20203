/*
 * Static entry point that stores the caller's callback and application context. It binds a
 * VrClient to a new VrServer and sends it the debug flag, context, app id and secret, then
 * launches VrWebviewActivity for a VR entity. init must run before getWxShareKey, and before
 * openVr needs its lazy _init, because both read sCallBack. attachBaseContext and onCreate, driven
 * by RsVrApp, pass the stored Application to initVrProcess. Every field is static, so this state
 * is shared by all callers in a process.
 */
package com.calroto.android.vrsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.cydetec.common.vr.log.VrLogger;
import com.cydetec.common.vr.prompt.VrSdk;
import com.cydetec.common.vr.util.ContextUtils;
import com.cydetec.common.vr.webview.VrWebviewActivity;
import com.calroto.android.vrplugin.VrServer;
import com.calroto.android.vrsdk.gyroscope.GyroscopeImageView;

public class RsVrSdk {
    private static final String TAG = "RsVrSdk";
    private static VrClient sVrClient = new VrClient();
    private static VrCallBack sCallBack;
    /**
     * Set true at the start of _init and reset to false if bind or any send throws, so openVr
     * retries _init on its next call.
     */
    private static boolean sIsInited = false;
    private static Context sContext;
    private static Application mApplication;
    /**
     * Read when _init sends MSG_SETDEBUG and when initVrProcess runs, so setDebug affects those
     * steps only if called before them.
     */
    private static boolean sIsDebug;

    public static void setDebug(boolean isDebug) {
        sIsDebug = isDebug;
        VrLogger.setForceDebug(isDebug);
    }

    public static boolean isDebug() {
        return sIsDebug;
    }


    /**
     * Saves the app id under "APPID" in the private "rsvrsdk" preferences with an asynchronous
     * apply, then initialises. Holding the application context keeps the static field from
     * retaining an Activity.
     */
    public static void init(Context context, @NonNull VrCallBack vrCallBack) {
        sCallBack = vrCallBack;
        sContext = context.getApplicationContext();
        String appId = sCallBack.appInfo().appId();
        SharedPreferences preferences = sContext.getSharedPreferences("rsvrsdk", Context.MODE_PRIVATE);
        preferences.edit().putString("APPID", appId).apply();
        _init();
    }

    public static boolean isVrProcess(Context context) {
        if (context == null) {
            return false;
        }
        return ContextUtils.isVrProcess(context);
    }

    public static void initVrProcess(Context context) {
        VrSdk.initVrProcess(context, sIsDebug);
    }


    static Context getContext() {
        return sContext;
    }

    private static void _init() {
        sIsInited = true;
        try {
            VrServer vrServer = new VrServer();
            sVrClient.bind(vrServer);
            // All four messages go to the client just bound: the debug flag first, then the
            // context, then the id and the secret.
            sVrClient.send(Constants.MSG_SETDEBUG,sIsDebug);
            sVrClient.send(Constants.MSG_INIT, sContext);
            sVrClient.send(Constants.MSG_INIT_APPID, sCallBack.appInfo().appId());
            sVrClient.send(Constants.MSG_INIT_APPSECRET, sCallBack.appInfo().appSecret());
        } catch (Exception e) {
            e.printStackTrace();
            VrLog.d(e, "_init ");
            sIsInited = false;
        }
    }

    static VrCallBack getCallBack() {
        return sCallBack;
    }

    public static String getWxShareKey() {
        String wxShareKey = sCallBack.appInfo().wxShareKey();
        return wxShareKey;
    }


    public static void openVr(Context context, VrEntity vrEntity) {
        String url = vrEntity.getVrUrl();
        String coverUrl = vrEntity.getCoverUrl();
        String logoUrl = vrEntity.getLogoUrl();
        View targetView = vrEntity.getTargetView();

        openVr(context, url, coverUrl, logoUrl, vrEntity.isShowDefaultCover(), vrEntity.isHideBottomLogo(), targetView);
    }

    private static void openVr(Context context, String url, String coverUrl, String logoUrl, boolean isShowDefaultCover, boolean isHideBottomLogo, View targetView) {
        // Re-runs _init when the last attempt failed. _init catches its own failures, so the
        // activity is still started either way.
        if (!sIsInited) {
            _init();
        }

        Intent intent = new Intent(context, VrWebviewActivity.class);
        intent.putExtra("key_url", url);
        intent.putExtra("cover_url", coverUrl);
        // The logo extra is left out for a null or empty logoUrl, while cover_url is put even when
        // null.
        if (!TextUtils.isEmpty(logoUrl)) {
            intent.putExtra("logo_url", logoUrl);
        }
        intent.putExtra("show_default_cover", isShowDefaultCover);
        intent.putExtra("hide_bottom_logo", isHideBottomLogo);
        // With an Activity and a target view, prepareIntent starts the activity with source bounds
        // and no transition. A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an
        // activity.
        if (context instanceof Activity && targetView != null) {
            prepareIntent((Activity) context, targetView, intent);
        } else {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    private static void prepareIntent(Activity context, View targetView, Intent intent) {
        if (targetView == null) {
            return;
        }
        Rect rect = new Rect();
        // Visible part of the view in screen coordinates, handed to the opened activity as its
        // source bounds.
        targetView.getGlobalVisibleRect(rect);
        intent.setSourceBounds(rect);

        if (targetView instanceof GyroscopeImageView) {
            GyroscopeImageView gyroscopeImageView = (GyroscopeImageView) targetView;
            intent.putExtra("OFFSET_X", gyroscopeImageView.getOffsetX());
            intent.putExtra("OFFSET_Y", gyroscopeImageView.getOffsetY());
        }

        context.startActivity(intent);
        // Passing 0 for both animations turns off the default transition for this start.
        context.overridePendingTransition(0, 0);
    }

    public static void attachBaseContext(Application application) {
        mApplication = application;
    }

    public static void onCreate() {
        // In the VR web view process (cl_webview_process) this sets up the process-side SDK.
        if (mApplication != null) {
            initVrProcess(mApplication);
        }
    }

    public static void onLowMemory() {

    }

    public static void onTrimMemory(int level) {

    }

    public static void onConfigurationChanged(Configuration newConfig) {

    }


}
