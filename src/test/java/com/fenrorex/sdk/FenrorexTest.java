package com.fenrorex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import fenrorex.PushState;

/** Fenrorex.init's device auth is a licence check: its server cannot be reached, so it refuses. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FenrorexTest {
    @Test
    public void initIsRefusedAndStartsNothingItGuards() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a device always has one; Robolectric starts without
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        com.fenrorex.sdk.Config config = new com.fenrorex.sdk.Config();
        config.setAccessKey("access");
        config.setSecretKey("secret");
        AtomicInteger reply = new AtomicInteger(-1);
        Fenrorex.INSTANCE.init(app, config, reply::set);
        for (int i = 0; i < 1500 && reply.get() < 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertEquals(Fenrorex.AUTH_FAILURE, reply.get());
        assertFalse(Fenrorex.INSTANCE.isVerifyOk());
        assertFalse(PushState.INSTANCE.isActive());
    }
}
