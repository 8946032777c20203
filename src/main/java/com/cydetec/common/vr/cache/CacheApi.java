/*
 * Defines the caching contract for WebView resource loading, cached lookups and streams, request
 * headers, background caching and cache clearing. CacheManager implements it and forwards most
 * calls to a delegate of the same type built by ProxyCache.Builder, so both the front end and the
 * delegate expose these same calls.
 */
package com.cydetec.common.vr.cache;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.cydetec.common.vr.bean.CacheSettingBean;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

import okhttp3.OkHttpClient;

public interface CacheApi {

    WebResourceResponse shouldInterceptRequest(WebResourceRequest request);

    WebResourceResponse getCachedResponse(String url);

    void onPageFinished(WebView view, String url);

    void setHeader(String key, String value);

    void saveResponse(String url, Map<String, String> headers, String data);

    void interceptUrl(WebView webView, String url, Map<String, String> headers);

    void clearCache();

    void setDebugMode(boolean isDebug);

    InputStream openCachedStream(String url);

    void cancelDownloads();

    File getCacheDir();

    void setHeaders(Map<String, String> headers);

    /**
     * 开始自动缓存
     *
     * @param data 请求参数
     */
    void startCaching(CacheSettingBean.DataBean data);

    void cachePanoramas();

    OkHttpClient getHttpClient();
}
