/*
 * Holds one process-wide client that builds Retrofit services sharing a single cookie store. init
 * records a config, and getRtcApi later builds RtcApi from it once and caches it. createService
 * assembles Gson, an OkHttp client with an optional body-logging interceptor and a cookie jar, and
 * Retrofit with the lenient Gson converter and two call adapter factories. Cookies that a response
 * sets are merged into the store by saveCookies, and each later request to the same top private
 * domain sends a copy of them.
 */
package com.cydetec.common.vr.rtc.net.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.cydetec.common.vr.rtc.net.ImParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 全局网络请求client
 */
public class RtcClient {
    /**
     * Volatile so that the double-checked locking in getInstance never publishes a partly built
     * object.
     */
    private static volatile RtcClient instance;
    /**
     * Keyed by top private domain and shared by every service this client builds. A request receives
     * the list stored under its top private domain, e.g. "api.example.com" looks up "example.com".
     */
    private final HashMap<String, List<Cookie>> cookieStore = new HashMap<>();
    private Context mContext;
    /**
     * Read by getRtcApi, so init must run first; a null config there throws NullPointerException.
     */
    private ImParam config;
    /**
     * Built once on first use and kept even if init later installs a different config.
     */
    private RtcApi rtcApi;

    private RtcClient() {

    }

    /**
     * Returns the live map, not a copy. Code that touches it should lock on it, as saveCookies and
     * loadForRequest do.
     */
    public HashMap<String, List<Cookie>> getCookieStore() {
        return cookieStore;
    }

    /**
     * Merges a response's cookies into the shared store under the URL's top private domain: a
     * cookie with the same name, domain and path replaces the stored one, the others stay.
     */
    public void saveCookies(HttpUrl url, List<Cookie> cookies) {
        synchronized (cookieStore) {
            // topPrivateDomain is null for IP-address hosts and public suffixes. HashMap accepts a
            // null key, so all such hosts share one entry.
            List<Cookie> stored = cookieStore.get(url.topPrivateDomain());
            List<Cookie> merged = new ArrayList<Cookie>();
            if (stored != null) {
                for (Cookie old : stored) {
                    boolean replaced = false;
                    for (Cookie c : cookies) {
                        if (c.name().equals(old.name()) && c.domain().equals(old.domain())
                                && c.path().equals(old.path())) {
                            replaced = true;
                            break;
                        }
                    }
                    if (!replaced) {
                        merged.add(old);
                    }
                }
            }
            // Kept cookies come first, then the new ones. For example, stored a=1 and b=2 with
            // incoming b=3 on the same domain and path leave a=1, b=3.
            merged.addAll(cookies);
            cookieStore.put(url.topPrivateDomain(), merged);
        }
    }

    public static RtcClient getInstance() {
        if (instance == null) {
            synchronized (RtcClient.class) {
                if (instance == null) {
                    instance = new RtcClient();
                }
            }
        }
        return instance;
    }

    public RtcApi getRtcApi() {
        if (rtcApi == null) {
            // Passes no listeners, so both adapter factories receive null.
            rtcApi = createService( ApiEndpoints.selectBaseUrl(config.isDebug, config.si), config.isDebug, null, null, RtcApi.class);
        }
        return rtcApi;
    }

    public void init (Context context, ImParam config) {
        // A repeat call with equal appId, extra, ucid, token and env keeps the earlier context and
        // config; other config fields are not compared.
        if (this.config != null
                && TextUtils.equals(this.config.appId, config.appId)
                 && TextUtils.equals(this.config.extra, config.extra)
                && TextUtils.equals(this.config.ucid, config.ucid)
                && TextUtils.equals(this.config.token, config.token)
                && (this.config.env == config.env)) {
            return;
        }
        mContext = context;
        this.config = config;
    }

    /**
     * 设置请求时session域名对应的cookie, 每次请求取统一runtime的某个域名下的session
     *
     * @param baseUrl  请求host
     * @param loggable 是否打印日志
     */
    public <S> S createService(String baseUrl, boolean loggable, final CallbackAdapterFactory.ResponseListener interceptor, final ObservableAdapterFactory.ResultListener resultListener, Class<S> clazz) {
        Gson gson = new GsonBuilder()
                .enableComplexMapKeySerialization()
                .serializeNulls()
                .create();

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        if (loggable)
            clientBuilder.addInterceptor(LogInterceptor.create().setLevel(LogInterceptor.LogLevel.BODY));
        clientBuilder.cookieJar(new CookieJar() {
            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                // Stored under the top private domain, the key loadForRequest looks up.
                saveCookies(url, cookies);
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                synchronized (cookieStore) {
                    List<Cookie> cookies = cookieStore.get(url.topPrivateDomain());
                    // Hands OkHttp a copy so that later merges cannot change a list a request is
                    // still using.
                    return (cookies != null ? new ArrayList<Cookie>(cookies) : new ArrayList<Cookie>());
                }
            }
        });

        // Retrofit asks the call adapter factories in the order they were added and takes the
        // first adapter returned, so the Observable factory is consulted before the callback one.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(LenientGsonConverterFactory.create(gson))
                .addCallAdapterFactory(ObservableAdapterFactory.create(resultListener))
                .addCallAdapterFactory(CallbackAdapterFactory.create(interceptor))
                .client(clientBuilder.build())
                .build()
                .create(clazz);
    }

    /**
     * @param loggable 是否打印日志
     */
    public <S> S createRtcService(boolean loggable, boolean useSecondary,Class<S> clazz) {
        // Uses loggable for the base URL choice as well as for logging, and installs listeners
        // that do nothing.
        return createService(ApiEndpoints.selectBaseUrl(loggable, useSecondary), loggable, new CallbackAdapterFactory.ResponseListener() {
            @Override
            public void onResponse(Response response) {
            }
        }, new ObservableAdapterFactory.ResultListener() {
            @Override
            public void onResponse(Response response) {
            }
        }, clazz);
    }

}
