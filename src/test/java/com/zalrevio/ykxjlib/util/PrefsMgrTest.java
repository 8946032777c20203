package com.zalrevio.ykxjlib.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.zalrevio.ykxjlib.bean.StartParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrefsMgrTest {

    @Test
    public void startParamsWithoutEnvironmentKeepTheStoredGateway() {
        Context context = RuntimeEnvironment.getApplication();
        StartParams first = new StartParams();
        first.setOrgCode("org1");
        first.setRole(1);
        StartParams.EnvironmentConfig config = new StartParams.EnvironmentConfig();
        config.setGateway("http://127.0.0.1:8080/");
        first.setEnvironmentConfig(config);
        PrefsMgr.saveStartParams(context, first);

        StartParams second = new StartParams();
        second.setOrgCode("org2");
        PrefsMgr.saveStartParams(context, second);

        StartParams read = PrefsMgr.getStartParams(context);
        assertEquals("org2", read.getOrgCode());
        assertEquals(0, read.getRole());
        assertEquals("http://127.0.0.1:8080/", read.getEnvironmentConfig().getGateway());
        assertEquals("", read.getEnvironmentConfig().getGateway_ws());
    }
}
