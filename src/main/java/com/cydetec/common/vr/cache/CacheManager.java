/*
 * Keeps one process-wide cache front end that forwards each CacheApi call to a delegate built from
 * a ProxyCache.Builder, and returns null or does nothing while no delegate exists. updateConfig
 * parses a JSON configuration, stores the raw JSON in one of two config stores and hands the
 * parsed bean to applyConfig. applyConfig builds the delegate only when Android caching is enabled
 * and a Context is given, then starts caching. cachePanoramas later reuses the stored setting to
 * pre-download an animation video and, optionally after a delay, to trigger the delegate's
 * panorama caching. The fields delegate, cacheSetting and cacheEnabled are replaced by the
 * configuration methods and read by every forwarding call.
 */
package com.cydetec.common.vr.cache;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.cydetec.common.vr.base.VrSdk;
import com.cydetec.common.vr.base.VrSdkManager;
import com.cydetec.common.vr.bean.CacheSettingBean;
import com.cydetec.common.vr.cache.proxy.CacheFilterRules;
import com.cydetec.common.vr.cache.proxy.ParamFilter;
import com.cydetec.common.vr.log.VrLogger;
import com.cydetec.common.vr.util.VideoCacheManager;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

import okhttp3.OkHttpClient;

public class CacheManager implements CacheApi {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile CacheManager instance;

    /**
     * Null until applyConfig builds one, and after updateConfig drops it; every forwarding method
     * checks it first, so calls made without a delegate are silently ignored.
     */
    private CacheApi delegate;
    private CacheSettingBean cacheSetting;
    /**
     * Set from the config's Android flag in applyConfig and cleared when updateConfig drops a
     * delegate; setCacheEnabled changes it without building or dropping a delegate.
     */
    private boolean cacheEnabled = false;

    public CacheSettingBean getCacheSetting() {
        return cacheSetting;
    }

    /**
     * A null builder leaves the current delegate untouched rather than clearing it.
     */
    public void setBuilder(ProxyCache.Builder builder) {
        if (null != builder) {
            delegate = builder.build();
        }
    }

    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {
        if(null == delegate) {
            return null;
        }
        return delegate.shouldInterceptRequest(request);
    }

