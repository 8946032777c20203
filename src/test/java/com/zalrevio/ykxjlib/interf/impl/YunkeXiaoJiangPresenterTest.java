package com.zalrevio.ykxjlib.interf.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zalrevio.core.StartExample;
import com.zalrevio.ykxjlib.bean.MessageInfo;
import com.zalrevio.ykxjlib.bean.StartParams;
import com.zalrevio.ykxjlib.library.event.EventBus;
import com.zalrevio.ykxjlib.service.YKService;
import com.zalrevio.ykxjlib.util.PrefsMgr;
import com.zalrevio.ykxjlib.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartExample.LocalApp.class)
public class YunkeXiaoJiangPresenterTest {

    @Test
    public void startUpStartsTheServiceAndOnlyTheLatestPresenterOpensAnsweredVrCalls() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> opened = new ArrayList<>();
        StartParams params = new StartParams("2");
        params.setSellId("s-1");
        StartParams.EnvironmentConfig config = new StartParams.EnvironmentConfig();
        String gateway = StartExample.LocalApp.servers.backend.url();
        config.setGateway(gateway);
        params.setEnvironmentConfig(config);

        new YunkeXiaoJiangPresenter(activity, info -> opened.add("first " + info.getNoticeId())).startUp(params);
        YunkeXiaoJiangPresenter latest = new YunkeXiaoJiangPresenter(activity, info -> opened.add("latest " + info.getNoticeId()));
        latest.startUp(params);
        assertTrue(Utils.isStarUp);
        assertEquals("s-1", PrefsMgr.getStartParams(activity).getSellId());
        assertEquals(gateway + "/bff-xsdj-app/api/v1", Utils.getApiUrlWithEnv());
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(YKService.class.getName(), service.getComponent().getClassName());

        MessageInfo call = new MessageInfo();
        call.setNoticeId("n-1");
        Thread answer = new Thread(() -> EventBus.getDefault().post(call));
        answer.start();
        answer.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("latest n-1"), opened);

        latest.stopCleanInfo();
        EventBus.getDefault().post(call);
        assertEquals(1, opened.size());
        assertEquals(false, Utils.isStarUp);
    }
}
