package com.zalrevio.ykxjlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalrevio.core.StartExample;
import com.zalrevio.ykxjlib.util.PrefsMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartExample.LocalApp.class)
public class YunkeXiaojiangPluginTest {

    private static final String PLUGIN = "YunkeXiaojiangPlugin";

    @Test
    public void theAppStartsAndTheHostDispatchesActionsToThePlugin() throws Exception {
        StartExample.Host host = StartExample.start();
        assertTrue(RuntimeEnvironment.getApplication() instanceof YKXJApp);
        assertSame(RuntimeEnvironment.getApplication(), AppInitImpl.getApplication());

        host.exec(PLUGIN, "isRecording", "[]");
        host.exec(PLUGIN, "noSuchAction", "[]");
        assertEquals("callback YunkeXiaojiangPlugin0 status=1 keep=false message=false", host.callbacks.get(0));
        // Cordova's answer to an action the plug-in does not know (execute returned false).
        assertEquals("callback YunkeXiaojiangPlugin1 status=7 keep=false message=Invalid action", host.callbacks.get(1));
    }

    @Test
    public void startUpStoresTheParamsAndAnswersTheSellersOnlineStatus() throws Exception {
        StartExample.Host host = StartExample.start();
        String gateway = StartExample.LocalApp.servers.backend.url();
        post(gateway + "/stub/online", "{\"sellerId\":\"s-7\",\"status\":2}");

        host.exec(PLUGIN, "startUp", "[{\"orgCode\":\"org-1\",\"pid\":\"p-1\",\"sellId\":\"s-7\",\"env\":\"2\",\"role\":1,"
                + "\"environmentConfig\":{\"gateway\":\"" + gateway + "\"}}]");
        StartExample.settle(1500);
        assertEquals("s-7", PrefsMgr.getStartParams(RuntimeEnvironment.getApplication()).getSellId());
        assertEquals("callback YunkeXiaojiangPlugin0 status=1 keep=false message=2", host.callbacks.get(0));

        host.exec(PLUGIN, "startUp", "[]");
        StartExample.settle(300);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ykxj_restart_tip), ShadowToast.getTextOfLatestToast());
    }

    private static void post(String url, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
    }
}
