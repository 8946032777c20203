/*
 * Static entry point for the VR SDK that keeps the application context, debug flags, cached static
 * data and access token, and owns the bridge callback created in init. Bridge requests from web
 * pages go through BridgeCallBack, which turns each one into a Message with a numeric code and
 * passes it synchronously to the MessageDispatcher the host bound with registerHandler. After
 * init, static data, the URL scheme and the access token all come from that dispatcher. Before
 * init they come from the JSON given to setStaticData.
 */
package com.cydetec.common.vr.base;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.cydetec.common.vr.bean.CacheSettingBean;
import com.cydetec.common.vr.cache2.CacheConfigStore;
import com.cydetec.common.vr.bean.VRDigEventBean;
import com.cydetec.common.vr.bridge.ShareEntity;
import com.cydetec.common.vr.log.BackupFileLogger;
import com.cydetec.common.vr.log.VrLogger;
import com.cydetec.common.vr.net.api.response.SdkConfig;
import com.cydetec.common.vr.rtc.RtcLogger;
import com.cydetec.common.vr.server.WebSocketManager;
import com.cydetec.common.vr.util.MessageUtil;
import com.cydetec.common.vr.util.NetworkHelper;
import com.cydetec.common.vr.util.SharedPrefsUtil;
import com.cydetec.common.vr.util.StaticDataHelper;
import com.cydetec.common.vr.webview.UrlRouter;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * VR JS bridge and Native SDK related class
 */
public class VrSdk {

    private static final String TAG = "j";
    /**
     * WTF log
     */
    public static final String LOG_WTF_KEY = "sp_key_log_wtf";
    /**
     * Debug log
     */
    public static final String LOG_DEBUG_KEY = "sp_key_log_debug";
    private static Context appContext;
    private static boolean debug;
    private static NetworkHelper helper;
    private static String staticDataJson;
    private static UrlRouter vrJsBridgeCallBack;
    /**
     * Created once and never reassigned; registerCallback only changes the delegate inside it.
     */
    private static DelegatingVrTracker callbackRegistry = new DelegatingVrTracker();
    private static boolean initialized = false;
    private static boolean configLoaded = false;

    /**
     * Last access token copied from static data; only refreshAccessToken and getAccessToken update
     * it.
     */
    private static String accessToken = null;
    private static String sessionId = "";

    /**
     * Initializes the SDK.
     */
    public static void init(@NonNull Context context, Boolean isDebug) {
        // The flag is set before the remaining steps, so isInitialized reports true even if a
        // later step throws.
        initialized = true;
        appContext = context.getApplicationContext();
        setDebug(isDebug);
        VrLogger.setForceDebug(isDebug);
        // Replaces any previous bridge callback, so a dispatcher bound before a repeated init call
        // is lost and must be registered again.
        initJsBridge();
        applyDeviceWorkaround();
    }

    public static void applyDeviceWorkaround() {
        if (Build.VERSION.SDK_INT >= 28 && TextUtils.equals(Build.MODEL, "NX563J")) {
            int sdkInt = Build.VERSION.SDK_INT;
        }
    }

    /**
     * Needs a config already cached by SdkConfigManager.fetchConfig. Without one, or without a
     * non-empty websocket endpoint, it returns silently and starts nothing.
     */
    public static void connectWebsocket() {
        SdkConfig config = SdkConfigManager.getInstance().getConfig();
        if (config == null || config.getData() == null || config.getData().getWebsocket() == null || TextUtils.isEmpty(config.getData().getWebsocket().getEndpoint())) {
            return;
        }
        final String endpoint = config.getData().getWebsocket().getEndpoint();

        // The endpoint string is sent from the onReady callback rather than right after start, so
        // the send waits for the manager's ready signal.
        WebSocketManager.getInstance().start(new WebSocketManager.Listener() {
            @Override
            public void onReady() {
                WebSocketManager.getInstance().send(endpoint);
            }
        });
    }


    /**
     * Whether it debug version.
     *
     * @param isDebug true or false
     */
    public static void setDebug(boolean isDebug) {
        VrSdk.debug = isDebug;
    }

    /**
     * Checks if it is a debug version
     *
     * @return debug or not
     */
    public static boolean isDebug() {
        return debug;
    }

