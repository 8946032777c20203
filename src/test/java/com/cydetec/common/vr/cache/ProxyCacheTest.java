package com.cydetec.common.vr.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.cydetec.common.vr.cache.proxy.CacheFilterRules;
import com.cydetec.common.vr.cache.proxy.ParamFilter;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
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
 * Web cache (job 27): which requests the proxy cache keeps, and that a kept file is fetched once
 * and then answered from disk until it expires or the cache is cleared.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProxyCacheTest {
    private HttpServer server;
    private final List<String> served = new ArrayList<>();
    private String base;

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
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return method; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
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
    public void keptFileIsFetchedOnceThenAnsweredFromDisk() throws Exception {
        ProxyCache cache = builder().enable().build();
        cache.clearCache();
        String tagged = base + "/p/pano.jpg?a=1&realseeproxycache";

        WebResourceResponse first = cache.shouldInterceptRequest(get(tagged, "GET"));
        assertEquals("file /p/pano.jpg?a=1", read(first));
        assertEquals("text/plain", first.getMimeType());
        assertEquals("file /p/pano.jpg?a=1", read(cache.shouldInterceptRequest(get(tagged, "GET"))));
        assertEquals("file /p/pano.jpg?a=1", read(cache.getCachedResponse(base + "/p/pano.jpg?a=1")));
        assertEquals(1, served.size());

        assertNull(cache.shouldInterceptRequest(get(base + "/index.html", "GET")));
        assertNull(cache.shouldInterceptRequest(get(base + "/m/house.obj", "POST")));
        assertNull(cache.getCachedResponse(base + "/m/house.obj"));

        // older than maxTime: fetched again
        for (File file : cache.getCacheDir().listFiles()) {
            file.setLastModified(System.currentTimeMillis() - 2 * 3600 * 1000L);
        }
        read(cache.shouldInterceptRequest(get(tagged, "GET")));
        assertEquals(2, served.size());

        cache.clearCache();
        assertNull(cache.openCachedStream(tagged));
        read(cache.shouldInterceptRequest(get(base + "/m/house.obj", "GET")));
        assertEquals("/m/house.obj", served.get(2));
    }
}
