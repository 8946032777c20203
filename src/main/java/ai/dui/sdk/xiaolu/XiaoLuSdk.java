package ai.dui.sdk.xiaolu;

import ai.dui.sdk.xiaolu.impl.FileControllerImpl;
import ai.dui.sdk.xiaolu.impl.SettingsControllerImpl;
import ai.dui.sdk.xiaolu.impl.TransportEngine;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanFilter;
import android.content.Context;
import android.os.ParcelUuid;
import android.util.Log;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.UUID;

/**
 * Entry of the card SDK: finds cards, connects to them over GATT and hands out a CardClient per
 * connected card. Connection states are BluetoothProfile's: 2 when the card is ready for requests,
 * 0 when it is gone.
 */
public class XiaoLuSdk {
    private static final String TAG = "XiaoLuSdk";
    private static final String VERSION = "1.0.0";
    /** The card advertises this service; its write characteristic takes requests and its notify characteristic sends replies. */
    public static final UUID SERVICE_UUID = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** Largest frame (180) plus the 3-byte ATT header. */
    private static final int MTU = 183;

    /**
     * Connected cards by MAC address. Declared as a HashMap because SbcBleManager reads it by
     * reflection into a HashMap; the SDK locks it for each change.
     */
    public static final HashMap<String, CardClient> cardClientConcurrentHashMap = new HashMap<>();
    private static volatile CardStateChangedCallback cardStateChangedCallback;

    public interface CardStateChangedCallback {
        void onCardStateChanged(CardClient cardClient, int state);
    }

    public static void setCardStateChangedCallback(CardStateChangedCallback callback) {
        cardStateChangedCallback = callback;
    }

    public static ScanFilter getCardScanFilter() {
        return new ScanFilter.Builder().setServiceUuid(new ParcelUuid(SERVICE_UUID)).build();
    }

    public static void connectCardDevice(Context context, BluetoothDevice device) {
        device.connectGatt(context, false, new CardGattCallback(), BluetoothDevice.TRANSPORT_LE);
    }

    public static String getVersion() {
        return VERSION;
    }

    private static void notifyState(CardClient cardClient, int state) {
        CardStateChangedCallback callback = cardStateChangedCallback;
        if (callback != null) {
            callback.onCardStateChanged(cardClient, state);
        }
    }

    /**
     * Connect, raise the MTU, discover the card's service, enable its notifications; then the
     * engine is built and the client is announced.
     */
    private static class CardGattCallback extends BluetoothGattCallback {
        private TransportEngine engine;

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.d(TAG, "onConnectionStateChange status=" + status + ", newState=" + newState);
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.requestMtu(MTU);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                CardClient cardClient;
                synchronized (cardClientConcurrentHashMap) {
                    cardClient = cardClientConcurrentHashMap.remove(gatt.getDevice().getAddress());
                }
                engine = null;
                gatt.close();
                notifyState(cardClient != null ? cardClient : new CardClient(gatt, null, null), newState);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            gatt.discoverServices();
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(SERVICE_UUID);
            BluetoothGattCharacteristic write = service == null ? null : service.getCharacteristic(WRITE_UUID);
            BluetoothGattCharacteristic notify = service == null ? null : service.getCharacteristic(NOTIFY_UUID);
            BluetoothGattDescriptor config = notify == null ? null : notify.getDescriptor(CLIENT_CONFIG_UUID);
            if (write == null || config == null || !gatt.setCharacteristicNotification(notify, true)) {
                Log.e(TAG, "not a card: " + gatt.getDevice().getAddress());
                gatt.disconnect();
                return;
            }
            engine = new TransportEngine(gatt);
            engine.setWriteCharacteristic(write);
            config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(config);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (engine == null || !CLIENT_CONFIG_UUID.equals(descriptor.getUuid())) {
                return;
            }
            if (status != BluetoothGatt.GATT_SUCCESS) {
                gatt.disconnect();
                return;
            }
            CardClient cardClient = new CardClient(gatt, new SettingsControllerImpl(engine),
                    new FileControllerImpl(engine, new Gson()));
            synchronized (cardClientConcurrentHashMap) {
                cardClientConcurrentHashMap.put(gatt.getDevice().getAddress(), cardClient);
            }
            notifyState(cardClient, BluetoothProfile.STATE_CONNECTED);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            TransportEngine transportEngine = engine;
            if (transportEngine != null && NOTIFY_UUID.equals(characteristic.getUuid())) {
                transportEngine.onReceiveData(characteristic.getValue());
            }
        }
    }
}
