/*
 * Builds one lazily created Retrofit implementation of Apis, exposes it through get(), and
 * forwards every interface method to that generated proxy. Construction wires an OkHttp client
 * with a 50 MB disk cache and a cache-control interceptor that switches to cached responses while
 * the device is offline. The client also gets a header interceptor built from the stored start
 * parameters, fixed timeouts, and RetrofitUrlManager's URL handling. get() refuses to return the
 * instance until the URL configuration has a base URL, so that configuration must be loaded before
 * any request is made.
 */
package com.zalrevio.ykxjlib.library.net;

import android.app.Application;
import android.text.TextUtils;

import com.zalrevio.ykxjlib.AppInitImpl;
import com.zalrevio.ykxjlib.bean.CallCheckResult;
import com.zalrevio.ykxjlib.bean.IsOpenZhxj;
import com.zalrevio.ykxjlib.bean.MessageInfo;
import com.zalrevio.ykxjlib.bean.OSSConfig;
import com.zalrevio.ykxjlib.bean.OnlineStatus;
import com.zalrevio.ykxjlib.bean.ScanLoginTokenResult;
import com.zalrevio.ykxjlib.bean.StartParams;
import com.zalrevio.ykxjlib.bean.TRTCUserSig;
import com.zalrevio.ykxjlib.bean.config.UrlConfigBean;
import com.zalrevio.ykxjlib.library.net.interceptor.BasicParamsInterceptor;
import com.zalrevio.ykxjlib.library.net.model.BaseResponse;
import com.zalrevio.ykxjlib.library.net.model.BleConfig;
import com.zalrevio.ykxjlib.library.net.model.BleConfigRequest;
import com.zalrevio.ykxjlib.library.net.model.BleInfo;
import com.zalrevio.ykxjlib.library.net.model.GetBleNameRequest;
import com.zalrevio.ykxjlib.library.net.model.LogRequest;
import com.zalrevio.ykxjlib.library.net.model.OssConfigRequest;
import com.zalrevio.ykxjlib.library.net.model.OssConfigWrapper;
import com.zalrevio.ykxjlib.library.net.model.UpdateBleNameRequest;
import com.zalrevio.ykxjlib.library.net.model.VrCallNumRequest;
import com.zalrevio.ykxjlib.library.net.model.VrCallNumResult;
import com.zalrevio.ykxjlib.library.performance.net.OkHttpEventListener;
import com.zalrevio.ykxjlib.util.CommonUtils;
import com.zalrevio.ykxjlib.util.Constants;
import com.zalrevio.ykxjlib.util.OSSHelper;
import com.zalrevio.ykxjlib.util.PrefsMgr;
import com.zalrevio.ykxjlib.util.Utils;

import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements Apis purely by delegation, so callers can use the helper wherever the interface is
 * expected.
 */
public class HttpHelper implements Apis {

    private final Application mContext = AppInitImpl.getApplication();
    /**
     * The Retrofit base URL is read from this reference only once, in provideApi, when the
     * Retrofit instance is built.
     */
    private final UrlConfigBean mUrlConfigBean = Utils.getUrlConfigBean();
    /**
     * Retrofit-generated proxy that every override forwards to; it is assigned once, in the
     * constructor.
     */
    private final Apis mApis;

    /**
     * Holder idiom: the JVM initializes this class, and so constructs the helper, only on the
     * first access from get(). Class initialization guarantees that construction happens once,
     * even with concurrent callers.
     */
    private static class SingletonHolder {
        static final HttpHelper mInstance = new HttpHelper();
    }

    /**
     * The base URL check runs on every call, not just the first, so an empty BASE_URL throws
     * IllegalStateException even after the instance already exists.
     */
    public static Apis get() {
        if (TextUtils.isEmpty(Utils.getUrlConfigBean().BASE_URL)) {
            throw new IllegalStateException("UrlConfig is null,check if call startUp");
        }
        return SingletonHolder.mInstance;
    }

    /**
     * Like each override below, this only forwards to the proxy; the returned Observable performs
     * the HTTP call when it is subscribed, not here.
     */
    @Override
    public Observable<BaseResponse<OssConfigWrapper>> getOSSConfig(OssConfigRequest request) {
        return mApis.getOSSConfig(request);
    }

    @Override
    public Observable<BaseResponse<BleConfig>> getReceiveCardConfig(BleConfigRequest request) {
        return mApis.getReceiveCardConfig(request);
    }

    @Override
    public Observable<BaseResponse> setRecordLog(LogRequest request) {
        return mApis.setRecordLog(request);
    }

    @Override
    public Observable<BaseResponse<VrCallNumResult>> getVrCallMsgPhoneNum(VrCallNumRequest request) {
        return mApis.getVrCallMsgPhoneNum(request);
    }

    @Override
    public Observable<BaseResponse<BleInfo>> getBleName(GetBleNameRequest request) {
        return mApis.getBleName(request);
    }

    @Override
    public Observable<BaseResponse<Object>> setBleName(UpdateBleNameRequest request) {
        return mApis.setBleName(request);
    }

    @Override
    public Observable<BaseResponse<MessageInfo>> requestRecentMessage(Map<String, String> headerMap, Map<String, String> params) {
        return mApis.requestRecentMessage(headerMap, params);
    }

    @Override
    public Observable<BaseResponse> hangup(Map<String, String> headerMap, Map<String, String> params) {
        return mApis.hangup(headerMap, params);
    }

    @Override
    public Observable<BaseResponse<IsOpenZhxj>> getIsOpenXhxj(Map<String, String> params) {
        return mApis.getIsOpenXhxj(params);
    }

    @Override
    public Observable<BaseResponse<String>> reportDuration(Map<String, String> headerMap, Map<String, String> params) {
        return mApis.reportDuration(headerMap, params);
    }