    /**
     * Checks if SDK is initialized.
     *
     * @return initialized or not
     */
    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Gets the application context.
     *
     * @return the application context.
     */
    public static Context getApplicationContext() {
        return appContext;
    }

    /**
     * Configures file logging from two persisted debug switches. Any exception inside is printed
     * and swallowed, so logging setup never stops the caller.
     */
    private static void initLogging() {
        try {
            BackupFileLogger.setLogPrefix(appContext.getPackageName());
            String sdcardPath = getSdCardPath();
            // Without mounted external storage there is no log directory, so file logging is
            // switched off and the WTF flag is neither read nor reset.
            if (TextUtils.isEmpty(sdcardPath)) {
                VrLogger.setFileLogEnabled(false);
            } else {
                File dir = new File(sdcardPath, "rsVrSdk");
                if (dir.exists()) {
                    dir.delete();
                }
                dir.mkdir();
                BackupFileLogger.setLogDir(dir);

                Object wtfObj = SharedPrefsUtil.getDebug(LOG_WTF_KEY, false);
                // the WTF flag only applies to this launch
                SharedPrefsUtil.putDebug(LOG_WTF_KEY, false);
                // When the flag was set, file logging is enabled for this launch only, and a
                // notice is shown by toast in debug builds or written to logcat otherwise.
                if (wtfObj instanceof Boolean) {
                    boolean wtf = (Boolean)wtfObj;
                    if (wtf) {
                        if (isDebug()) {
                            Toast.makeText(appContext, "已开启 vr 日志，下次重启自动关闭", Toast.LENGTH_SHORT).show();
                        } else {
                            Log.d("vrlog", "已开启 vr 日志，下次重启自动关闭");
                        }
                        VrLogger.setFileLogEnabled(true);
                    }
                }
            }


            // Unlike the WTF flag, the debug-log switch is cleared only in non-debug builds, so in
            // debug builds it stays on across launches. The value read before clearing still
            // applies to this launch.
            Object debugObj = SharedPrefsUtil.getDebug(LOG_DEBUG_KEY, false);
            if (!isDebug()) {
                SharedPrefsUtil.putDebug(LOG_DEBUG_KEY, false);
            }
            if (debugObj instanceof Boolean) {
                boolean logDebug = (Boolean)debugObj;
                if (logDebug) {
                    VrLogger.setForceDebug(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares by substring, not equality: with a configured scheme of "abc", a URI scheme "abcd"
     * also passes. When no scheme is configured, the literal text "null" is searched instead, so
     * only URI schemes containing that text pass.
     */
    public static boolean isSchemeSupported(Uri uri) {
        if (uri == null || TextUtils.isEmpty(uri.getScheme())) {
            return false;
        }
        String scheme = scheme();
        scheme = TextUtils.isEmpty(scheme) ? "null" : scheme;
        return uri.getScheme().contains(scheme);
    }

    /**
     * Returns null when external storage is not mounted, which initLogging treats as no file
     * logging.
     */
    public static String getSdCardPath() {
        File ph = null;
        boolean sdcardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        if (sdcardExist) {
            ph = Environment.getExternalStorageDirectory();
        }
        return ph != null ? ph.toString(): null;
    }


    /**
     * The store of the web cache's saved configs (this process's database).
     */
    public static CacheConfigStore getConfigStore() {
        return CacheConfigStore.getInstance(appContext);
    }

    public static NetworkHelper getHelper() {
        return helper;
    }

    /**
     * Parses staticDataJson again on each call, and returns null for null or empty JSON without
     * parsing.
     */
    public static StaticDataHelper.StaticData getCachedStaticData() {

        if (TextUtils.isEmpty(staticDataJson)) {
            return null;
        } else {
            return StaticDataHelper.getStaticData(staticDataJson);
        }
    }

    @Nullable
    public static StaticDataHelper.StaticData getStaticData() {
        // After init the bridge callback always exists, so the dispatcher's answer is used and the
        // setStaticData cache is consulted only before init.
        return vrJsBridgeCallBack != null ? StaticDataHelper.getStaticData(vrJsBridgeCallBack.getStaticDataSource()) : getCachedStaticData();
    }

    /**
     * Applies a fixed, hard-coded cache setup to CacheManager instead of values from static data
     * or the server config, so changing cache limits means editing these literals.
     */
    public static void initVrCache(Context context) {
        VrLogger.d("%s initVrCache", "vr_cache");
        CacheSettingBean staticData = new CacheSettingBean();
        CacheSettingBean.ConfigBean configBean = new CacheSettingBean.ConfigBean();
        configBean.setMax_size(300);
        configBean.setMax_time(31536000L);
        configBean.setAndroid_cache_enable(true);
        CacheSettingBean.ConfigBean.CacheTagBean tagBean = new CacheSettingBean.ConfigBean.CacheTagBean();
        tagBean.setAndroid("realseeproxycache");
        configBean.setCache_tag(tagBean);
        configBean.setAndroid_cache_delay_loading_time_ms(100);
        configBean.setNavive_render_enable(true);
        configBean.setNavive_render_fade_out_time(1);
        configBean.setNavive_render_fade_out_time_ms(100);
        configBean.setNavive_render_title_enable(true);
        staticData.setConfig(configBean);
        com.cydetec.common.vr.cache.CacheManager.getInstance().applyConfig(context, staticData);
    }

    /**
     * Returns "" when no static data is available; a null scheme inside the static data is passed
     * through unchanged.
     */
    public static String scheme() {
        String scheme = "";
        StaticDataHelper.StaticData staticData = getStaticData();
        if (staticData != null) {
            scheme = staticData.getScheme();
        }
        return scheme;
    }


    private static void initJsBridge() {
        vrJsBridgeCallBack = new BridgeCallBack();
    }

    public static UrlRouter getVrJsBridgeCallBack() {
        return vrJsBridgeCallBack;
    }

    /**
     * Creates the NetworkHelper once from appContext, and later calls keep the first instance.
     * Calling it before init passes a null context.
     */
    public static void initHelper(String baseUrl) {
        if (helper == null) {
            helper = new NetworkHelper(appContext);
        }
    }



    public static void setConfigLoaded(boolean configLoaded) {
        VrSdk.configLoaded = configLoaded;
    }

    public static boolean isConfigLoaded() {
        return configLoaded;
    }

    /**
     * Forwards bridge requests as messages to the registered dispatcher.
     */
    private static class BridgeCallBack implements UrlRouter {

        /**
         * Held weakly so the bridge does not keep the host's dispatcher alive. Once the dispatcher
         * is collected, every request behaves as if none were bound.
         */
        private WeakReference<MessageDispatcher> handlerRef;

        public void bindHandler (MessageDispatcher dispatcher) {
            handlerRef = new WeakReference<MessageDispatcher>(dispatcher);
        }

        public void clear() {
            if (handlerRef != null) {
                handlerRef.clear();
            }

            handlerRef = null;
        }

        private MessageDispatcher getHandler() {
            return handlerRef != null ? handlerRef.get() : null;
        }

        @Override
        public String getUserAgent(WebSettings webSettings) {
            String userAgent = "";
            MessageDispatcher dispatcher = getHandler();
            if (dispatcher == null) {
                return userAgent;
            }
            // The WebView's default user agent travels as the message payload, and the
            // dispatcher's reply replaces it entirely. An absent dispatcher yields "" rather than
            // the default.
            Message msg = MessageUtil.buildMessage(200011, webSettings.getUserAgentString());
            Message reponse = dispatcher.dispatch(msg, null);
            userAgent = MessageUtil.getStringValue(reponse);

            return userAgent;
        }

        @Override
        public void share(Context context, ShareEntity shareEntity) {
            // The fixed text is only the message's string value; the actual share data rides in
            // the bundle under "shareEntity".
            String dummy = "actionShare";
            Message msg = MessageUtil.buildMessage(200012, dummy);
            Bundle data = msg.getData();
            data.putParcelable("shareEntity", shareEntity);
            msg.setData(data);
            MessageDispatcher dispatcher = getHandler();
            if (dispatcher != null) {
                dispatcher.dispatch(msg, null);
            }
        }

        @Override
        public void openUrl(Context context, String requestId) {
            // Like share, startWebView and handleDigEvent, this fires the message and ignores any
            // reply.
            MessageDispatcher dispatcher = getHandler();
            if (dispatcher != null) {
                dispatcher.dispatch(MessageUtil.buildMessage(200013, requestId), null);
            }
        }

        @Override
        public void startWebView(Context context, String url) {
            MessageDispatcher dispatcher = getHandler();
            if (dispatcher != null) {
                dispatcher.dispatch(MessageUtil.buildMessage(200014, url), null);
            }
        }

        /**
         * This, getStaticDataSource and getCookieString all return "" when no dispatcher is bound.
         */
        @Override
        public String getToken() {
            String token = "";
            MessageDispatcher dispatcher = getHandler();
            if (dispatcher == null) {
                return token;
            }
            Message msg = MessageUtil.obtainMessage(200015);
            Message reponse = dispatcher.dispatch(msg, null);
            token = MessageUtil.getStringValue(reponse);
            return token;
        }

        @Override
        public String getStaticDataSource() {
            String data = "";
            MessageDispatcher dispatcher = getHandler();
            if (dispatcher == null) {
                return data;
            }
            Message msg = MessageUtil.obtainMessage(200004);
            Message reponse = dispatcher.dispatch(msg, null);
            data = MessageUtil.getStringValue(reponse);
            return data;
        }

        @Override
        public String getCookieString() {
            String token = "";
            MessageDispatcher dispatcher = getHandler();
            if (dispatcher == null) {
                return token;
            }
            Message msg = MessageUtil.obtainMessage(200016);
            Message reponse = dispatcher.dispatch(msg, null);
            token = MessageUtil.getStringValue(reponse);
            return token;
        }

        @Override
        public void handleDigEvent(VRDigEventBean eventBean) {
            MessageDispatcher dispatcher = getHandler();
            if (dispatcher == null) {
                return;
            }
            // The event bean is turned into a string before sending, so the dispatcher receives
            // text rather than the object.
            Message msg = MessageUtil.buildMessage(200017, VRDigEventBean.vrDigEventBean2String(eventBean));
            dispatcher.dispatch(msg, null);
        }

        @Override
        public void onExitVr() {

        }

        @Override
        public void attachWebView(WebView view) {

        }
        
    }

    public static void setStaticData(String staticDataJson) {
        VrSdk.staticDataJson = staticDataJson;
        RtcLogger.d(TAG, "setStaticData: length=" + (staticDataJson == null ? 0 : staticDataJson.length()));
    }

    /**
     * Compares current static data against the cached token without updating it, so call it before
     * refreshAccessToken. With no static data it reports no change.
     */
    public static boolean hasAccessTokenChanged() {
        StaticDataHelper.StaticData staticData = getStaticData();

        if (staticData != null) {
            String data = staticData.getAccessToken();
            return !TextUtils.equals(data, accessToken);
        }

        return false;
    }

    public static void refreshAccessToken() {
        StaticDataHelper.StaticData staticData = getStaticData();

        if (staticData != null) {
            accessToken = staticData.getAccessToken();
        }
    }

    /**
     * Returns the cached token as is, without consulting static data; getAccessToken reads a
     * current value.
     */
    public static String getToken() {
        return accessToken;
    }

    public static String getAccessToken() {
        StaticDataHelper.StaticData staticData = getStaticData();
        if (staticData != null) {
            String data = staticData.getAccessToken();
            // Both branches leave accessToken equal to data, so this stores the current
            // static-data token, which may be null.
            accessToken = TextUtils.equals(data, accessToken) ? accessToken : data;


        }

        return accessToken;
    }

    public static void setSessionId(String sessionId) {
        VrSdk.sessionId = sessionId;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static void registerCallback(VrTracker callback) {
        callbackRegistry.setDelegate(callback);
    }

    /**
     * Always returns the same wrapper object, since callbackRegistry is assigned only at
     * declaration; registerCallback changes only what it delegates to.
     */
    public static VrTracker getCallbackRegistry() {
        return callbackRegistry;
    }

    /**
     * Has no effect before init, because the bridge callback does not exist yet. A later init
     * replaces the callback and drops this binding.
     */
    public static void registerHandler(MessageDispatcher messageDispatcher) {
        if (null != vrJsBridgeCallBack && vrJsBridgeCallBack instanceof BridgeCallBack) {
            ((BridgeCallBack)vrJsBridgeCallBack).bindHandler(messageDispatcher);
        }
    }

    public static void clearHandler() {
        if (null != vrJsBridgeCallBack && vrJsBridgeCallBack instanceof BridgeCallBack) {
             ((BridgeCallBack)vrJsBridgeCallBack).clear();
        }
    }
}
