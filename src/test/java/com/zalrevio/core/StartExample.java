package com.zalrevio.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.cydetec.common.vr.net.api.ApiUrls;
import com.cydetec.common.vr.rtc.net.api.ApiEndpoints;

import com.zalrevio.core.activity.DaemonActivity;
import com.zalrevio.core.activity.SplashActivity;
import com.zalrevio.ykxjlib.YKXJApp;
import com.zalrevio.ykxjlib.bean.StartParams;
import com.zalrevio.ykxjlib.util.PrefsMgr;
import com.zalrevio.ykxjlib.util.Utils;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.NativeToJsMessageQueue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import localserver.LocalServers;
import push.channel.PushChannel;

/**
 * The start example. Starts the app under Robolectric as a user does (YKXJApp, the launcher
 * splash, then DaemonActivity loading config.xml's plug-ins), with the local replacement servers
 * on 127.0.0.1 as the stored gateway (see LocalApp), then plays
 * the page's part: each action is sent through Cordova's plug-in manager as cordova.exec does,
 * and every callback the bridge hands to the page is printed ("callback id status keep message").
 *
 *   mvn -B -o test -Dtest=StartExample -Dactions='YunkeXiaojiangPlugin isRecording []'
 *
 * actions: lines (or ";;"-separated) of "service action jsonArgsArray", or "push message" for a
 * pass-through message from the push channel; wait: milliseconds to let
 * each action's background work finish (default 2000); process: the name's end of the process
 * this run plays (":vrwebview" for the VR page's, where RsVrSdk.onCreate sets the VR SDK up;
 * default the app's own). One JVM is one process here, so that one process hosts both.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartExample.LocalApp.class)
public class StartExample {

    /**
     * YKXJApp as installed on a device where a startUp has stored its gateway setting: the
     * plug-in's backend is the local replacement (stubs/localserver) on 127.0.0.1.
     */
    public static class LocalApp extends YKXJApp {
        public static LocalServers servers;

        @Override
        protected void attachBaseContext(Context base) {
            try {
                if (servers == null) {
                    servers = LocalServers.start(0);
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            StartParams stored = new StartParams();
            StartParams.EnvironmentConfig config = new StartParams.EnvironmentConfig();
            config.setGateway(servers.backend.url());
            stored.setEnvironmentConfig(config);
            PrefsMgr.saveStartParams(base, stored);
            ApiEndpoints.setBaseUrl(servers.vr.url());
            ApiUrls.setBaseUrl(servers.vr.url());
            // the system names the process it starts the app in (ContextUtils reads it from there)
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                    base.getPackageName() + System.getProperty("process", ""), Process.myPid(), null);
            shadowOf((ActivityManager) base.getSystemService(ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
            super.attachBaseContext(base);
        }
    }

    /** A started host: the Cordova activity and what the bridge has sent to the page so far. */
    public static class Host {
        public DaemonActivity activity;
        public CordovaWebView webView;
        public final List<String> callbacks = new ArrayList<>();
        private int nextCallbackId;

        /** Sends one action as cordova.exec does; returns its callback id. */
        public String exec(String service, String action, String jsonArgs) {
            String callbackId = service + (nextCallbackId++);
            webView.getPluginManager().exec(service, action, callbackId, jsonArgs);
            return callbackId;
        }
    }

    /** The user's start: launcher splash, which opens DaemonActivity and ends. */
    public static Host start() throws Exception {
        Host host = new Host();
        services.clear();
        // a service that the code binds is created and its onBind binder handed to the connection
        System.setProperty("robolectric.bindRealServices", "true");
        // a user's start is a new process: no recent-call poller left from an earlier run in this JVM
        Utils.stopCheckRecentMassageThread();
        // the device's media player: every sound (the ring tone) plays for a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        host.activity = Robolectric.buildActivity(DaemonActivity.class, next).setup().get();
        splash.destroy();
        listen(host);
        return host;
    }

    /** Takes the page's place on the bridge: pulls and decodes the native-to-JS messages. */
    private static void listen(Host host) throws Exception {
        Field appView = DaemonActivity.class.getDeclaredField("appView");
        appView.setAccessible(true);
        CordovaWebView webView = host.webView = (CordovaWebView) appView.get(host.activity);
        Field field = webView.getClass().getDeclaredField("nativeToJsMessageQueue");
        field.setAccessible(true);
        NativeToJsMessageQueue queue = (NativeToJsMessageQueue) field.get(webView);
        queue.addBridgeMode(new NativeToJsMessageQueue.BridgeMode() {
            @Override
            public void onNativeToJsMessageAvailable(NativeToJsMessageQueue q) {
                for (String packed = q.popAndEncode(false); packed != null; packed = q.popAndEncode(false)) {
                    decode(packed, host.callbacks);
                }
            }
        });
        Field modes = NativeToJsMessageQueue.class.getDeclaredField("bridgeModes");
        modes.setAccessible(true);
        queue.setBridgeMode(((List<?>) modes.get(queue)).size() - 1);
    }

    /** "len message" records; a plugin result is "S|F keep status callbackId payload". */
    private static void decode(String packed, List<String> out) {
        int i = 0;
        while (i < packed.length() && packed.charAt(i) != '*') {
            int space = packed.indexOf(' ', i);
            int len = Integer.parseInt(packed.substring(i, space));
            String message = packed.substring(space + 1, space + 1 + len);
            i = space + 1 + len;
            if (message.charAt(0) == 'J') {
                continue;
            }
            int first = message.indexOf(' ');
            int second = message.indexOf(' ', first + 1);
            String line = "callback " + message.substring(first + 1, second)
                    + " status=" + message.substring(2, first)
                    + " keep=" + (message.charAt(1) == '1')
                    + " message=" + payload(message.substring(second + 1));
            out.add(line);
            System.out.println(line);
        }
    }

    private static String payload(String encoded) {
        if (encoded.isEmpty()) {
            return "";
        }
        switch (encoded.charAt(0)) {
            case 't': return "true";
            case 'f': return "false";
            case 'N': return "null";
            case 'n':
            case 's': return encoded.substring(1);
            default: return encoded;
        }
    }

    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static int startId;

    /**
     * Runs the main looper for a while, so posted and background work can answer, and plays the
     * system's part for services: each one started is created (or taken from its binding) and
     * handed its start command.
     */
    public static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            runServices();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static void runServices() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent intent = app.getNextStoppedService(); intent != null; intent = app.getNextStoppedService()) {
            ServiceController<? extends Service> stopped = services.remove(intent.getComponent().getClassName());
            if (stopped != null) {
                stopped.destroy();
            }
        }
        for (Intent intent = app.getNextStartedService(); intent != null; intent = app.getNextStartedService()) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                Service bound = bound(intent.getComponent());
                if (bound != null) {
                    bound.onStartCommand(intent, 0, ++startId);
                    continue;
                }
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, service);
            }
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /** The instance that Robolectric's real bound services made for a binding of this component. */
    private static Service bound(ComponentName component) throws Exception {
        Object bindings = field(ShadowInstrumentation.class, Shadow.extract(ShadowInstrumentation.getInstrumentation()), "realBoundServices");
        Object record = ((Map<?, ?>) field(bindings.getClass(), bindings, "records")).get(component);
        return record == null ? null : (Service) field(record.getClass(), record, "service");
    }

    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        Host host = start();
        System.out.println("started: " + RuntimeEnvironment.getApplication().getClass().getName()
                + ", " + host.activity.getClass().getSimpleName());
        long wait = Long.getLong("wait", 2000);
        String actions = System.getProperty("actions", "YunkeXiaojiangPlugin startUp "
                + "[{\"orgCode\":\"org-1\",\"pid\":\"p-1\",\"sellId\":\"s-1\",\"env\":\"2\",\"role\":1}]"
                + ";;YunkeXiaojiangPlugin isRecording [];;YunkeXiaojiangPlugin noSuchAction []");
        for (String line : actions.split("\n|;;")) {
            String[] parts = line.trim().split("\\s+", 3);
            if (parts.length < 2) {
                continue;
            }
            if (parts[0].equals("push")) {
                // the push channel's part: a pass-through message to this app
                String message = line.trim().substring(4).trim();
                System.out.println("push " + message + " -> delivered "
                        + PushChannel.deliver(RuntimeEnvironment.getApplication().getPackageName(), message));
                settle(wait);
                continue;
            }
            String args = parts.length == 3 ? parts[2] : "[]";
            System.out.println("exec " + parts[0] + "." + parts[1] + " " + args);
            host.exec(parts[0], parts[1], args);
            settle(wait);
            // the system's part for a page the plug-in opens (the VR page): it is created and shown
            for (Intent next = shadowOf(host.activity).getNextStartedActivity(); next != null; next = shadowOf(host.activity).getNextStartedActivity()) {
                Robolectric.buildActivity((Class<? extends android.app.Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
                settle(wait);
            }
        }
    }
}