    @Override
    public WebResourceResponse getCachedResponse(String url) {
        if (null == delegate) {
            return null;
        }
        return delegate.getCachedResponse(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if(null == delegate) {
            return;
        }
        delegate.onPageFinished(view, url);
    }

    @Override
    public void setHeader(String key, String value) {
        if(null == delegate) {
            return;
        }
        delegate.setHeader(key, value);
    }

    @Override
    public void saveResponse(String url, Map<String, String> headers, String data) {
        if(null == delegate) {
            return;
        }
        delegate.saveResponse(url, headers, data);
    }

    @Override
    public void interceptUrl(WebView webView, String url, Map<String, String> headers) {
        if(null == delegate) {
            return;
        }
        delegate.interceptUrl(webView, url, headers);
    }

    @Override
    public void clearCache() {
        if(null == delegate) {
            return;
        }
        delegate.clearCache();
    }

    @Override
    public void setDebugMode(boolean isDebug) {
        if(null == delegate) {
            return;
        }
        delegate.setDebugMode(isDebug);
    }

    @Override
    public InputStream openCachedStream(String url) {
        if(null == delegate) {
            return null;
        }
        return delegate.openCachedStream(url);
    }

    @Override
    public void cancelDownloads() {
        // Unlike the other calls this does not go through the delegate, so it acts even before any
        // configuration.
        CacheDownloadManager.getInstance().cancelAll();
    }

    @Override
    public File getCacheDir() {
        if(null == delegate) {
            return null;
        }
        return delegate.getCacheDir();
    }

    @Override
    public void setHeaders(Map<String, String> headers) {
        if(null != delegate) {
            delegate.setHeaders(headers);
        }
    }

    public ProxyCache getProxy() {
        if (null != delegate) {
            // The cast relies on the delegate coming from ProxyCache.Builder.build(), the only
            // place this class assigns a non-null delegate.
            return (ProxyCache) delegate;
        }
        return null;
    }

    @Override
    public void startCaching(CacheSettingBean.DataBean data) {
        // A null data bean is dropped here, so the delegate never receives one.
        if (null != delegate && null != data) {
            delegate.startCaching(data);
        }
    }

    /**
     * 解析并保存配置，然后启用
     *
     * @param configJson 缓存配置 json
     */
    public void updateConfig(String configJson, Context context) {
        // The old delegate is dropped before parsing, so malformed JSON or a config with caching
        // disabled leaves no delegate and makes every forwarding call a no-op.
        if (null != delegate) {
            delegate = null;
            cacheEnabled = false;
        }
        try {
            // Gson throws on malformed JSON, which the catch below only logs; a null result skips
            // saving and makes applyConfig return at once.
            CacheSettingBean setting = new Gson().fromJson(configJson, CacheSettingBean.class);
            // Only a setting with a data section is persisted, but the parsed bean is applied
            // either way.
            if (null != setting && null != setting.getData()) {
                // The store used depends on whether VrSdk is initialized.
                if (VrSdk.isInitialized()) {
                    VrLogger.d("%s to save config success %s", "vr_cache",
                            Long.valueOf(VrSdk.getConfigStore().save(null, null, configJson)));
                } else {
                    VrLogger.d("%s to save config success %s", "vr_cache",
                            Long.valueOf(VrSdkManager.getConfigStore().save(null, null, configJson)));
                }
            }
            applyConfig(context, setting);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启用配置
     *
     * @param cacheSetting 缓存配置
     */
    public void applyConfig(Context context, CacheSettingBean cacheSetting) {
        if (null == cacheSetting) {
            return;
        }
        // The setting is stored even when caching turns out disabled, so getCacheSetting still
        // returns it.
        this.cacheSetting = cacheSetting;
        CacheSettingBean.ConfigBean config = this.cacheSetting.getConfig();
        if (null != config) {
            cacheEnabled = config.isAndroid_cache_enable();
            if (cacheEnabled) {
                // getCache_tag() must be non-null here; its Android value becomes the query
                // parameter name that ParamFilter looks for and strips.
                String tag = config.getCache_tag().getAndroid();
                int max_size = config.getMax_size();
                long max_time = config.getMax_time();
                CacheFilterRules rules = new CacheFilterRules();
                rules.addExtension("obj").addExtension("at3d");
                // Returning here comes after cacheEnabled was set to true, so no delegate is built
                // and startCaching is skipped.
                if (null == context) {
                    return;
                }
                setBuilder(new ProxyCache.Builder(context)
                        .maxSize(max_size)
                        .maxTime(max_time)
                        .filterRules(rules)
                        .paramFilter(new ParamFilter(tag))
                        .enable()
                        .sslSocketFactory(SslUtil.getSSLSocketFactory(), SslUtil.getTrustManager()));
            }
        }
        // Repeats the enable checks so startCaching runs only when the builder step above was
        // reached; startCaching itself still ignores a null data bean.
        if (null != config && cacheEnabled && null != context) {
            //startCache
            startCaching(cacheSetting.getData());
        }
    }

    @Override
    public void cachePanoramas() {
        VrLogger.d("%s cachePanoramas", "vr_cache");
        // Needs both a stored setting and a delegate, so nothing happens until applyConfig has
        // built a delegate.
        if (null == cacheSetting || delegate == null) {
            return;
        }
        CacheSettingBean.ConfigBean config = cacheSetting.getConfig();
        // The video download starts at once, is not subject to the delay below, and runs even when
        // the config section is absent.
        cacheVideo();
        if (null == config) {
            return;
        }
        // Example: a delay of 3000 posts the delegate call to the main looper about three seconds
        // later; 0 or a negative value calls it at once on the current thread.
        final int delay = config.getAndroid_cache_delay_loading_time_ms();
        //按配置延时开启缓存
        if (delay > 0) {
            Handler handler = new Handler(VrSdk.getApplicationContext().getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Rechecked because updateConfig may have dropped the delegate while the post
                    // was pending.
                    if (null != delegate) {
                        delegate.cachePanoramas();
                    }
                }
            }, delay);
        } else {
            delegate.cachePanoramas();
        }
    }

    // 预下载动画视频
    private void cacheVideo() {
        VrLogger.d("%s to cacheVideo", VrLogger.videoCacheKey);
        CacheSettingBean.DataBean data = cacheSetting.getData();
        if (null == data) {
            VrLogger.d("%s data is null", VrLogger.videoCacheKey);
            return;
        }
        String unionWorkCode = data.getUnion_work_code();
        String unionPlanCode = data.getUnion_plan_code();
        VrLogger.d("%s uwc = %s upc = %s", VrLogger.videoCacheKey, unionWorkCode, unionPlanCode);
        if (TextUtils.isEmpty(unionWorkCode) && TextUtils.isEmpty(unionPlanCode)) {
            return;
        }
        CacheSettingBean.DataBean.CacheBean cacheBean = data.getCache();
        if (null == cacheBean) {
            VrLogger.d("%s cache is null", VrLogger.videoCacheKey);
            return;
        }
        String videoUrl = cacheBean.getAnimation_file_url();
        VrLogger.d("%s video %s", VrLogger.videoCacheKey, videoUrl);
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        // The download key joins the work code then the plan code and lowercases the result, e.g.
        // "W1" and "P2" give "w1p2", so the same pair maps to the same key regardless of case.
        String key = unionWorkCode + unionPlanCode;
        key = key.toLowerCase();
        VideoCacheManager.getInstance().download(key, videoUrl, new VideoCacheManager.DownloadListener() {

            @Override
            public void onSuccess() {
                VrLogger.d("%s onSuccess", VrLogger.videoCacheKey);
            }

            @Override
            public void onLoading(int progress) {
                // Logs only at multiples of ten (0, 10, 20 and so on) to keep the log short.
                if (progress % 10 == 0) {
                    VrLogger.d("%s onLoading progress %s", VrLogger.videoCacheKey, progress);
                }
            }

            @Override
            public void onFailed() {
                VrLogger.d("%s onFailed", VrLogger.videoCacheKey);
            }
        });
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    @Override
    public OkHttpClient getHttpClient() {
        if (null == delegate) {
            return null;
        }
        return delegate.getHttpClient();
    }

}
