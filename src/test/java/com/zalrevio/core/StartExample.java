package com.zalrevio.core;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zalrevio.core.activity.DaemonActivity;
import com.zalrevio.core.activity.SplashActivity;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.NativeToJsMessageQueue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start example. Starts the app under Robolectric as a user does (the application from the
 * manifest, the launcher splash, then DaemonActivity loading config.xml's plug-ins), then plays
 * the page's part: each action is sent through Cordova's plug-in manager as cordova.exec does,
 * and every callback the bridge hands to the page is printed ("callback id status keep message").
 *
 *   mvn -B -o test -Dtest=StartExample -Dactions='YunkeXiaojiangPlugin isRecording []'
 *
 * actions: lines (or ";;"-separated) of "service action jsonArgsArray"; wait: milliseconds to let
 * each action's background work finish (default 2000).
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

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
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        host.activity = Robolectric.buildActivity(DaemonActivity.class, next).setup().get();
        splash.destroy();
        listen(host);
        return host;
    }

    /** Takes the page's place on the bridge: pulls and decodes the native-to-JS messages. */
    private static void listen(Host host) throws Exception {
        Field appView = CordovaActivity.class.getDeclaredField("appView");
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

    /** Runs the main looper for a while, so posted and background work can answer. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        Host host = start();
        System.out.println("started: " + RuntimeEnvironment.getApplication().getClass().getName()
                + ", " + host.activity.getClass().getSimpleName());
        long wait = Long.getLong("wait", 2000);
        String actions = System.getProperty("actions", "YunkeXiaojiangPlugin isRecording []");
        for (String line : actions.split("\n|;;")) {
            String[] parts = line.trim().split("\\s+", 3);
            if (parts.length < 2) {
                continue;
            }
            String args = parts.length == 3 ? parts[2] : "[]";
            System.out.println("exec " + parts[0] + "." + parts[1] + " " + args);
            host.exec(parts[0], parts[1], args);
            settle(wait);
        }
    }
}
