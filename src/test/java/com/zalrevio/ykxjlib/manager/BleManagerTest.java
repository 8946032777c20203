package com.zalrevio.ykxjlib.manager;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zalrevio.ykxjlib.TestBackend;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * BleManager.init picks the device driver from the card config the backend gives. (Type 1, the
 * badge, starts the badge SDK's licence check, whose refusal never comes back in a test JVM and
 * which stays in flight for the SDK's own tests: not run here.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BleManagerTest {

    @After
    public void tearDown() throws Exception {
        BleManager.get().destroy();
    }

    @Test
    public void cardTypeTwoIsTheCard() throws Exception {
        TestBackend.start(RuntimeEnvironment.getApplication());
        TestBackend.post("/stub/cardConfig", "{\"org_code\":\"org1\",\"project_id\":\"pid1\",\"card_type\":\"2\",\"record_mode\":\"1\"}");
        AtomicBoolean ready = new AtomicBoolean();
        BleManager.get().init(ready::set);
        TestBackend.await(ready::get, 10000);
        assertTrue(BleManager.get().getManagerImpl() instanceof SbcBleManager);
    }
}
