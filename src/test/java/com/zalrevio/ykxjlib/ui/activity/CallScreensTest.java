package com.zalrevio.ykxjlib.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.zalrevio.core.StartExample;
import com.zalrevio.ykxjlib.R;
import com.zalrevio.ykxjlib.bean.MessageInfo;
import com.zalrevio.ykxjlib.interf.impl.ILiveInfoCallBack;
import com.zalrevio.ykxjlib.interf.impl.LivePresenterImpl;
import com.zalrevio.ykxjlib.util.PrefsMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import push.channel.PushChannel;

/** The incoming-call screens a pushed call opens (a class of its own: each keeps a static instance). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartExample.LocalApp.class, shadows = StartExample.ServiceCalls.class)
public class CallScreensTest {

    @Test
    public void aCancelledPermissionRequestLeavesTheVrCallRinging() throws Exception {
        Activity screen = pushedCallScreen(0, VRCallActivity.class);
        // an interrupted request comes back with empty arrays: nothing granted, nothing answered
        screen.onRequestPermissionsResult(100, new String[0], new int[0]);
        assertFalse(screen.isFinishing());
        refuse(screen);
    }

    @Test
    public void aCancelledPermissionRequestLeavesTheLiveCallRinging() throws Exception {
        Activity screen = pushedCallScreen(10, LiveCallActivity.class);
        screen.onRequestPermissionsResult(100, new String[0], new int[0]);
        assertFalse(screen.isFinishing());
        refuse(screen);
    }

    @Test
    public void theLiveTimerHandsOnTheElapsedTimeEastOfUtc() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        List<Long> elapsed = new ArrayList<>();
        LivePresenterImpl live = new LivePresenterImpl(Robolectric.buildActivity(Activity.class).setup().get(), new ILiveInfoCallBack() {
            @Override
            public void remoteUserVideoAvailable(boolean isShow) {
            }

            @Override
            public void durationTime(String time, long vrDuration) {
                elapsed.add(vrDuration);
            }

            @Override
            public void receiveChangeModel(MessageInfo messageInfo) {
            }
        });
        try {
            MessageInfo call = new MessageInfo();
            call.setNoticeId("n-live");
            call.setSellerId("s-1");
            live.startLive(call, 0, null, null);
            for (int i = 0; i < 50 && elapsed.isEmpty(); i++) {
                StartExample.settle(100);
            }
            // the first tick is tick 0: no whole second counted yet, whatever the zone
            assertEquals(Long.valueOf(0), elapsed.get(0));
        } finally {
            live.onDestroy();
            TimeZone.setDefault(zone);
        }
    }

    private static Activity pushedCallScreen(int callType, Class<? extends Activity> type) throws Exception {
        StartExample.start();
        StartExample.settle(2500);
        JsonObject call = new JsonObject();
        call.addProperty("callType", callType);
        call.addProperty("sellerId", PrefsMgr.getStartParams(RuntimeEnvironment.getApplication()).getSellId());
        call.addProperty("buyerAvatar", StartExample.LocalApp.servers.backend.url() + "/no-avatar.png");
        StartExample.LocalApp.servers.backend.addCall(call);
        assertTrue(PushChannel.deliver(RuntimeEnvironment.getApplication().getPackageName(), "{\"callType\":" + callType + "}"));
        // the recent-call poller checks at most once in 5 s (one check ran at the start)
        Activity screen = null;
        for (int i = 0; i < 25 && !type.isInstance(screen); i++) {
            StartExample.settle(400);
            screen = StartExample.screens.get(StartExample.screens.size() - 1);
        }
        assertTrue(type.isInstance(screen));
        return screen;
    }

    /** The user refuses the call that still rings. */
    private static void refuse(Activity screen) throws Exception {
        ((ViewGroup) screen.findViewById(R.id.handle_view)).getChildAt(0).performClick();
        StartExample.settle(500);
        assertTrue(screen.isFinishing());
    }
}
