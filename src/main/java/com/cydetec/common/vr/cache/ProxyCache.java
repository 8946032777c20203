package com.cydetec.common.vr.cache;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.cydetec.common.vr.bean.CacheSettingBean;
import com.cydetec.common.vr.cache.proxy.CacheFilterRules;
import com.cydetec.common.vr.cache.proxy.ParamFilter;
import com.cydetec.common.vr.cache.util.CacheFileReader;
import com.cydetec.common.vr.cache.util.FileUtils;
import com.cydetec.common.vr.cache.util.MimeUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.ByteString;

/**
 * Disk cache of the VR page's heavy files. A GET whose file extension is in the filter rules, or
 * whose URL carries the config's tag parameter, is answered from the cache, or fetched once,
 * stored and then answered from the cache. An entry is two files named after the MD5 of the URL
 * (tag parameter removed): "<md5>.0" with the response's headers and "<md5>.1" with the body, the
 * layout CacheFileReader reads. Entries older than maxTime seconds are dropped on lookup, and the
 * oldest entries go when the cache passes maxSize MB.
 */
public class ProxyCache implements CacheApi {
    private static final int META = 0;
    private static final int BODY = 1;

    private final File cacheDir;
    private final long maxBytes;
    private final long maxAgeMillis;
    private final CacheFilterRules filterRules;
    private final ParamFilter paramFilter;
    private final boolean enabled;
    private final OkHttpClient client;
    private final Map<String, String> headers = new HashMap<>();
    private CacheSettingBean.DataBean cachingData;

