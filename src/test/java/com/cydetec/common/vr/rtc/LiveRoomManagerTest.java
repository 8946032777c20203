package com.cydetec.common.vr.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cydetec.common.vr.base.VrSdkManager;
import com.cydetec.common.vr.rtc.net.ImParam;
import com.cydetec.common.vr.trtc.TRtcSdkManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * RTC room: the manager picks the TRTC engine for any non-empty SDK type and the ilive
 * one (not part of this SDK) for an empty one, and failures are answered through the callback
 * with their codes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveRoomManagerTest {
    private final LiveRoomApi manager = LiveRoomManager.getInstance();
    private final List<String> answers = new ArrayList<>();
    private final RtcCallback callback = new RtcCallback() {
        @Override
        public void onError(String json) {
            answers.add(json);
        }
    };

    @After
    public void restoreEngine() {
        manager.registerSdk("tencent_trtc", TRtcSdkManager.getInstance());
    }

    @Test
    public void engineChoice() {
        final List<String> calls = new ArrayList<>();
        RtcEngine recorder = (RtcEngine) Proxy.newProxyInstance(RtcEngine.class.getClassLoader(),
                new Class<?>[]{RtcEngine.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        manager.registerSdk("tencent_trtc", recorder);

        manager.createRoom("", "u1", 42, RtcCodes.ROLE_ANCHOR, "token", callback);
        String[] noSdk = answers.get(0).split("&errorJson=");
        JsonObject head = JsonParser.parseString(noSdk[0]).getAsJsonObject();
        assertEquals(3, head.get("code").getAsInt());
        assertEquals(42, head.get("roomId").getAsInt());
        assertEquals("55", JsonParser.parseString(noSdk[1]).getAsJsonObject().get("code").getAsString());
        assertFalse(manager.isConnectEstablished());
        assertTrue(calls.isEmpty());

        manager.joinRoom("ilive", "u1", 42, RtcCodes.ROLE_AUDIENCE, "token", callback);
        assertEquals("[joinRoomWithIdentifier]", calls.toString());
        assertTrue(manager.isConnectEstablished());
        assertEquals(1, answers.size());
    }

    @Test
    public void trtcRefusesToSignWithoutAccessToken() {
        VrSdkManager.initialize(RuntimeEnvironment.getApplication(), null);
        TRtcSdkManager.getInstance().onDestory();
        manager.initApp(RuntimeEnvironment.getApplication());
        manager.setRtcIMParam(new ImParam());

        manager.joinRoom("trtc", "u1", 42, RtcCodes.ROLE_AUDIENCE, "token", callback);
        JsonObject refused = JsonParser.parseString(answers.get(0)).getAsJsonObject();
        assertEquals(300, refused.get("code").getAsInt());
        assertEquals("53", refused.getAsJsonObject("errorJson").get("code").getAsString());
        assertTrue(manager.isIdleState());
    }
}
