package com.cydetec.common.vr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calroto.vr.R;
import com.cydetec.common.vr.base.VrSdkManager;
import com.cydetec.common.vr.net.RetrofitClient;
import com.cydetec.common.vr.net.api.ApiUrls;
import com.cydetec.common.vr.prompt.VrSdk;
import com.cydetec.common.vr.webview.UrlRouter;
import com.zalrevio.ykxjlib.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import localserver.VrBackend;

/**
 * The house-viewing prompt shows the agent, the house card and a running countdown; an
 * appointment card's response closes the prompt for the chat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MsgScreenPromptActivityTest {

    @Test
    public void showsTheCardWithACountdownAndClosesOnResponse() {
        Application app = RuntimeEnvironment.getApplication();
        VrSdk.mApplicationContext = app;
        String house = "{\"houseName\":\"Lakeside 3F\",\"houseCode\":\"H7\",\"price\":\"300\",\"price_text\":\"万\"}";
        Intent intent = new Intent(app, MsgScreenPromptActivity.class)
                .putExtras(MsgScreenPromptActivity.buildArguments("", "Agent Li", 11L, 22L, house, "u1", "a1", 30_000L));
        ActivityController<MsgScreenPromptActivity> prompt = Robolectric.buildActivity(MsgScreenPromptActivity.class, intent).setup();
        MsgScreenPromptActivity activity = prompt.get();
        assertTrue(MsgScreenPromptActivity.isActive);
        assertEquals("Agent Li", ((TextView) activity.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("Lakeside 3F", ((TextView) activity.findViewById(R.id.tv_house_source_title)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("00:27", ((TextView) activity.findViewById(R.id.tv_countdown)).getText().toString());

        activity.findViewById(R.id.ll_response_immediately).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * A grab-order card's response accepts the invitation at the VR backend (reached
     * through ApiUrls.setBaseUrl); a second prompt for the same invitation is told it is too late.
     */
    @Test
    public void grabOrderAcceptsTheInviteOnceThenIsTooLate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VrSdk.mApplicationContext = app;
        VrBackend vr = new VrBackend(0, 0).start();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(vr.url() + "stub/invite").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write("{\"invitation_id\":\"inv1\"}".getBytes(StandardCharsets.UTF_8));
            }
            assertEquals(200, c.getResponseCode());
            String staticData = "{\"scheme\":\"lianjialink\",\"deviceId\":\"d1\",\"accessToken\":\"t1\"}";
            VrSdkManager.initialize(app, (UrlRouter) Proxy.newProxyInstance(UrlRouter.class.getClassLoader(),
                    new Class<?>[]{UrlRouter.class}, (proxy, method, args) -> staticData));
            ApiUrls.setBaseUrl(vr.url());
            RetrofitClient.getInstance().init(ApiUrls.ENV_PROD_1);

            String house = "{\"houseName\":\"Lakeside 3F\",\"invitation\":{\"id\":\"inv1\"}}";
            Intent intent = new Intent(app, MsgScreenPromptActivity.class)
                    .putExtras(MsgScreenPromptActivity.buildArguments("", "Agent Li", 11L, 22L, house, "u1", "a1", 30_000L));
            MsgScreenPromptActivity first = Robolectric.buildActivity(MsgScreenPromptActivity.class, intent).setup().get();
            first.findViewById(R.id.ll_response_immediately).performClick();
            TestBackend.await(first::isFinishing, 10_000);
            assertEquals(null, ShadowToast.getTextOfLatestToast());

            MsgScreenPromptActivity second = Robolectric.buildActivity(MsgScreenPromptActivity.class, intent).setup().get();
            second.findViewById(R.id.ll_response_immediately).performClick();
            TestBackend.await(second::isFinishing, 10_000);
            assertEquals(app.getString(R.string.cl_graborder_too_late), ShadowToast.getTextOfLatestToast());
        } finally {
            ApiUrls.setBaseUrl(null);
            vr.stop();
        }
    }
}
