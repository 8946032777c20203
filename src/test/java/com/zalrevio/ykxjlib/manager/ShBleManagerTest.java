package com.zalrevio.ykxjlib.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.zalrevio.ykxjlib.R;
import com.zalrevio.ykxjlib.TestBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The badge driver behind the badge SDK's licence check: the check is refused, so init answers
 * false and @CheckBleInit stops the driver's calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShBleManagerTest {

    @After
    public void tearDown() throws Exception {
        BleManager.get().destroy();
    }

    @Test
    public void initIsRefusedAndTheGuardedCallsAreStopped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        TestBackend.start(app);
        TestBackend.post("/stub/cardConfig", "{\"org_code\":\"org1\",\"project_id\":\"pid1\",\"card_type\":\"1\",\"record_mode\":\"1\"}");
        List<Boolean> results = new ArrayList<>();
        BleManager.get().destroy();
        BleManager.get().init(results::add);
        TestBackend.await(() -> !results.isEmpty(), 20000);

        assertEquals(false, results.get(0));
        IBleManager badge = BleManager.get().getManagerImpl();
        assertTrue(badge instanceof ShBleManager);
        assertFalse(badge.isBleInit());
        List<String> searchEvents = new ArrayList<>();
        badge.startSearch(new IBleManager.IMyBleSearchCallback() {
            @Override public void onSearchStart() { searchEvents.add("start"); }
            @Override public void onSearchStop() { searchEvents.add("stop"); }
            @Override public void onSearchCancel() { searchEvents.add("cancel"); }
            @Override public void onFoundDevices(List<BleDevice> list) { searchEvents.add("found"); }
        });
        // the guard's toast is shown from a looper thread of its own
        TestBackend.await(() -> ShadowToast.getTextOfLatestToast() != null, 3000);
        assertEquals(app.getString(R.string.ykxj_ble_badge_init_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(searchEvents.isEmpty());
    }
}
