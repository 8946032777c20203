/*
 * Holds one process-wide Retrofit setup. The constructor wires an OkHttp client, a Gson converter
 * and two call adapters into a builder. init fixes the base URL and builds Retrofit, and
 * createService makes API proxies from it. Responses passing through either call adapter come back
 * to the listener fields, which pull out an ApiResult body if there is one. Calls must go
 * getInstance, then init, then createService.
 */
package com.cydetec.common.vr.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cydetec.common.vr.net.api.ApiUrls;
import com.cydetec.common.vr.net.api.HeaderInterceptor;
import com.cydetec.common.vr.net.result.ApiResult;
import com.cydetec.common.vr.prompt.VrSdk;
import com.cydetec.common.vr.rtc.net.api.CallbackAdapterFactory;
import com.cydetec.common.vr.rtc.net.api.LenientGsonConverterFactory;
import com.cydetec.common.vr.rtc.net.api.LogInterceptor;
import com.cydetec.common.vr.rtc.net.api.ObservableAdapterFactory;

import okhttp3.OkHttpClient;

import retrofit2.Response;
import retrofit2.Retrofit;

public class RetrofitClient {
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile RetrofitClient sInstance;

    /**
     * Null until init runs, so calling createService before init throws a NullPointerException.
     */
    private Retrofit mRetrofit;
    private final Retrofit.Builder mRetrofitBuilder;

    private final CallbackAdapterFactory.ResponseListener mCallListener = new CallbackAdapterFactory.ResponseListener() {
        @Override
        public void onResponse(Response response) {
            handleResult(extractResult(response));
        }
    };
    private final ObservableAdapterFactory.ResultListener mResultListener = new ObservableAdapterFactory.ResultListener() {
        @Override
        public void onResponse(Response response) {
            handleResult(extractResult(response));
        }
    };
    private final LogInterceptor mLogInterceptor = LogInterceptor
            .create()
            .setLevel(LogInterceptor.LogLevel.BODY);
    private final HeaderInterceptor mHeaderInterceptor = new HeaderInterceptor();

    private RetrofitClient() {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(mHeaderInterceptor);
        // Read once, when the singleton is built. Interceptors run in the order they are added, so
        // the log shows the headers mHeaderInterceptor added.
        if (VrSdk.sIsDebug) {
            builder.addInterceptor(mLogInterceptor);
        }
        final OkHttpClient client = builder.build();
        final Gson gson = new GsonBuilder().enableComplexMapKeySerialization().serializeNulls().create();
        mRetrofitBuilder = new Retrofit.Builder()
                .addConverterFactory(LenientGsonConverterFactory.create(gson))
                .addCallAdapterFactory(ObservableAdapterFactory.create(mResultListener))
                .addCallAdapterFactory(CallbackAdapterFactory.create(mCallListener))
                .client(client);
    }

    public static RetrofitClient getInstance() {
        if (sInstance == null) {
            synchronized (RetrofitClient.class) {
                if (sInstance == null) {
                    sInstance = new RetrofitClient();
                }
            }
        }
        return sInstance;
    }

    public void init(int serverEnv) {
        final String baseUrl = ApiUrls.getBaseUrl(serverEnv);
        // Every init reuses the same builder. Services created after a later init use the new base
        // URL, while proxies already created keep the old one.
        mRetrofit = mRetrofitBuilder.baseUrl(baseUrl).build();
    }

    public <S> S createService(Class<S> service) {
        return mRetrofit.create(service);
    }

    private void handleResult(final ApiResult result) {
        if (result == null) {
            return;
        }
        int errno = result.errno;
    }


    /**
     * Returns null for a null response, a null body or a body of any other type.
     */
    private ApiResult extractResult(Response response) {
        if (response != null && response.body() != null && response.body() instanceof ApiResult) {
            return (ApiResult) response.body();
        }
        return null;
    }
}
