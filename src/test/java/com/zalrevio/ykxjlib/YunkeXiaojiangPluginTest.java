package com.zalrevio.ykxjlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.zalrevio.core.StartExample;
import com.zalrevio.ykxjlib.bean.MessageInfo;
import com.zalrevio.ykxjlib.bean.RecordParams;
import com.zalrevio.ykxjlib.recorder.RecordManager;
import com.zalrevio.ykxjlib.service.YKService;
import com.zalrevio.ykxjlib.ui.activity.VRCallActivity;
import com.zalrevio.ykxjlib.ui.activity.XJDetailActivity;
import com.zalrevio.ykxjlib.util.OSSHelper;
import com.zalrevio.ykxjlib.util.PrefsMgr;
import com.zalrevio.ykxjlib.util.Utils;

import org.json.JSONObject;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import push.channel.PushChannel;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartExample.LocalApp.class, shadows = StartExample.ServiceCalls.class)
public class YunkeXiaojiangPluginTest {

    private static final String PLUGIN = "YunkeXiaojiangPlugin";

    @Test
    public void theAppStartsAndTheHostDispatchesActionsToThePlugin() throws Exception {
        StartExample.Host host = StartExample.start();
        assertTrue(RuntimeEnvironment.getApplication() instanceof YKXJApp);
        assertSame(RuntimeEnvironment.getApplication(), AppInitImpl.getApplication());

        host.exec(PLUGIN, "isRecording", "[]");
        host.exec(PLUGIN, "noSuchAction", "[]");
        assertEquals("callback YunkeXiaojiangPlugin0 status=1 keep=false message=false", host.callbacks.get(0));
        // Cordova's answer to an action the plug-in does not know (execute returned false).
        assertEquals("callback YunkeXiaojiangPlugin1 status=7 keep=false message=Invalid action", host.callbacks.get(1));
    }

    @Test
    public void theBackgroundServiceStartsAfterTheSplashAlsoWhenThePageIsResumedMeanwhile() throws Exception {
        StartExample.Host host = StartExample.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
        // within the 2 s after the splash ends, the user comes back to the page (from a dialog, say)
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(host.activity);
        instrumentation.callActivityOnResume(host.activity);
        StartExample.settle(2500);
        List<String> started = new ArrayList<>();
        for (Intent service = shadowOf(app).getNextStartedService(); service != null; service = shadowOf(app).getNextStartedService()) {
            started.add(service.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(YKService.class.getName()));
    }

    @Test
    public void startUpStoresTheParamsAndAnswersTheSellersOnlineStatus() throws Exception {
        StartExample.Host host = StartExample.start();
        String gateway = StartExample.LocalApp.servers.backend.url();
        assertEquals(200, StartExample.post(gateway + "/stub/online", "{\"sellerId\":\"s-7\",\"status\":2}"));

        host.exec(PLUGIN, "startUp", "[{\"orgCode\":\"org-1\",\"pid\":\"p-1\",\"sellId\":\"s-7\",\"env\":\"2\",\"role\":1,"
                + "\"environmentConfig\":{\"gateway\":\"" + gateway + "\"}}]");
        StartExample.settle(1500);
        assertEquals("s-7", PrefsMgr.getStartParams(RuntimeEnvironment.getApplication()).getSellId());
        assertEquals("callback YunkeXiaojiangPlugin0 status=1 keep=false message=2", host.callbacks.get(0));

        // Without start params the start stops (with the restart toast): nothing stored, no answer.
        host.exec(PLUGIN, "startUp", "[{\"sellId\":[]}]");
        StartExample.settle(300);
        assertEquals("s-7", PrefsMgr.getStartParams(RuntimeEnvironment.getApplication()).getSellId());
        assertEquals(1, host.callbacks.size());
    }

    @Test
    public void aPushedVrCallPullsThePendingCallAndOpensTheCallScreen() throws Exception {
        StartExample.Host host = StartExample.start();
        StartExample.settle(2500);
        JsonObject call = new JsonObject();
        call.addProperty("callType", 0);
        call.addProperty("sellerId", PrefsMgr.getStartParams(RuntimeEnvironment.getApplication()).getSellId());
        call.addProperty("buyerName", "买家");
        String noticeId = StartExample.LocalApp.servers.backend.addCall(call);

        assertTrue(PushChannel.deliver(RuntimeEnvironment.getApplication().getPackageName(), "{\"callType\":0}"));
        // the recent-call poller checks at most once in 5 s (one check ran at the start)
        Activity screen = null;
        for (int i = 0; i < 25 && !(screen instanceof VRCallActivity); i++) {
            StartExample.settle(400);
            screen = StartExample.screens.get(StartExample.screens.size() - 1);
        }
        assertTrue(screen instanceof VRCallActivity);
        assertEquals(noticeId, ((MessageInfo) screen.getIntent().getParcelableExtra("extra_message_info")).getNoticeId());
    }

    @Test
    public void aPageAfterACallAsksForContactsAndATelLinkAsksBeforeCalling() throws Exception {
        JsonObject call = new JsonObject();
        call.addProperty("sellerId", "s-1");
        call.addProperty("buyerPhone", "13800000000");
        StartExample.LocalApp.servers.backend.addCall(call);
        StartExample.Host host = StartExample.start();
        host.exec(PLUGIN, "startUp", "[{\"orgCode\":\"org-1\",\"pid\":\"p-1\",\"sellId\":\"s-1\",\"env\":\"2\",\"role\":1}]");
        StartExample.settle(1500);
        host.exec(PLUGIN, "loadDefualtPage", "[]");
        StartExample.settle(1500);
        // this version (BuildConfig) shows the contacts prompt once, for the caller's number
        assertEquals(List.of("请开启通讯录权限", "取消", "去开启"), dialogTexts());

        StartExample.page("loadUrl", "[{\"url\":\"about:blank\"},{}]");
        StartExample.settle(500);
        Activity detail = StartExample.screens.get(StartExample.screens.size() - 1);
        assertTrue(detail instanceof XJDetailActivity);
        WebView webView = StartExample.findWebView(detail.getWindow().getDecorView());
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:10086"));
        StartExample.settle(300);
        assertEquals(List.of("确认呼叫 10086", "取消", "呼叫"), dialogTexts());
    }

    private static List<String> dialogTexts() {
        return StartExample.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>());
    }

