package com.zalrevio.ykxjlib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.zalrevio.ykxjlib.bean.StartParams;
import com.zalrevio.ykxjlib.util.PrefsMgr;
import com.zalrevio.ykxjlib.util.Utils;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import localserver.LocalServers;
import com.zalrevio.core.StartExample;

/**
 * Test helper: the local replacement servers on 127.0.0.1, reached through the plug-in's own
 * settings (start params with the gateway, then Utils.initUrl). One set of servers serves every
 * test of the JVM (the start example's), as the HTTP client keeps the first base URL it is built
 * with.
 */
public final class TestBackend {
    public static LocalServers servers;

    public static LocalServers start(Application app) throws Exception {
        Field field = AppInitImpl.class.getDeclaredField("sApplication");
        field.setAccessible(true);
        field.set(null, app);
        if (StartExample.LocalApp.servers == null) {
            StartExample.LocalApp.servers = LocalServers.start(0);
        }
        servers = StartExample.LocalApp.servers;
        StartParams params = new StartParams();
        params.setOrgCode("org1");
        params.setPid("pid1");
        params.setSellId("seller1");
        params.setRole(1);
        params.setEnv("3");
        StartParams.EnvironmentConfig config = new StartParams.EnvironmentConfig();
        config.setGateway(servers.backend.url());
        params.setEnvironmentConfig(config);
        PrefsMgr.saveStartParams(app, params);
        Utils.isStarUp = true;
        Utils.initUrl(app);
        return servers;
    }

    /** POSTs JSON to one of the backend's /stub/* endpoints (the other parties' side). */
    public static void post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(servers.backend.url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        if (c.getResponseCode() != 200) throw new IllegalStateException(path + " " + c.getResponseCode());
        c.disconnect();
    }

    /** Runs the main looper until the condition holds, failing after timeoutMs. */
    public static void await(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
