package com.zalrevio.ykxjlib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.zalrevio.ykxjlib.bean.StartParams;
import com.zalrevio.ykxjlib.util.PrefsMgr;
import com.zalrevio.ykxjlib.util.Utils;

import org.robolectric.shadows.ShadowAudioRecord;

import java.lang.reflect.Field;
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
        int status = StartExample.post(servers.backend.url() + path, json);
        if (status != 200) throw new IllegalStateException(path + " " + status);
    }

    /** A microphone hearing a 440 Hz tone, at the pace of real time. */
    public static void toneMicrophone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            long sample;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, sample++) {
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 44100.0));
                }
                try {
                    Thread.sleep(size * 1000L / 44100);
                } catch (InterruptedException ignored) {
                }
                return size;
            }
        });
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
