package com.fenrorex.universal.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
import java.nio.file.Files;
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
    public void aStartedPushServiceBindsAndTakesTheServersNewerConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushServer server = new PushServer(60000);
        server.configs.put(2, "{\"language\":[{\"id\":32,\"CountryCode\":\"zh\",\"name\":\"中国\"}]}".getBytes(StandardCharsets.UTF_8));
        startPushAndAwaitTheConfig(app, server);
        assertEquals(Collections.singletonList("push-1"), server.accounts);
        assertEquals("中国", FlagConfig.Factory.getInstance(app).ensureCache().get(32).getName());
        server.stop();
    }

    @Test
    public void aConfigLeftInItsTmpFileByAnEarlierUpdateIsStillApplied() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushServer server = new PushServer(60000);
        byte[] config = "{\"language\":[{\"id\":32,\"CountryCode\":\"zh\",\"name\":\"中国\"}]}".getBytes(StandardCharsets.UTF_8);
        server.configs.put(2, config);
        // an earlier download of the same file that was never swapped in
        Files.write(new File(AppPaths.getFilesDirPath(app), "mono_flag_config.json_tmp").toPath(), config);
        File live = startPushAndAwaitTheConfig(app, server);
        server.stop();
        assertTrue("the server's config was not applied", live.exists());
        assertArrayEquals(config, Files.readAllBytes(live.toPath()));
    }

    /** Starts the push path as initFramework would and waits for the flag config to be swapped in. */
    @SuppressWarnings("unchecked")
    private static File startPushAndAwaitTheConfig(Application app, PushServer server) throws Exception {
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
        return live;
    }
}
