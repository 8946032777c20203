package com.cydetec.common.vr.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cydetec.common.vr.rtc.net.ImParam;
import com.cydetec.common.vr.trtc.TRtcSdkManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * RTC room (job 25): the manager picks TRTC for any non-empty SDK type and no engine for an
 * empty one, and every failure is answered through the callback with its codes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveRoomManagerTest {

    @Test
    public void engineChoiceAndErrorAnswers() {
        LiveRoomApi manager = LiveRoomManager.getInstance();
        manager.registerSdk("tencent_trtc", TRtcSdkManager.getInstance());
        manager.initApp(RuntimeEnvironment.getApplication());
        manager.setRtcIMParam(new ImParam());
        final List<String> answers = new ArrayList<>();
        RtcCallback callback = new RtcCallback() {
            @Override
            public void onError(String json) {
                answers.add(json);
            }
        };

        // empty type: the ilive engine, which is not registered
        manager.createRoom("", "u1", 42, RtcCodes.ROLE_ANCHOR, "token", callback);
        String[] noSdk = answers.get(0).split("&errorJson=");
        JsonObject head = JsonParser.parseString(noSdk[0]).getAsJsonObject();
        assertEquals(3, head.get("code").getAsInt());
        assertEquals(42, head.get("roomId").getAsInt());
        assertEquals("55", JsonParser.parseString(noSdk[1]).getAsJsonObject().get("code").getAsString());
        assertFalse(manager.isConnectEstablished());
        assertTrue(manager.isIdleState());

        // any other type: TRTC, which asks the backend for a signature; without an access token
        // the join is refused with 300 and error 53
        manager.joinRoom("ilive", "u1", 42, RtcCodes.ROLE_AUDIENCE, "token", callback);
        shadowOf(Looper.getMainLooper()).idle();
        JsonObject refused = JsonParser.parseString(answers.get(1)).getAsJsonObject();
        assertEquals(300, refused.get("code").getAsInt());
        assertEquals("53", refused.getAsJsonObject("errorJson").get("code").getAsString());
        assertTrue(manager.isIdleState());
    }
}
