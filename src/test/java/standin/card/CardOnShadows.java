package standin.card;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Puts a XiaoLuCard stand-in on the air under Robolectric: the adapter is on, the card advertises to
 * LE scans, and a GATT connection to its address reaches the card, which accepts it on the main
 * looper. For tests and the start command only.
 */
public final class CardOnShadows {
    private CardOnShadows() {
    }

    public static BluetoothDevice install(XiaoLuCard card) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(card.mac);
        shadowOf(device).setName(card.name);
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
            android.bluetooth.BluetoothGattService service = card.newService();
            shadowGatt.addDiscoverableService(service);
            shadowGatt.allowCharacteristicNotification(service.getCharacteristic(XiaoLuCard.NOTIFY_UUID));
            shadowGatt.setGattCallback(card.attach(gatt, shadowGatt.getGattCallback()));
            new Handler(Looper.getMainLooper()).post(gatt::connect);
        });
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, card.scanRecord(), -50, 0));
        return device;
    }
}
