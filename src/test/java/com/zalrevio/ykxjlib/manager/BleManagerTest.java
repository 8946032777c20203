package com.zalrevio.ykxjlib.manager;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zalrevio.ykxjlib.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** BleManager.init picks the device driver from the card config the backend gives. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BleManagerTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        BleManager.get().destroy();
        TestBackend.stop();
    }

    private IBleManager initWithCardType(String cardType) throws Exception {
        TestBackend.post("/stub/cardConfig", "{\"org_code\":\"org1\",\"project_id\":\"pid1\",\"card_type\":\""
                + cardType + "\",\"record_mode\":\"1\"}");
        BleManager.get().destroy();
        BleManager.get().init(null);
        TestBackend.await(() -> BleManager.get().getManagerImpl() != null, 10000);
        return BleManager.get().getManagerImpl();
    }

    @Test
    public void cardTypeOneIsTheBadgeAndTwoTheCard() throws Exception {
        assertTrue(initWithCardType("2") instanceof SbcBleManager);
        assertTrue(initWithCardType("1") instanceof ShBleManager);
    }
}
