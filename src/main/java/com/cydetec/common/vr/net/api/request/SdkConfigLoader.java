/*
 * Fetches the SDK startup configuration. Static fields cache the debug flag, a User-Agent string,
 * the app scheme and a SdkApi proxy, and ensureInitialized fills each of them lazily. fetchConfig
 * signs the request parameters, calls the endpoint and delivers the SdkConfig or the error to a
 * callback on the Android main thread.
 */
package com.cydetec.common.vr.net.api.request;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cydetec.common.vr.base.VrSdk;
import com.cydetec.common.vr.base.VrSdkManager;
import com.cydetec.common.vr.net.api.response.SdkConfig;
import com.cydetec.common.vr.rtc.RtcLogger;
import com.cydetec.common.vr.rtc.net.RequestSigner;
import com.cydetec.common.vr.rtc.net.api.ApiEndpoints;
import com.cydetec.common.vr.rtc.net.api.RtcClient;
import com.cydetec.common.vr.util.StaticDataHelper;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SdkConfigLoader {
    private static final String TAG = "a";

    private static final String SDK_VERSION = "2.1.0.26.1";
    private static final String PLATFORM = "android";
    private static SdkApi sApi;

    private static String sUserAgent;
    private static Boolean sDebug;
    private static String sAppScheme;

    /**
     * Returns an empty string when staticData is null, which leaves sUserAgent empty so
     * ensureInitialized tries again next time.
     */
    private static String buildUserAgent(StaticDataHelper.StaticData staticData) {
        StringBuffer sb = new StringBuffer();
        if (staticData != null) {
            sb.append(staticData.getScheme())
                    .append(" ")
                    .append("Panorama SDK")
                    .append(";")
                    .append(staticData.getAppVersion())
                    .append(";")
                    .append(staticData.getSysModel())
                    .append(";")
                    .append("Android")
                    .append(" ")
                    .append(staticData.getSysVersion());
        }
        return sb.toString();
    }

    private static String getAppScheme(StaticDataHelper.StaticData staticData) {
        String appScheme = "";
        if (staticData != null) {
            appScheme = staticData.getScheme();
        }
        return appScheme;
    }

    public static void ensureInitialized() {
        // The debug flag is set only once, on the first call. It comes from VrSdk if that is
        // initialized and otherwise from VrSdkManager.
        if (sDebug == null) {
            if (VrSdk.isInitialized()) {
                sDebug = VrSdk.isDebug();
            } else {
                sDebug = VrSdkManager.isDebug();
            }
        }

        // The User-Agent and scheme are re-derived on each call while still empty. Cached static
        // data is preferred, and VrSdkManager is the fallback.
        if (TextUtils.isEmpty(sUserAgent)) {
            if (VrSdk.getCachedStaticData() != null) {
                sUserAgent = buildUserAgent(VrSdk.getCachedStaticData());
            } else {
                sUserAgent = buildUserAgent(VrSdkManager.getStaticData());
            }
        }

        if (TextUtils.isEmpty(sAppScheme)) {
            if (VrSdk.getCachedStaticData() != null) {
                sAppScheme = getAppScheme(VrSdk.getCachedStaticData());
            } else {
                sAppScheme = getAppScheme(VrSdkManager.getStaticData());
            }
        }

        // Built once with the base URL chosen by the debug flag of that moment. Later calls never
        // rebuild it.
        if (sApi == null) {
            sApi = RtcClient.getInstance().createService(
                    ApiEndpoints.defaultBaseUrl(sDebug),
                    sDebug.booleanValue(),
                    null,
                    null,
                    SdkApi.class);
        }
    }

    public static void fetchConfig(final ResultCallback<SdkConfig> callback) {
        ensureInitialized();

        // Holds the same three values sent as request arguments below, so the signed set and the
        // sent set must change together.
        Map<String, Object> params = new HashMap<>();
        params.put("app_scheme", sAppScheme);
        params.put("vrsdk_version", SDK_VERSION);
        params.put("os_platform", PLATFORM);

        // The path and method given to the signer describe the request that SdkApi.fetchConfig
        // makes.
        String signCode = RequestSigner.sign(VrSdkManager.getAppId(), params, "/sdk/startup/cold.json", "GET");

        Observable<SdkConfig> observable = sApi.fetchConfig(
                sUserAgent,
                signCode,
                sAppScheme,
                SDK_VERSION,
                PLATFORM,
                VrSdkManager.getAppId()
        );
        subscribeWithCallback(observable, callback);
    }

    private static <T> void subscribeWithCallback(@NonNull Observable<T> observable,
                                                  final ResultCallback<T> callback) {
        // The network call runs on the io scheduler, and both callbacks arrive on the main thread.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<T>() {
                    @Override
                    public void call(T t) {
                        // A null callback is allowed, and the result is then dropped.
                        if (callback != null) {
                            callback.onSuccess(t);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The error is logged before the callback runs, even when the callback is
                        // null.
                        RtcLogger.e(TAG, throwable.getMessage());
                        if (callback != null) {
                            callback.onError(throwable);
                        }
                    }
                });
    }

    /**
     * Receives either the parsed result or the failure from fetchConfig.
     */
    public interface ResultCallback<T> {
        void onSuccess(T t);

        void onError(Throwable e);
    }
}
