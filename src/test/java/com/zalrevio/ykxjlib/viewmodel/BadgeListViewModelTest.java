package com.zalrevio.ykxjlib.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import com.tencent.mmkv.MMKV;
import com.zalrevio.ykxjlib.TestBackend;
import com.zalrevio.ykxjlib.bean.BleBadgeConnectResult;
import com.zalrevio.ykxjlib.db.DBStore;
import com.zalrevio.ykxjlib.db.entity.BleRecordInfoOnTime;
import com.zalrevio.ykxjlib.db.entity.ReceptionInfo;
import com.zalrevio.ykxjlib.manager.BleManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;

import standin.card.XiaoLuCard;

/** The badge screen's view model on the card driver, against the card stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BadgeListViewModelTest {

    @After
    public void tearDown() throws Exception {
        BleManager.get().destroy();
    }

    @Test
    public void anotherBadgeRefusedDuringAnOpenReceptionLeavesTheConnectedOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        TestBackend.start(app);
        TestBackend.post("/stub/cardConfig", "{\"org_code\":\"org1\",\"project_id\":\"pid1\",\"card_type\":\"2\",\"record_mode\":\"1\"}");
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter.getDefaultAdapter().enable();
        XiaoLuCard card = new XiaoLuCard("XL-Card", "C0:FF:EE:00:00:01");
        card.powerOn();
        AtomicBoolean ready = new AtomicBoolean();
        BleManager.get().init(ready::set);
        TestBackend.await(ready::get, 10000);

        BadgeListViewModel model = new BadgeListViewModel(app);
        model.refreshBleList();
        TestBackend.await(() -> model.getBleRefreshResult().getValue() != null
                && model.getBleRefreshResult().getValue().status == BadgeListViewModel.BleRefreshResult.BleRefreshStatus.onFoundDevices, 10000);
        model.connectDevice(card.mac);
        TestBackend.await(() -> model.getBleBadgeConnectResult().getValue() != null
                && model.getBleBadgeConnectResult().getValue().isSuccess, 10000);

        // a reception recorded on this card is still open, so only this card may be connected
        ReceptionInfo reception = new ReceptionInfo();
        reception.signId = "sign-1";
        reception.userid = "seller1";
        reception.bleMac = card.mac;
        reception.bleRecordInfoOnTime = new BleRecordInfoOnTime();
        reception.bleRecordInfoOnTime.setMacAdress(card.mac);
        reception.bleRecordInfoOnTime.setDiveceName("XL-Card");
        DBStore.receptionInfoDao(app).insert(reception);
        model.connectDevice("C0:FF:EE:00:00:09");
        TestBackend.await(() -> model.getBleBadgeConnectResult().getValue() != null
                && !model.getBleBadgeConnectResult().getValue().isSuccess, 10000);

        BleBadgeConnectResult refused = model.getBleBadgeConnectResult().getValue();
        assertEquals(card.mac, refused.mac);
        assertEquals(card.mac, model.getConnectedMac());
    }
}
