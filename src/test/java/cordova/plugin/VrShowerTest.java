package cordova.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.calroto.vr.R;
import com.cydetec.common.vr.VrView;
import com.cydetec.common.vr.base.VrSdkManager;
import com.cydetec.common.vr.bridge.HybridBridge;
import com.cydetec.common.vr.bridge.ShareEntity;
import com.cydetec.common.vr.bridge.impl.NoOpBridgeApi;
import com.cydetec.common.vr.json.DataParseUtil;
import com.cydetec.common.vr.prompt.VrSdk;
import com.cydetec.common.vr.video.SimpleVideoView;
import com.cydetec.common.vr.client.VrBaseWebViewActivity;
import com.cydetec.common.vr.webview.VrWebviewActivity;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.NativeToJsMessageQueue;
import org.apache.cordova.PluginEntry;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The VrShower plug-in driven through the Cordova host's plug-in manager as
 * cordova.exec does; each answer the bridge hands to the page is kept as "callbackId status
 * payload". The host is a Cordova activity on the app's config.xml that loads only this plug-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VrShowerTest {

    /** Leaves the SDK without its host, as later tests expect it (static state outlives a test). */
    @After
    public void dropTheHost() {
        com.cydetec.common.vr.base.VrSdkManager.initialize(org.robolectric.RuntimeEnvironment.getApplication(), null);
    }
    private static final String PAGE = "http://127.0.0.1:8090/vr/house.html";
    private static final String INIT = "[{\"appId\":\"app1\",\"appSecret\":\"sec1\",\"scheme\":\"vrtest\",\"userAgent\":\"HostUA\"}]";

    public static class Host extends CordovaActivity {
        @Override
        protected void loadConfig() {
            super.loadConfig();
            for (PluginEntry entry : new ArrayList<>(pluginEntries)) {
                if (!"VrShower".equals(entry.service)) {
                    pluginEntries.remove(entry);
                }
            }
        }

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            loadUrl(launchUrl);
        }
    }

    private Host host;
    private CordovaWebView webView;
    private final List<String> answers = new ArrayList<>();

    @Before
    public void startHost() throws Exception {
        // Two tests open the page: the page activity's 2 s guard must not refuse the second.
        Field lastCreate = VrBaseWebViewActivity.class.getDeclaredField("lastCreateTime");
        lastCreate.setAccessible(true);
        lastCreate.setLong(null, 0L);
        host = Robolectric.buildActivity(Host.class).setup().get();
        Field appView = CordovaActivity.class.getDeclaredField("appView");
        appView.setAccessible(true);
        webView = (CordovaWebView) appView.get(host);
        Field field = webView.getClass().getDeclaredField("nativeToJsMessageQueue");
        field.setAccessible(true);
        NativeToJsMessageQueue queue = (NativeToJsMessageQueue) field.get(webView);
        queue.addBridgeMode(new NativeToJsMessageQueue.BridgeMode() {
            @Override
            public void onNativeToJsMessageAvailable(NativeToJsMessageQueue q) {
                for (String packed = q.popAndEncode(false); packed != null; packed = q.popAndEncode(false)) {
                    decode(packed);
                }
            }
        });
        Field modes = NativeToJsMessageQueue.class.getDeclaredField("bridgeModes");
        modes.setAccessible(true);
        queue.setBridgeMode(((List<?>) modes.get(queue)).size() - 1);
    }

    /** "len message" records; a result is "S|F, keep, status callbackId payload". */
    private void decode(String packed) {
        int i = 0;
        while (i < packed.length() && packed.charAt(i) != '*') {
            int space = packed.indexOf(' ', i);
            int len = Integer.parseInt(packed.substring(i, space));
            String message = packed.substring(space + 1, space + 1 + len);
            i = space + 1 + len;
            if (message.charAt(0) != 'J') {
                String[] parts = message.split(" ", 3);
                answers.add(parts[1] + " " + parts[0].substring(2) + " " + parts[2].substring(1));
            }
        }
    }

    private void exec(String action, String callbackId, String args) {
        webView.getPluginManager().exec("VrShower", action, callbackId, args);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initSetsUpTheSdkAndOpenShowsThePageWithCookiesAndUserAgent() throws Exception {
        exec("init", "init1", INIT);
        assertEquals("app1", VrSdkManager.getAppId());
        String ua = VrSdkManager.getVrJsBridgeCallBack().getUserAgent(new WebView(host).getSettings());
        assertTrue(ua, ua.endsWith(" HostUA scheme-vrtest vrsdk_app_id-app1 Cydetec"));

        exec("open", "open1", "[{\"token\":\"tok1\",\"url\":\"" + PAGE + "\",\"coverUrl\":\"\",\"logoUrl\":\"\",\"hideBottomLogo\":true}]");
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(VrWebviewActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<VrWebviewActivity> vr = Robolectric.buildActivity(VrWebviewActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();

        VrView vrView = vr.get().findViewById(R.id.vrView);
        WebView page = vrView.getWebView();
        assertEquals(PAGE, shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getUserAgentString().contains("vrsdk_app_id-app1 Cydetec"));
        String cookies = CookieManager.getInstance().getCookie(PAGE);
        assertTrue(cookies, cookies.contains("cydetec_token=tok1") && cookies.contains("vrsdk_app_id=app1"));

        // the page's JS object: a login request answers the init call with 100, another action
        // URL goes to the open call; minimising keeps the call, tapping the float window brings the
        // same page back (no new load), and leaving the page ends the call with 200
        HybridBridge bridge = (HybridBridge) shadowOf(page).getJavascriptInterface("HybridBridgeLJ");
        assertNotNull(bridge);
        // static data, title and copy through the same object
        assertTrue(bridge._getStaticData().contains("\"accessToken\":\"tok1\""));
        bridge.setPageTitle("House 7");
        bridge.copyString("HX-7");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:bridgeCallBack(\"copyString\")", shadowOf(page).getLastLoadedUrl());
        assertEquals("House 7", ((android.widget.TextView) vr.get().findViewById(R.id.base_title_center_title)).getText().toString());
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) host.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("HX-7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // page queries answered through the module getters and the app id route
        bridge.callAndBack("{\"actionUrl\":\"vrtest://common/isPortrait\",\"functionName\":\"cb\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:cb('1')", shadowOf(page).getLastLoadedUrl());
        bridge.callAndBack("{\"actionUrl\":\"vrtest://vr/getAppId\",\"functionName\":\"cb2\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:cb2(\"app1\")", shadowOf(page).getLastLoadedUrl());
        bridge.actionWithUrl("vrtest://actionlogin?successAction=back");
        bridge.actionWithUrl("vrtest://house/detail?id=7");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowSettings.setCanDrawOverlays(true);
        bridge.callAndBack("{\"actionUrl\":\"vrtest://webview/webviewMinimize\",\"functionName\":\"\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(vr.get().isFinishing());
        vr.pause().stop().destroy();
        assertFalse(answers.toString(), answers.contains("open1 1 200"));
        ShadowWindowManagerImpl windows = Shadow.extract(host.getSystemService(android.content.Context.WINDOW_SERVICE));
        android.view.View floatTop = null;
        for (android.view.View window : windows.getViews()) {
            floatTop = window.findViewById(R.id.topView) != null ? window.findViewById(R.id.topView) : floatTop;
        }
        // the user taps the small window a while later (the page screen refuses a second create within 2 s)
        Thread.sleep(2000);
        floatTop.performClick();
        Intent restore = shadowOf(host).getNextStartedActivity();
        assertEquals("true", restore.getStringExtra("from_small"));
        ActivityController<VrWebviewActivity> back = Robolectric.buildActivity(VrWebviewActivity.class, restore).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(page, ((VrView) back.get().findViewById(R.id.vrView)).getWebView());
        assertNotEquals(PAGE, shadowOf(page).getLastLoadedUrl());
        back.get().finish();
        back.pause().stop().destroy();
        assertTrue(answers.toString(), answers.contains("init1 1 100"));
        assertTrue(answers.toString(), answers.contains("open1 1 action-vrtest://house/detail?id=7"));
        assertEquals("open1 1 200", answers.get(answers.size() - 1));
    }

    @Test
    public void anActionUrlWithoutSchemeIsLeftAlone() {
        exec("init", "init3", INIT);
        exec("open", "open3", "[{\"token\":\"tok1\",\"url\":\"" + PAGE + "\",\"coverUrl\":\"\",\"logoUrl\":\"\",\"hideBottomLogo\":true}]");
        ActivityController<VrWebviewActivity> vr = Robolectric.buildActivity(VrWebviewActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = ((VrView) vr.get().findViewById(R.id.vrView)).getWebView();
        HybridBridge bridge = (HybridBridge) shadowOf(page).getJavascriptInterface("HybridBridgeLJ");
        bridge.callAndBack("{\"actionUrl\":\"/getAppId\",\"functionName\":\"cb\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PAGE, shadowOf(page).getLastLoadedUrl());
        vr.pause().stop().destroy();
    }

    @Test
    public void aMissingKeyAnswersAnError() {
        exec("init", "init2", "[{\"appId\":\"app1\",\"scheme\":\"vrtest\",\"userAgent\":\"\"}]");
        exec("open", "open2", "[{\"url\":\"" + PAGE + "\"}]");
        assertEquals(2, answers.size());
        assertTrue(answers.toString(), answers.get(0).startsWith("init2 9 ") && answers.get(0).contains("appSecret"));
        assertTrue(answers.toString(), answers.get(1).startsWith("open2 9 ") && answers.get(1).contains("token"));
    }

    @Test
    public void anEmptyUrlAnswersAnError() {
        exec("init", "init3", INIT);
        exec("open", "open3", "[{\"token\":\"t\",\"url\":\"\",\"coverUrl\":\"\",\"logoUrl\":\"\",\"hideBottomLogo\":false}]");
        assertTrue(answers.toString(), answers.size() == 1 && answers.get(0).startsWith("open3 9 "));
    }

    private WebView page;

    /** Opens the page with the given host recorder and hands back its JS object. */
    private HybridBridge openPage(NoOpBridgeApi recorder) {
        exec("init", "init4", INIT);
        exec("open", "open4", "[{\"token\":\"tok1\",\"url\":\"" + PAGE + "\",\"coverUrl\":\"\",\"logoUrl\":\"\",\"hideBottomLogo\":true}]");
        ActivityController<VrWebviewActivity> vr = Robolectric.buildActivity(VrWebviewActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        VrSdk.setLoadListener(recorder);
        page = ((VrView) vr.get().findViewById(R.id.vrView)).getWebView();
        return (HybridBridge) shadowOf(page).getJavascriptInterface("HybridBridgeLJ");
    }

    private void call(HybridBridge bridge, String actionUrl) {
        bridge.callAndBack("{\"actionUrl\":\"" + actionUrl + "\",\"functionName\":\"cb\"}");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRecordingStartedBelowAndroid6IsAnsweredWithTheRecordersResult() {
        HybridBridge bridge = openPage(new NoOpBridgeApi() {
            @Override
            public void loadPanoramaAt(int maxSeconds, ResultCallback callback) {
                callback.onError(7);
            }
        });
        int sdk = android.os.Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", 22);
        try {
            call(bridge, "vrtest://startRecord?maxSeconds=60");
        } finally {
            ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals("javascript:cb('7')", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aPublishPreparationKeepsTheRecordingsTypeId() {
        final List<String> stopped = new ArrayList<>();
        HybridBridge bridge = openPage(new NoOpBridgeApi() {
            @Override
            public void watchErrors(String houses, ErrorCallback callback) {
                callback.reportError(1, "");
            }

            @Override
            public void fetchWorkConfig(String houseId, String typeId, ErrorCallback callback) {
                stopped.add(houseId + "/" + typeId);
            }
        });
        call(bridge, "vrtest://vrExplain/prepareAudioRecord?houseID=h0&typeID=t1");
        call(bridge, "vrtest://vrExplain/preparePublishAudioRecord?houses=" + android.net.Uri.encode("[{\"houseID\":\"h1\"}]"));
        call(bridge, "vrtest://vrExplain/stopMedia");
        assertEquals("[h1/t1]", stopped.toString());
    }

    @Test
    public void aShareEntityWithAViewAndMiniProgramsSerializes() throws Exception {
        ShareEntity entity = DataParseUtil.fromJson("{\"articleTitle\":\"House 7\",\"miniprogram\":[{\"path\":\"pages/h7\"}],\"copyData\":{\"url\":\"u7\"}}", ShareEntity.class);
        entity.setView(new android.view.View(host));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(entity);
        ShareEntity copy = (ShareEntity) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("pages/h7", copy.getMiniprogram().get(0).getPath());
        assertEquals("House 7", copy.getTitle());
    }

    @Test
    public void aVideoThatCannotBeReadIsReportedToTheCaller() throws Exception {
        File file = File.createTempFile("loading", ".mp4");
        new FileOutputStream(file).close();
        FileInputStream in = new FileInputStream(file);
        ShadowMediaPlayer.addException(DataSource.toDataSource(in.getFD(), 0, 0x7ffffffffffffffL), new IOException("unreadable"));
        try {
            new SimpleVideoView(host).setDataSource(in.getFD());
            org.junit.Assert.fail("no error reported");
        } catch (Exception e) {
            assertTrue(e.toString(), e instanceof IOException);
        } finally {
            in.close();
            file.delete();
        }
    }
}