    private ProxyCache(Builder builder) {
        cacheDir = new File(builder.context.getCacheDir(), "vr_proxy_cache");
        cacheDir.mkdirs();
        maxBytes = builder.maxSize * 1024L * 1024L;
        maxAgeMillis = builder.maxTime * 1000L;
        filterRules = builder.filterRules != null ? builder.filterRules : new CacheFilterRules();
        paramFilter = builder.paramFilter;
        enabled = builder.enabled;
        OkHttpClient.Builder http = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);
        if (builder.sslSocketFactory != null && builder.trustManager != null) {
            http.sslSocketFactory(builder.sslSocketFactory, builder.trustManager);
        }
        client = http.build();
    }

    /**
     * Whether the URL is one the cache keeps.
     */
    public boolean isCacheable(String url) {
        if (!enabled || TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return false;
        }
        return filterRules.matches(url) || (paramFilter != null && paramFilter.hasParam(url));
    }

    private String cacheUrl(String url) {
        return paramFilter != null ? paramFilter.removeParam(url) : url;
    }

    private File entryFile(String url, int index) {
        return new File(cacheDir, ByteString.encodeUtf8(cacheUrl(url)).md5().hex() + "." + index);
    }

    private boolean isFresh(String url) {
        File meta = entryFile(url, META);
        File body = entryFile(url, BODY);
        if (!meta.isFile() || !body.isFile()) {
            return false;
        }
        if (maxAgeMillis > 0 && System.currentTimeMillis() - meta.lastModified() > maxAgeMillis) {
            meta.delete();
            body.delete();
            return false;
        }
        return true;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {
        if (request == null || !"GET".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        String url = request.getUrl().toString();
        if (!isCacheable(url)) {
            return null;
        }
        if (!isFresh(url)) {
            CacheLog.d("miss " + url);
            if (!fetch(url, request.getRequestHeaders())) {
                return null;
            }
        }
        return getCachedResponse(url);
    }

    /**
     * Fetches the URL (tag parameter removed) and stores a 2xx answer; false when nothing was
     * stored.
     */
    private boolean fetch(String url, Map<String, String> requestHeaders) {
        try (Response response = client.newCall(buildRequest(url, requestHeaders)).execute()) {
            return store(url, response);
        } catch (IOException e) {
            CacheLog.d("fetch failed " + url + " " + e.getMessage());
            return false;
        }
    }

    private Request buildRequest(String url, Map<String, String> requestHeaders) {
        Request.Builder builder = new Request.Builder().url(cacheUrl(url));
        if (requestHeaders != null) {
            for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        synchronized (headers) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        return builder.build();
    }

    private boolean store(String url, Response response) throws IOException {
        if (!response.isSuccessful() || response.code() == 206 || response.body() == null) {
            return false;
        }
        Map<String, String> responseHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (String name : response.headers().names()) {
            responseHeaders.put(name, response.header(name));
        }
        // A gzip body stays compressed on disk with its Content-Encoding kept, which
        // CacheFileReader inflates on reading (OkHttp drops the header when it inflated itself).
        responseHeaders.remove("Content-Length");
        write(url, responseHeaders, response.body().byteStream());
        return true;
    }

    private void write(String url, Map<String, String> responseHeaders, InputStream body) throws IOException {
        File bodyFile = entryFile(url, BODY);
        File tmp = File.createTempFile(bodyFile.getName() + ".", ".tmp", cacheDir);
        try (OutputStream out = new FileOutputStream(tmp)) {
            FileUtils.copyStream(body, out);
        }
        File metaFile = entryFile(url, META);
        synchronized (this) {
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(metaFile), StandardCharsets.UTF_8)) {
                writer.write(cacheUrl(url) + "\n");
                for (Map.Entry<String, String> header : responseHeaders.entrySet()) {
                    writer.write(header.getKey() + ": " + header.getValue() + "\n");
                }
            }
            bodyFile.delete();
            if (!tmp.renameTo(bodyFile)) {
                tmp.delete();
                metaFile.delete();
                throw new IOException("cannot store " + url);
            }
        }
        trim();
    }

    /**
     * Drops the least recently stored entries until the cache fits in maxSize.
     */
    private void trim() {
        if (maxBytes <= 0) {
            return;
        }
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File file : files) {
            if (total <= maxBytes) {
                break;
            }
            total -= file.length();
            file.delete();
        }
    }

    private Map<String, String> readHeaders(String url) {
        Map<String, String> result = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        try (BufferedReader reader = new BufferedReader(new FileReader(entryFile(url, META)))) {
            reader.readLine();
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(": ");
                if (colon > 0) {
                    result.put(line.substring(0, colon), line.substring(colon + 2));
                }
            }
        } catch (IOException e) {
            CacheLog.d("read headers failed " + url);
        }
        return result;
    }

    @Override
    public WebResourceResponse getCachedResponse(String url) {
        if (TextUtils.isEmpty(url) || !isFresh(url)) {
            return null;
        }
        InputStream stream = openCachedStream(url);
        if (stream == null) {
            return null;
        }
        Map<String, String> responseHeaders = readHeaders(url);
        // The stream is already inflated, so the page must not be told it is gzip.
        responseHeaders.remove("Content-Encoding");
        String mime = MimeUtil.getMimeTypeFromUrl(cacheUrl(url));
        String contentType = responseHeaders.get("Content-Type");
        String encoding = null;
        if (contentType != null) {
            String[] parts = contentType.split(";");
            mime = parts[0].trim();
            for (String part : parts) {
                if (part.trim().startsWith("charset=")) {
                    encoding = part.trim().substring("charset=".length());
                }
            }
        }
        responseHeaders.put("Access-Control-Allow-Origin", "*");
        return new WebResourceResponse(mime == null ? "application/octet-stream" : mime, encoding, 200, "OK",
                responseHeaders, stream);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        CacheLog.d("page finished " + url);
    }

    @Override
    public void setHeader(String key, String value) {
        synchronized (headers) {
            headers.put(key, value);
        }
    }

    @Override
    public void setHeaders(Map<String, String> newHeaders) {
        if (newHeaders == null) {
            return;
        }
        synchronized (headers) {
            headers.putAll(newHeaders);
        }
    }

    /**
     * Stores a response the page already has, e.g. one fetched by script.
     */
    @Override
    public void saveResponse(String url, Map<String, String> responseHeaders, String data) {
        if (!isCacheable(url) || data == null) {
            return;
        }
        try {
            write(url, responseHeaders != null ? responseHeaders : new HashMap<String, String>(),
                    new ByteArrayInputStream(data.getBytes(StandardCharsets.UTF_8)));
        } catch (IOException e) {
            CacheLog.d("save failed " + url);
        }
    }

    /**
     * Fetches a cacheable URL in the background so that the page finds it stored.
     */
    @Override
    public void interceptUrl(WebView webView, final String url, Map<String, String> requestHeaders) {
        if (!isCacheable(url) || isFresh(url)) {
            return;
        }
        fetchInBackground(url, requestHeaders, "preload");
    }

    /** Fetches url on the download manager's queue and stores the answer under url. */
    private void fetchInBackground(final String url, Map<String, String> requestHeaders, final String what) {
        CacheDownloadManager.getInstance().enqueue(client, buildRequest(url, requestHeaders), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                CacheLog.d(what + " failed " + url);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response r = response) {
                    store(url, r);
                }
            }
        });
    }

    @Override
    public void clearCache() {
        FileUtils.deleteDir(cacheDir.getAbsolutePath(), false);
    }

    @Override
    public void setDebugMode(boolean isDebug) {
        CacheLog.setDebug(isDebug);
    }

    @Override
    public InputStream openCachedStream(String url) {
        return CacheFileReader.openCacheStream(cacheDir, cacheUrl(url));
    }

    @Override
    public void cancelDownloads() {
        CacheDownloadManager.getInstance().cancelAll();
    }

    @Override
    public File getCacheDir() {
        return cacheDir;
    }

    /**
     * Keeps the work to cache; cachePanoramas fetches its panoramas.
     */
    @Override
    public void startCaching(CacheSettingBean.DataBean data) {
        cachingData = data;
    }

    @Override
    public void cachePanoramas() {
        CacheSettingBean.DataBean data = cachingData;
        if (data == null || data.getCache() == null || data.getCache().getPanorama_urls() == null) {
            return;
        }
        List<String> urls = data.getCache().getPanorama_urls();
        for (String url : urls) {
            if (enabled && !TextUtils.isEmpty(url) && !isFresh(url)) {
                fetchInBackground(url, null, "panorama");
            }
        }
    }

    @Override
    public OkHttpClient getHttpClient() {
        return client;
    }

    public static class Builder {
        private final Context context;
        private int maxSize;
        private long maxTime;
        private CacheFilterRules filterRules;
        private ParamFilter paramFilter;
        private boolean enabled;
        private SSLSocketFactory sslSocketFactory;
        private X509TrustManager trustManager;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        /**
         * In MB.
         */
        public Builder maxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        /**
         * In seconds.
         */
        public Builder maxTime(long maxTime) {
            this.maxTime = maxTime;
            return this;
        }

        public Builder filterRules(CacheFilterRules filterRules) {
            this.filterRules = filterRules;
            return this;
        }

        public Builder paramFilter(ParamFilter paramFilter) {
            this.paramFilter = paramFilter;
            return this;
        }

        public Builder enable() {
            this.enabled = true;
            return this;
        }

        public Builder sslSocketFactory(SSLSocketFactory sslSocketFactory, X509TrustManager trustManager) {
            this.sslSocketFactory = sslSocketFactory;
            this.trustManager = trustManager;
            return this;
        }

        public ProxyCache build() {
            return new ProxyCache(this);
        }
    }
}
