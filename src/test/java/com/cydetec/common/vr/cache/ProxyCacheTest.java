package com.cydetec.common.vr.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.calroto.vr.R;
import com.cydetec.common.vr.VrView;
import com.cydetec.common.vr.base.VrSdk;
import com.cydetec.common.vr.bridge.HybridBridge;
import com.cydetec.common.vr.cache.proxy.CacheFilterRules;
import com.cydetec.common.vr.cache.proxy.ParamFilter;
import com.cydetec.common.vr.webview.VrWebviewActivity;
import com.sun.net.httpserver.HttpServer;
import com.zalrevio.core.StartExample;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Web cache: which requests the proxy cache keeps, and that with a config applied a kept
 * file is fetched once and then answered from disk until it expires or the cache is cleared, and
 * the work's panoramas are fetched ahead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProxyCacheTest {
    private HttpServer server;
    private final List<String> served = new ArrayList<>();
    private String base;

    /** The app's start (StartExample) plays the VR page's process. */
    @BeforeClass
    public static void vrProcess() {
        System.setProperty("process", ":vrwebview");
    }

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String target = exchange.getRequestURI().toString();
            served.add(target);
            byte[] body = ("file " + target).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private ProxyCache.Builder builder() {
        return new ProxyCache.Builder(RuntimeEnvironment.getApplication())
                .maxSize(10).maxTime(3600)
                .filterRules(new CacheFilterRules().addExtension(".OBJ").addExtension("at3d"))
                .paramFilter(new ParamFilter("realseeproxycache"));
    }

    private static WebResourceRequest get(final String url, final String method) {
        return get(url, method, new HashMap<String, String>());
    }

    private static WebResourceRequest get(final String url, final String method, final Map<String, String> headers) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return method; }
            public Map<String, String> getRequestHeaders() { return headers; }
        };
    }

    private static String read(WebResourceResponse response) throws Exception {
        try (InputStream in = response.getData()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void filterRulesPickExtensionsAndTaggedUrls() {
        ProxyCache cache = builder().enable().build();
        assertTrue(cache.isCacheable("https://h.example/m/house.obj"));
        assertTrue(cache.isCacheable("https://h.example/m/HOUSE.At3d?v=2#x"));
        assertTrue(cache.isCacheable("https://h.example/p/pano.jpg?a=1&realseeproxycache"));
        assertFalse(cache.isCacheable("https://h.example/p/pano.jpg?a=1"));
        assertFalse(cache.isCacheable("https://h.example/obj/index.html"));
        assertFalse(builder().build().isCacheable("https://h.example/m/house.obj"));
    }

    @Test
    public void aTagWithAnEmptyValueIsRemovedWhole() throws Exception {
        ProxyCache cache = builder().enable().build();
        cache.clearCache();
        assertEquals("file /p/pano.jpg?a=1&c=2", read(cache.shouldInterceptRequest(get(base + "/p/pano.jpg?a=1&realseeproxycache=&c=2", "GET"))));
        assertEquals("file /p/pano.jpg?c=2", read(cache.shouldInterceptRequest(get(base + "/p/pano.jpg?realseeproxycache=&c=2", "GET"))));
    }

    @Test
    public void aPartialAnswerIsNotKeptAsTheWholeFile() throws Exception {
        server.createContext("/v/", exchange -> {
            boolean ranged = exchange.getRequestHeaders().getFirst("Range") != null;
            byte[] body = (ranged ? "0123" : "0123456789").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(ranged ? 206 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        ProxyCache cache = builder().enable().build();
        cache.clearCache();
        Map<String, String> range = new HashMap<>();
        range.put("Range", "bytes=0-3");
        assertNull(cache.shouldInterceptRequest(get(base + "/v/clip.obj", "GET", range)));
        assertEquals("0123456789", read(cache.shouldInterceptRequest(get(base + "/v/clip.obj", "GET"))));
    }

    @Test
    public void configuredCacheFetchesOnceAndPreloadsPanoramas() throws Exception {
        VrSdk.init(RuntimeEnvironment.getApplication(), false);
        String pano = base + "/p/pano1.jpg?realseeproxycache";
        String config = "{\"config\":{\"android_cache_enable\":true,\"cache_tag\":{\"android\":\"realseeproxycache\"},"
                + "\"max_size\":10,\"max_time\":3600,\"android_cache_delay_loading_time_ms\":0},"
                + "\"data\":{\"union_work_code\":\"W1\",\"cache\":{\"panorama_urls\":[\"" + pano + "\"]}}}";
        CacheManager manager = CacheManager.getInstance();
        manager.updateConfig(config, RuntimeEnvironment.getApplication());
        assertTrue(manager.isCacheEnabled());
        manager.clearCache();

        String tagged = base + "/p/pano.jpg?a=1&realseeproxycache";
        WebResourceResponse first = manager.shouldInterceptRequest(get(tagged, "GET"));
        assertEquals("file /p/pano.jpg?a=1", read(first));
        assertEquals("text/plain", first.getMimeType());
        assertEquals("file /p/pano.jpg?a=1", read(manager.shouldInterceptRequest(get(tagged, "GET"))));
        assertEquals("file /p/pano.jpg?a=1", read(manager.getCachedResponse(base + "/p/pano.jpg?a=1")));
        assertEquals(1, served.size());
        assertNull(manager.shouldInterceptRequest(get(base + "/index.html", "GET")));
        assertNull(manager.shouldInterceptRequest(get(base + "/m/house.obj", "POST")));

        // older than max_time: fetched again
        for (File file : manager.getCacheDir().listFiles()) {
            file.setLastModified(System.currentTimeMillis() - 2 * 3600 * 1000L);
        }
        read(manager.shouldInterceptRequest(get(tagged, "GET")));
        assertEquals(2, served.size());

        // the work's panoramas are fetched ahead and then answered from disk
        manager.cachePanoramas();
        for (int i = 0; i < 100 && manager.openCachedStream(pano) == null; i++) {
            Thread.sleep(20);
        }
        assertEquals("file /p/pano1.jpg", read(manager.shouldInterceptRequest(get(pano, "GET"))));
        assertEquals(3, served.size());

        manager.clearCache();
        assertNull(manager.openCachedStream(tagged));
    }

    /**
     * From the app's start in the VR process: WebViewInProcessService gets the cache config, the
     * page's model file is fetched once and then answered from disk, and the page clears the cache.
     */
    @Test
    @Config(application = StartExample.LocalApp.class, shadows = StartExample.ServiceCalls.class)
    public void theOpenedPageCachesItsModel() throws Exception {
        StartExample.Host host = StartExample.start();
        host.exec("VrShower", "init", "[{\"appId\":\"a\",\"appSecret\":\"s\",\"scheme\":\"vrtest\",\"userAgent\":\"UA\"}]");
        host.exec("VrShower", "open", "[{\"token\":\"t\",\"url\":\"" + base + "/vr.html\",\"coverUrl\":\"\",\"logoUrl\":\"\",\"hideBottomLogo\":false}]");
        StartExample.settle(2000);
        VrWebviewActivity vr = (VrWebviewActivity) StartExample.screens.get(StartExample.screens.size() - 1);
        assertTrue(CacheManager.getInstance().isCacheEnabled());

        WebView page = ((VrView) vr.findViewById(R.id.vrView)).getWebView();
        WebViewClient client = shadowOf(page).getWebViewClient();
        assertEquals("file /m/house.obj", read(client.shouldInterceptRequest(page, get(base + "/m/house.obj", "GET"))));
        assertEquals("file /m/house.obj", read(client.shouldInterceptRequest(page, get(base + "/m/house.obj", "GET"))));
        assertEquals(1, served.stream().filter("/m/house.obj"::equals).count());

        ((HybridBridge) shadowOf(page).getJavascriptInterface("HybridBridgeLJ")).actionWithUrl("vrtest://common/clearNativeCache");
        StartExample.settle(500);
        assertNull(CacheManager.getInstance().openCachedStream(base + "/m/house.obj"));
    }
}
