package com.zalrevio.ykxjlib.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.zalrevio.ykxjlib.AppInitImpl;

import org.joor.Reflect;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.card.XiaoLuCard;

/** The card driver on the real card SDK and transport, against the card stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SbcBleManagerTest {

    @Test
    public void scansConnectsSendsCommandsRecordsAndDisconnects() throws Exception {
        Reflect.onClass(AppInitImpl.class).set("sApplication", RuntimeEnvironment.getApplication());
        XiaoLuCard card = new XiaoLuCard("XL-Card", "C0:FF:EE:00:00:01");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter.getDefaultAdapter().enable();
        card.powerOn();
        SbcBleManager manager = new SbcBleManager("1");

        List<BleDevice> found = new CopyOnWriteArrayList<>();
        manager.startSearch(new IBleManager.IMyBleSearchCallback() {
            public void onSearchStart() {
            }

            public void onSearchStop() {
            }

            public void onSearchCancel() {
            }

            public void onFoundDevices(List<BleDevice> devices) {
                found.addAll(devices);
            }
        });
        assertEquals("XL-Card", found.get(0).getName());

        BlockingQueue<Boolean> connects = new LinkedBlockingQueue<>();
        manager.connectDevice(card.mac, (mac, ok) -> connects.add(ok), false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, connects.poll(5, TimeUnit.SECONDS));
        // after connecting the driver sets the card's clock and record mode, in either order
        waitFor(() -> card.recordMode == 1);
        waitFor(() -> Math.abs(card.clock() - System.currentTimeMillis() / 1000) <= 60);

        BlockingQueue<Map<String, IBleManager.CmdResult<String>>> replies = new LinkedBlockingQueue<>();
        manager.sendCmd(replies::add, "", BleCmd.ELECTRICITY.code, BleCmd.DEVICE_TYPE.code, BleCmd.GET_RECORD_MODE.code);
        Map<String, IBleManager.CmdResult<String>> reply = replies.poll(5, TimeUnit.SECONDS);
        assertEquals(80, reply.get(BleCmd.ELECTRICITY.code).result);
        assertEquals("XL-C1", reply.get(BleCmd.DEVICE_TYPE.code).result);
        assertEquals(1, reply.get(BleCmd.GET_RECORD_MODE.code).result);

        BlockingQueue<String> recording = new LinkedBlockingQueue<>();
        manager.startRecord(recording::add);
        assertTrue(recording.poll(5, TimeUnit.SECONDS).endsWith(".wav"));
        assertTrue(manager.isRecording());
        // XJController stops with no callback
        manager.finishRecord(null);
        waitFor(() -> card.recordState == 0 && !manager.isRecording());

        manager.cancelConnect(card.mac, null);
        assertEquals(Boolean.FALSE, connects.poll(5, TimeUnit.SECONDS));
        assertFalse(manager.isBleConnected());
    }

    @Test
    public void aCommandTheCardDoesNotHaveIsAnsweredAsFailed() throws Exception {
        Reflect.onClass(AppInitImpl.class).set("sApplication", RuntimeEnvironment.getApplication());
        XiaoLuCard card = new XiaoLuCard("XL-Card", "C0:FF:EE:00:00:02");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter.getDefaultAdapter().enable();
        card.powerOn();
        SbcBleManager manager = new SbcBleManager("1");
        manager.startSearch(new IBleManager.IMyBleSearchCallback() {
            public void onSearchStart() {
            }

            public void onSearchStop() {
            }

            public void onSearchCancel() {
            }

            public void onFoundDevices(List<BleDevice> devices) {
            }
        });
        BlockingQueue<Boolean> connects = new LinkedBlockingQueue<>();
        manager.connectDevice(card.mac, (mac, ok) -> connects.add(ok), false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, connects.poll(5, TimeUnit.SECONDS));

        // the page asks for the battery and the SN code, which the card driver has no command for
        BlockingQueue<Map<String, IBleManager.CmdResult<String>>> replies = new LinkedBlockingQueue<>();
        manager.sendCmd(replies::add, "", BleCmd.ELECTRICITY.code, BleCmd.SN_NUMBER.code);
        Map<String, IBleManager.CmdResult<String>> reply = replies.poll(5, TimeUnit.SECONDS);
        assertNotNull("the request is answered", reply);
        assertEquals(80, reply.get(BleCmd.ELECTRICITY.code).result);
        assertFalse(reply.get(BleCmd.SN_NUMBER.code).isSuccess);
        manager.cancelConnect(card.mac, null);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
