package com.cydetec.common.vr.net.keep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.calroto.vr.R;
import com.cydetec.common.vr.VrView;
import com.cydetec.common.vr.bean.ExtraDataBean;
import com.cydetec.common.vr.bridge.HybridBridge;
import com.cydetec.common.vr.webview.VrWebviewActivity;
import com.zalrevio.core.StartExample;

import com.cydetec.common.vr.net.api.request.SdkConfigLoader;
import com.cydetec.common.vr.net.api.response.SdkConfig;
import com.cydetec.common.vr.rtc.net.api.ApiEndpoints;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import localserver.VrBackend;

/**
 * Keep-alive websocket: the cold config from the gateway names the websocket, and the
 * connection goes Connecting, Connected (only on the server's connect frame), Closed, Failure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class KeepAliveConnectionTest {
    private VrBackend backend;
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    private final CommandListener listener = new CommandListener() {
        public void onSuccess(CommandResult result) { events.add("success " + result.getCommand()); }
        public void onFailure(CommandResult result) { events.add("failure " + result.getCommand()); }
        public void onClosed() { events.add("closed"); }
        public void onConnected() { events.add("connected"); }
    };

    /** The app's start (StartExample) plays the VR page's process. */
    @BeforeClass
    public static void vrProcess() {
        System.setProperty("process", ":vrwebview");
    }

    @Before
    public void start() throws Exception {
        backend = new VrBackend(0, 0).start();
        ApiEndpoints.setBaseUrl(backend.url());
        // the loader keeps the service of its first use in this process (another test's gateway)
        Field api = SdkConfigLoader.class.getDeclaredField("sApi");
        api.setAccessible(true);
        api.set(null, null);
    }

    @After
    public void stop() throws Exception {
        backend.stop();
    }

    private SdkConfig fetchConfig() throws Exception {
        final SdkConfig[] config = new SdkConfig[1];
        SdkConfigLoader.fetchConfig(new SdkConfigLoader.ResultCallback<SdkConfig>() {
            public void onSuccess(SdkConfig c) { config[0] = c; }
            public void onError(Throwable e) { events.add("config error " + e); }
        });
        for (int i = 0; i < 100 && config[0] == null && events.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return config[0];
    }

    @Test
    public void connectionStates() throws Exception {
        SdkConfig config = fetchConfig();
        assertEquals(0, config.getCode());
        String endpoint = config.getData().getWebsocket().getEndpoint();
        assertEquals(backend.websocketUrl(), endpoint);

        WebSocketManager socket = WebSocketManager.getInstance();
        socket.sendCommand(endpoint, listener);
        assertTrue(socket.getSession() == ConnectionState.Connecting || socket.getSession() == ConnectionState.Open);
        assertEquals("success 7", events.poll(5, TimeUnit.SECONDS));
        assertEquals(ConnectionState.Connected, socket.getSession());

        socket.sendMessage("{\"command\":2,\"event\":\"ping\"}");
        for (int i = 0; i < 100 && backend.received(2).isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals("ping", backend.received(2).get(0).get("event").getAsString());

        socket.close();
        assertEquals("closed", events.poll(5, TimeUnit.SECONDS));
        assertEquals(ConnectionState.Closed, socket.getSession());

        backend.stop();
        events.clear();
        socket.sendCommand(endpoint, listener);
        for (int i = 0; i < 250 && socket.getSession() != ConnectionState.Failure; i++) {
            Thread.sleep(20);
        }
        assertEquals(ConnectionState.Failure, socket.getSession());
        assertEquals("closed", events.poll(5, TimeUnit.SECONDS));
    }

    /** A dig command's map and a bridge command's extra reach the JSON that goes out. */
    @Test
    public void digAndBridgeCommandsCarryTheirPayloads() {
        JsonObject dig = JsonParser.parseString(DigCommand.newBuilder().event("rtc")
                .data(new JSONObject(Collections.singletonMap("digId", "enter"))).build().toString()).getAsJsonObject();
        assertEquals("{\"digId\":\"enter\"}", dig.get("data").toString());
        JsonObject bridge = JsonParser.parseString(BridgeCommand.newBuilder().event("jsbridge")
                .data(BridgeCommand.BridgeData.newBuilder().type("close")
                        .extra(ExtraDataBean.newBuilder().key("vr.html").build()).build()).build().toString()).getAsJsonObject();
        assertEquals("{\"key\":\"vr.html\"}", bridge.getAsJsonObject("data").get("extra").toString());
    }

    /**
     * From the app's start in the VR process: the opened page binds WebViewServer, fetches the SDK
     * config and opens one keep-alive socket whose pings carry the system info; a page's bridge
     * call is uploaded over it.
     */
    @Test
    @Config(application = StartExample.LocalApp.class, shadows = StartExample.ServiceCalls.class)
    public void theOpenedPageKeepsItsSocket() throws Exception {
        StartExample.Host host = StartExample.start();
        host.exec("VrShower", "init", "[{\"appId\":\"a\",\"appSecret\":\"s\",\"scheme\":\"vrtest\",\"userAgent\":\"UA\"}]");
        host.exec("VrShower", "open", "[{\"token\":\"t\",\"url\":\"http://127.0.0.1:1/vr.html\",\"coverUrl\":\"\",\"logoUrl\":\"\",\"hideBottomLogo\":false}]");
        StartExample.settle(500);
        VrWebviewActivity vr = (VrWebviewActivity) StartExample.screens.get(StartExample.screens.size() - 1);
        // the ping: the system info (command 9) every ping_interval seconds of the connect frame
        for (int i = 0; i < 250 && backend.received(9).isEmpty(); i++) {
            StartExample.settle(100);
            // the ping's delay runs on the test clock: 100 ms more of it a round, on a slow machine too
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        System.out.println("ws connections=" + backend.connections + " received=" + backend.received);
        assertEquals(1, backend.connections.size());
        assertEquals("ping", backend.received(9).get(0).get("event").getAsString());
        assertTrue(backend.received(9).get(0).toString(), backend.received(9).get(0).getAsJsonObject("data").has("net_type"));
        HybridBridge bridge = (HybridBridge) shadowOf(((VrView) vr.findViewById(R.id.vrView)).getWebView()).getJavascriptInterface("HybridBridgeLJ");
        bridge.actionWithUrl("vrtest://common/closeLoading");
        StartExample.settle(1000);
        assertTrue(backend.received.toString(), backend.received.toString().contains("jsbridge"));
    }
}
