package com.fenrorex.sdk.ble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;

import com.fenrorex.sdk.ble.bean.DeviceBean;
import com.fenrorex.sdk.ble.impl.BleClientImpl;
import com.fenrorex.sdk.ble.inter.IBleSearch;
import com.fenrorex.sdk.ble.inter.IBleSearchCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The badge search over BluetoothKit (stand-in on Android's LE scanner, shadowed here). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BleSearchTest {

    @Test
    public void searchReportsOnlyDevicesMatchingTheFilterThenStops() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(seen(adapter, "00:11:22:33:44:55", "Pen-A1"));
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(seen(adapter, "00:11:22:33:44:66", "Speaker"));
        BleClientImpl.Companion.initClient(RuntimeEnvironment.getApplication());
        List<String> events = new ArrayList<>();
        IBleSearch search = BleFactory.Companion.getBleSearch();
        search.setBleSearchCallBack(new IBleSearchCallback() {
            @Override public void onFoundDevices(List<DeviceBean> list) {
                for (DeviceBean d : list) events.add(d.getName() + " " + d.getMac());
            }
            @Override public void onSearchCancel() { events.add("cancel"); }
            @Override public void onSearchStart() { events.add("start"); }
            @Override public void onSearchStop() { events.add("stop"); }
        });
        search.setDuration(1000);
        search.setTimes(2);

        search.startSearch("pen");
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);

        assertEquals(Arrays.asList("start", "Pen-A1 00:11:22:33:44:55", "stop"), events);
    }

    private static ScanResult seen(BluetoothAdapter adapter, String mac, String name) {
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        return new ScanResult(device, null, -50, 0L);
    }
}
