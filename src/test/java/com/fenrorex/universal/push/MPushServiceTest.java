package com.fenrorex.universal.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;

import badgeserver.PushServer;
import fenrorex.AppPaths;
import fenrorex.FlagConfig;
import fenrorex.PushSession;
import fenrorex.PushState;

/**
 * The push path behind the device auth, begun as initFramework would after a verification: the
 * started push service binds its account, goes online, asks for its config files and takes the
 * server's newer one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MPushServiceTest {
    @Test
    @SuppressWarnings("unchecked")
    public void aStartedPushServiceBindsAndTakesTheServersNewerConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushServer server = new PushServer(60000);
        server.configs.put(2, "{\"language\":[{\"id\":32,\"CountryCode\":\"zh\",\"name\":\"中国\"}]}".getBytes(StandardCharsets.UTF_8));
        PushSession session = new PushSession().setPushUrl(server.url()).setUuid("uuid-1").setDeviceId("dev-1")
                .setClientId("push-1").useDefaultPort().enableHeartbeat().setAlias("dev-1").enableReconnect()
                .enableAutoUpdateConfig().commit();
        PushState.INSTANCE.init(app, session);
        // the system finds the started service in the manifest and runs it
        Intent started = shadowOf(app).getNextStartedService();
        String name = app.getPackageManager().resolveService(started, 0).serviceInfo.name;
        Robolectric.buildService((Class<? extends Service>) Class.forName(name), started).create().startCommand(0, 1);
        File live = new File(AppPaths.getFilesDirPath(app), "mono_flag_config.json");
        for (int i = 0; i < 500 && !live.exists(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertEquals(Collections.singletonList("push-1"), server.accounts);
        assertEquals("中国", FlagConfig.Factory.getInstance(app).ensureCache().get(32).getName());
        server.stop();
    }
}