    @Override
    public Observable<BaseResponse<CallCheckResult>> checkCallValid(Map<String, String> headerMap, Map<String, String> params) {
        return mApis.checkCallValid(headerMap, params);
    }

    @Override
    public Observable<BaseResponse<OnlineStatus>> getSellerOnlineStatus(Map<String, String> headerMap, Map<String, String> params) {
        return mApis.getSellerOnlineStatus(headerMap, params);
    }

    @Override
    public Observable<TRTCUserSig> requestUserSig(Map<String, String> headerMap, Map<String, String> params) {
        return mApis.requestUserSig(headerMap, params);
    }

    @Override
    public Observable<BaseResponse<OSSConfig>> getOssUploadSts(Map<String, String> headerMap, Map<String, String> map) {
        return mApis.getOssUploadSts(headerMap, map);
    }

    @Override
    public Observable<BaseResponse> postVRTrack(RequestBody json) {
        return mApis.postVRTrack(json);
    }

    @Override
    public Observable<BaseResponse> postAudioInfo(RequestBody json) {
        return mApis.postAudioInfo(json);
    }

    @Override
    public Observable<BaseResponse<ScanLoginTokenResult>> getQrCodeApplyToken(RequestBody json) {
        return mApis.getQrCodeApplyToken(json);
    }

    @Override
    public Observable<BaseResponse<ScanLoginTokenResult>> qrCodeAuthLogin(RequestBody json) {
        return mApis.qrCodeAuthLogin(json);
    }

    private HttpHelper() {
        super();
        // Java runs the field initializers above before this body, so mUrlConfigBean and mContext
        // are already set when provideApi and getBasicParamsInterceptor read them.
        mApis = provideApi();
    }

    private Apis provideApi() {
        return new Retrofit
                .Builder()
                .baseUrl(correctBaseUrl(mUrlConfigBean.BASE_URL))
                .client(provideClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Apis.class);
    }

    private String correctBaseUrl(String baseUrl) {
        if (!TextUtils.isEmpty(baseUrl) && !baseUrl.endsWith("/")) {
            baseUrl += "/";
        }
        return baseUrl;
    }

    private OkHttpClient provideClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Every call made by this client reports its lifecycle events to listeners created by
        // OkHttpEventListener.FACTORY.
        builder.eventListenerFactory(OkHttpEventListener.FACTORY);

        File file = new File(Constants.PATH_CACHE);
        // Disk cache under Constants.PATH_CACHE, capped at 1024 * 1024 * 50 = 52,428,800 bytes;
        // OkHttp evicts older entries beyond that size.
        Cache cache = new Cache(file, 1024 * 1024 * 50);
        // Registered below as both an application and a network interceptor. At application level
        // it sees requests before the cache and can force a cache-only lookup. At network level it
        // rewrites the server's headers before OkHttp decides whether to store the response.
        // Network interceptors do not run for responses served from the cache.
        Interceptor cacheInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // Offline, FORCE_CACHE makes OkHttp answer only from the cache, whatever the
                // entry's age. If no entry is cached, OkHttp returns a 504 instead of going to the
                // network.
                if (!CommonUtils.isNetworkConnected(AppInitImpl.getApplication())) {
                    request = request.newBuilder()
                            .cacheControl(CacheControl.FORCE_CACHE)
                            .build();
                }
                Response response = chain.proceed(request);
                // Connectivity is checked again after the response arrives, so the header chosen
                // reflects the state at that moment, not when the request started.
                if (CommonUtils.isNetworkConnected(AppInitImpl.getApplication())) {
                    // max-age=0 lets the response be stored but makes it stale at once, so while
                    // online every later request is revalidated or refetched rather than served
                    // from the cache.
                    int maxAge = 0;
                    response = response.newBuilder()
                            .header("Cache-Control", "public, max-age=" + maxAge)
                            .removeHeader("Pragma")
                            .build();
                } else {
                    // 离线时单位时间内可操作多次
                    int maxStale = 60 * 60 * 24 * 28; // tolerate 4-weeks stale
                    response = response.newBuilder()
                            .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                            .removeHeader("Pragma")
                            .build();
                }
                return response;
            }
        };
        builder.addNetworkInterceptor(cacheInterceptor);
        builder.addInterceptor(cacheInterceptor);

        // If building the header interceptor throws NoSuchAlgorithmException, the stack trace is
        // printed and the client is built without that interceptor, so requests go out without its
        // headers.
        try {
            builder.addInterceptor(getBasicParamsInterceptor());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // The cache is shared by both registrations of the interceptor above.
        builder.cache(cache);
        // Timeouts are per phase: 10 s to connect, then 20 s for each read and each write.
        // retryOnConnectionFailure lets OkHttp retry a request after connectivity failures.
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(20, TimeUnit.SECONDS);
        builder.writeTimeout(20, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);

        // RetrofitUrlManager adds its own interceptor to the builder before building, which lets
        // it redirect requests to a base URL set at runtime.
        return RetrofitUrlManager.getInstance().with(builder).build();
    }

    /**
     * Reads the stored StartParams and turns them into a header map through OSSHelper.getHeader,
     * which is passed to BasicParamsInterceptor. The map is computed once, when the client is
     * built. NoSuchAlgorithmException propagates to provideClient, which catches it.
     */
    private BasicParamsInterceptor getBasicParamsInterceptor() throws NoSuchAlgorithmException {
        StartParams startParams = PrefsMgr.getStartParams(mContext);
        return new BasicParamsInterceptor.Builder()
                .addHeaderParamsMap(OSSHelper.getHeader(startParams, mContext))
                .build();
    }

    private Retrofit createRetrofit(Retrofit.Builder builder, OkHttpClient client, String baseUrl) {
        return builder.
                baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

}