    @Test
    public void theFirstStartRecordAnswersWithTheUploadUrlAndTheRecordingReachesTheStorage() throws Exception {
        OSSHelper.ossConfig = null; // a new process: no STS config fetched yet
        StartExample.Host host = StartExample.start();
        String gateway = StartExample.LocalApp.servers.backend.url();
        host.exec(PLUGIN, "startUp", "[{\"orgCode\":\"org-1\",\"pid\":\"p-1\",\"sellId\":\"s-1\",\"env\":\"2\",\"role\":1,"
                + "\"environmentConfig\":{\"gateway\":\"" + gateway + "\"}}]");
        StartExample.settle(1500);
        host.exec(PLUGIN, "loadDefualtPage", "[]");
        StartExample.settle(1500);
        TestBackend.toneMicrophone();
        try {
            // the page's first startRecord of this start, through the bridge; the start example allows the permissions
            String params = "{\"orgCode\":\"org-1\",\"pid\":\"p-1\",\"devId\":\"dev-1\",\"signId\":\"sign-1\"}";
            StartExample.page("startRecord", params);
            String answer = null;
            for (int i = 0; i < 150 && answer == null; i++) {
                StartExample.settle(100);
                answer = StartExample.pageScripts.stream().filter(js -> js.contains("window.startRecordCallback(")).findFirst().orElse(null);
            }
            assertNotNull("startRecord answered", answer);
            answer = answer.substring(answer.indexOf("startRecordCallback(") + 20, answer.indexOf(");delete"));
            String url = new JSONObject(new JSONObject(answer).getString("data")).getString("uploadUrl");
            String key = Utils.createObjectKey(Utils.gson.fromJson(params, RecordParams.class));
            assertTrue(url, url.matches("http://ykxj-records\\.127\\.0\\.0\\.1:\\d+/" + key));
            assertTrue(RecordManager.getInstance().isRecording());

            StartExample.settle(1500);
            StartExample.page("stopRecord", "{\"signId\":\"sign-1\"}");
            byte[] stored = null;
            for (int i = 0; i < 60 && (stored == null || RecordManager.getInstance().isRecording()); i++) {
                StartExample.settle(500);
                stored = StartExample.LocalApp.servers.storage.object("ykxj-records", key);
            }
            assertNotNull("the recording reached the OSS storage", stored);
            assertEquals(0xFF, stored[0] & 0xFF); // an MP3 frame header starts the object
        } finally {
            ShadowAudioRecord.clearSource();
        }
    }
}
