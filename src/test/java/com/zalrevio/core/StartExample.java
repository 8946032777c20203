package com.zalrevio.core;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.os.Process;

import com.cydetec.common.vr.net.api.ApiUrls;
import com.cydetec.common.vr.rtc.net.api.ApiEndpoints;

import com.zalrevio.core.activity.DaemonActivity;
import com.zalrevio.core.activity.SplashActivity;
import com.zalrevio.ykxjlib.YKXJApp;
import com.zalrevio.ykxjlib.bean.StartParams;
import com.zalrevio.ykxjlib.library.dsbridge.DWebView;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Predicate;

import localdevice.Badge;
import localdevice.DeviceEncoders;
import localserver.LocalServers;
import push.channel.PushChannel;
import standin.card.XiaoLuCard;

/**
 * The start example. Starts the app under Robolectric as a user does (YKXJApp, the launcher
 * splash, then DaemonActivity loading config.xml's plug-ins), with the local replacement servers
 * on 127.0.0.1 as the stored gateway (see LocalApp), then plays
 * the page's part: each action is sent through Cordova's plug-in manager as cordova.exec does,
 * and every callback the bridge hands to the page is printed ("callback id status keep message").
 *
 *   mvn -B -o test -Dtest=StartExample -Dactions='YunkeXiaojiangPlugin isRecording []'
 *
 * actions: lines (or ";;"-separated) of "service action jsonArgsArray"; "push message" for a
 * pass-through message from the push channel; "page method jsonArg" for a call of the inspection
 * page's script through its bridge ("xjxtPlugin.method"); "tap text" to tap what shows that text on
 * the top screen; "badge name mac" or "card name mac" to switch a badge or a XiaoLu card on near the
 * phone; "stub path json" to play another party on the plug-in's backend (its /stub/ endpoints);
 * wait: milliseconds to let each action's background work finish (default 2000); process: the
 * name's end of the process this run plays (":vrwebview" for the VR page's, where RsVrSdk.onCreate
 * sets the VR SDK up; default the app's own). One JVM is one process here, so that one process
 * hosts both.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartExample.LocalApp.class, shadows = StartExample.ServiceCalls.class)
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
            // the system names the process it starts the app in (ContextUtils reads it from there);
            // the app's main process is in the foreground too
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                    base.getPackageName() + System.getProperty("process", ""), Process.myPid(), null);
            ActivityManager.RunningAppProcessInfo main = new ActivityManager.RunningAppProcessInfo(
                    base.getPackageName(), Process.myPid(), null);
            process.importance = main.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            shadowOf((ActivityManager) base.getSystemService(ACTIVITY_SERVICE)).setProcesses(Arrays.asList(process, main));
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
        ServiceCalls.calls.clear();
        screens.clear();
        pageView = null;
        pageScripts.clear();
        // a service that the code binds is created and its onBind binder handed to the connection
        System.setProperty("robolectric.bindRealServices", "true");
        // a user's start is a new process: no recent-call poller left from an earlier run in this JVM
        Utils.stopCheckRecentMassageThread();
        // the phone's own id, as every device has one
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f1e2d3c4b5a6978");
        // the device's media player: every sound (the ring tone) plays for a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // the phone's AAC and AMR-WB encoders
        DeviceEncoders.install();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        host.activity = Robolectric.buildActivity(DaemonActivity.class, next).setup().get();
        screens.add(host.activity);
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
    private static DWebView pageView;
    private static String pageScript;
    private static Toast toast;
    private static Dialog dialog;
    /** The scripts sent to the page since its first call, in order. */
    public static final List<String> pageScripts = new ArrayList<>();
    /** The app's screens that are open, the top one last. */
    public static final List<Activity> screens = new ArrayList<>();

    /**
     * Robolectric keeps service starts and stops in two lists; this notes each call in the order the
     * code makes it, so that the start example plays them in that order.
     */
    @Implements(className = "android.app.ContextImpl")
    public static class ServiceCalls extends ShadowContextImpl {
        /** Each call as {started (true) or stopped (false), its intent}. */
        static final Queue<Object[]> calls = new ConcurrentLinkedQueue<>();

        @Implementation
        @Override
        protected ComponentName startService(Intent service) {
            calls.add(new Object[]{true, service});
            return super.startService(service);
        }

        @Implementation
        @Override
        protected boolean stopService(Intent name) {
            calls.add(new Object[]{false, name});
            return super.stopService(name);
        }
    }

    /**
     * Runs the main looper for a while, so posted and background work can answer, and plays the
     * system's part for services and screens: each service started is created (or taken from its
     * binding) and handed its start command, each stopped one destroyed; each screen of the app
     * that is started is opened on top.
     */
    public static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            runServices();
            openScreens();
            if (pageView != null && shadowOf(pageView).getLastEvaluatedJavascript() != pageScript) {
                pageScript = shadowOf(pageView).getLastEvaluatedJavascript();
                pageScripts.add(pageScript);
                System.out.println("page script " + pageScript);
            }
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest != null && latest != dialog && latest.isShowing()) {
                dialog = latest;
                System.out.println("dialog " + texts(dialog.getWindow().getDecorView(), new ArrayList<>()));
            }
            if (ShadowToast.getLatestToast() != toast) {
                toast = ShadowToast.getLatestToast();
                System.out.println("toast " + ShadowToast.getTextOfLatestToast());
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static void runServices() throws Exception {
        for (Object[] call = ServiceCalls.calls.poll(); call != null; call = ServiceCalls.calls.poll()) {
            Intent intent = (Intent) call[1];
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (!(Boolean) call[0]) {
                if (services.remove(name) != null) {
                    service.destroy();
                }
                continue;
            }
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

    @SuppressWarnings("unchecked")
    private static void openScreens() throws Exception {
        screens.removeIf(Activity::isFinishing);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        for (; intent != null; intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
            ComponentName component = intent.getComponent();
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                // the user allows what the screen asks for
                String[] asked = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                Activity top = screens.get(screens.size() - 1);
                for (Activity screen : screens) {
                    ShadowActivity.PermissionsRequest last = shadowOf(screen).getLastRequestedPermission();
                    if (last != null && Arrays.equals(last.requestedPermissions, asked)) {
                        top = screen;
                    }
                }
                ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
                System.out.println("allowed " + String.join(", ", request.requestedPermissions));
                continue;
            }
            if (component == null || !component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                System.out.println("started outside the app: " + intent);
                continue;
            }
            screens.add(Robolectric.buildActivity((Class<? extends Activity>) Class.forName(component.getClassName()), intent)
                    .setup().get());
            System.out.println("screen " + component.getShortClassName());
        }
    }

    /** Taps the view showing this text (or the nearest tappable one around it) on the top screen or dialog. */
    public static void tap(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Predicate<View> shows = view -> view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown();
        View found = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), shows) : null;
        if (found == null) {
            found = find(screens.get(screens.size() - 1).getWindow().getDecorView(), shows);
        }
        while (found != null && !found.isClickable()) {
            found = found.getParent() instanceof View ? (View) found.getParent() : null;
        }
        System.out.println("tap " + text + (found == null ? ": nothing to tap" : ": " + found.performClick()));
    }

    /** The texts a view shows, in order. */
    public static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /** The first view in this tree, depth first, that is wanted. */
    private static View find(View view, Predicate<View> wanted) {
        if (wanted.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), wanted);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Calls the inspection page's script bridge as the page does ("xjxtPlugin." + method, the
     * argument as its data); prints the immediate answer. An answer that comes later reaches the
     * page as a script, printed as "page script ...".
     */
    public static String page(String method, String jsonArg) throws Exception {
        DWebView webView = null;
        for (int i = screens.size() - 1; i >= 0 && webView == null; i--) {
            webView = findWebView(screens.get(i).getWindow().getDecorView());
        }
        pageView = webView;
        pageScript = shadowOf(webView).getLastEvaluatedJavascript();
        Object bridge = shadowOf(webView).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        String answer = (String) call.invoke(bridge, "xjxtPlugin." + method,
                "{\"data\":" + jsonArg + ",\"_dscbstub\":\"" + method + "Callback\"}");
        System.out.println("page " + method + " -> " + answer);
        return answer;
    }

    public static DWebView findWebView(View view) {
        return (DWebView) find(view, DWebView.class::isInstance);
    }

    /** Posts JSON as another party does; returns the HTTP status. */
    public static int post(String url, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return connection.getResponseCode();
    }

    /** The phone's Bluetooth and location are on, and the app may use Bluetooth. */
    private static void bluetoothOn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter.getDefaultAdapter().enable();
        LocationManager location = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(location).setLocationEnabled(true);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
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
            if (parts[0].equals("badge") || parts[0].equals("card")) {
                bluetoothOn();
                String[] device = parts[2].split("\\s+");
                if (parts[0].equals("badge")) {
                    new Badge(device[0], parts[1], "SN-" + parts[1], 80).powerOn();
                } else {
                    new XiaoLuCard(parts[1], device[0]).powerOn();
                }
                System.out.println(parts[0] + " " + parts[1] + " on");
                continue;
            }
            if (parts[0].equals("tap")) {
                tap(line.trim().substring(3).trim());
                settle(wait);
                continue;
            }
            if (parts[0].equals("page")) {
                page(parts[1], parts.length == 3 ? parts[2] : "null");
                settle(wait);
                continue;
            }
            if (parts[0].equals("stub")) {
                System.out.println("stub " + parts[1] + " -> " + post(LocalApp.servers.backend.url() + "/stub/" + parts[1], parts[2]));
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
        }
    }
}
