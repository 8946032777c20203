package ai.dui.sdk.xiaolu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ai.dui.sdk.xiaolu.model.CardFileList;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.card.XiaoLuCard;

/** Finding a card, connecting to it and listing its files through the SDK's GATT transport. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XiaoLuSdkTest {

    @Test
    public void findsConnectsListsFilesInSeveralPacketsAndDisconnects() throws Exception {
        XiaoLuCard card = new XiaoLuCard("XL-Card", "C0:FF:EE:00:00:02");
        card.folders.put("20260101", new TreeMap<>());
        for (int i = 0; i < 6; i++) {
            card.folders.get("20260101").put("20260101_0" + i + "0000.wav", 32000 * i);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter.getDefaultAdapter().enable();
        BluetoothDevice device = card.powerOn();
        List<BluetoothDevice> seen = new CopyOnWriteArrayList<>();
        BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner().startScan(
                Collections.singletonList(XiaoLuSdk.getCardScanFilter()), new ScanSettings.Builder().build(),
                new ScanCallback() {
                    @Override
                    public void onScanResult(int callbackType, ScanResult result) {
                        seen.add(result.getDevice());
                    }
                });
        assertEquals(Collections.singletonList(device), seen);

        BlockingQueue<Integer> states = new LinkedBlockingQueue<>();
        XiaoLuSdk.setCardStateChangedCallback((client, state) -> states.add(state));
        XiaoLuSdk.connectCardDevice(RuntimeEnvironment.getApplication(), device);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, (int) states.poll(5, TimeUnit.SECONDS));
        CardClient client = XiaoLuSdk.cardClientConcurrentHashMap.get(card.mac);
        assertSame(device, client.getDevice());

        BlockingQueue<CardFileList> lists = new LinkedBlockingQueue<>();
        client.getFileController().getCardFiles("20260101", 0, 10, new Callback<CardFileList>() {
            @Override
            public void onSuccess(@NonNull CardFileList list) {
                lists.add(list);
            }

            @Override
            public void onFailure(int code, @Nullable Exception e) {
                throw new AssertionError("failure " + code, e);
            }
        });
        CardFileList list = lists.poll(5, TimeUnit.SECONDS);
        assertEquals(6, list.getCount());
        assertEquals(6, list.getList().size());

        client.disconnect();
        assertEquals(0, (int) states.poll(5, TimeUnit.SECONDS));
        assertTrue(XiaoLuSdk.cardClientConcurrentHashMap.isEmpty());
    }
}
