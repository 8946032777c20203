/*
 * Stand-in for BluetoothKit's BluetoothClient (com.inuker.bluetooth:library 1.4.0, a JCenter-era
 * library that no registry here serves), written on Android's own Bluetooth LE classes:
 * BluetoothLeScanner for search (rounds of a given length), BluetoothGatt for connect with
 * retries and timeouts, service discovery, notify/unnotify (client configuration descriptor) and
 * write. GATT operations of one device run one at a time, as Android requires. Responses and
 * status listeners are called on the main thread. Only the members the project calls.
 */
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BluetoothClient {

    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int OPERATION_TIMEOUT_MS = 10000;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Connection> connections = new HashMap<>();
    private final Map<String, List<BleConnectStatusListener>> statusListeners = new HashMap<>();

    private BluetoothLeScanner scanner;
    private SearchResponse searchResponse;
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            SearchResult found = new SearchResult(result.getDevice(), result.getRssi(),
                    result.getScanRecord() == null ? null : result.getScanRecord().getBytes());
            main.post(() -> {
                if (searchResponse != null) searchResponse.onDeviceFounded(found);
            });
        }

        @Override
        public void onScanFailed(int errorCode) {
            main.post(() -> endSearch(false));
        }
    };

    public BluetoothClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static BluetoothAdapter adapter() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled() ? adapter : null;
    }

    // ---- search ----

    /** Starts a search (ending any running one): onSearchStarted, onDeviceFounded per result, onSearchStopped. */
    public void search(SearchRequest request, SearchResponse response) {
        if (searchResponse != null) endSearch(false);
        BluetoothAdapter adapter = adapter();
        BluetoothLeScanner leScanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (leScanner == null) {
            main.post(response::onSearchCanceled);
            return;
        }
        scanner = leScanner;
        searchResponse = response;
        main.post(response::onSearchStarted);
        scanRound(request, Math.max(1, request.times));
    }

    private void scanRound(SearchRequest request, int roundsLeft) {
        scanner.startScan(scanCallback);
        // the round timer carries scanCallback as its token, so endSearch can remove it
        main.postDelayed(() -> {
            scanner.stopScan(scanCallback);
            if (roundsLeft > 1) scanRound(request, roundsLeft - 1);
            else endSearch(true);
        }, scanCallback, request.duration);
    }

    /** Ends a running search; its response gets onSearchCanceled. */
    public void stopSearch() {
        if (searchResponse != null) endSearch(false);
    }

    private void endSearch(boolean finished) {
        main.removeCallbacksAndMessages(scanCallback);
        if (scanner != null) {
            scanner.stopScan(scanCallback);
            scanner = null;
        }
        SearchResponse response = searchResponse;
        searchResponse = null;
        if (response == null) return;
        if (finished) response.onSearchStopped();
        else response.onSearchCanceled();
    }

    // ---- connection status ----

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> list = statusListeners.get(mac);
        if (list == null) statusListeners.put(mac, list = new ArrayList<>());
        if (!list.contains(listener)) list.add(listener);
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> list = statusListeners.get(mac);
        if (list != null) list.remove(listener);
    }

    private void notifyStatus(String mac, int status) {
        main.post(() -> {
            List<BleConnectStatusListener> list = statusListeners.get(mac);
            if (list == null) return;
            for (BleConnectStatusListener l : new ArrayList<>(list)) l.onConnectStatusChanged(mac, status);
        });
    }

    // ---- connect ----

    public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        Connection existing = connections.get(mac);
        if (existing != null && existing.ready) {
            main.post(() -> response.onResponse(Constants.REQUEST_SUCCESS, new BleGattProfile(existing.gatt.getServices())));
            return;
        }
        if (existing != null) existing.close(false);
        BluetoothAdapter adapter = adapter();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            main.post(() -> response.onResponse(Constants.REQUEST_FAILED, null));
            return;
        }
        Connection c = new Connection(adapter.getRemoteDevice(mac), options, response);
        connections.put(mac, c);
        c.connect();
    }

    public void disconnect(String mac) {
        Connection c = connections.get(mac);
        if (c != null) c.close(true);
    }

    // ---- GATT operations ----

    public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        enqueue(mac, response::onResponse, new Operation() {
            @Override
            boolean start(Connection c) {
                return c.setNotification(service, character, true);
            }

            @Override
            void finished(Connection c, int code) {
                if (code == Constants.REQUEST_SUCCESS) c.notifyResponses.put(key(service, character), response);
                response.onResponse(code);
            }
        });
    }

    public void unnotify(String mac, UUID service, UUID character, BleUnnotifyResponse response) {
        enqueue(mac, response::onResponse, new Operation() {
            @Override
            boolean start(Connection c) {
                c.notifyResponses.remove(key(service, character));
                return c.setNotification(service, character, false);
            }

            @Override
            void finished(Connection c, int code) {
                response.onResponse(code);
            }
        });
    }

    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        enqueue(mac, response::onResponse, new Operation() {
            @Override
            boolean start(Connection c) {
                BluetoothGattCharacteristic ch = c.characteristic(service, character);
                if (ch == null) return false;
                if (Build.VERSION.SDK_INT >= 33) {
                    return c.gatt.writeCharacteristic(ch, value, ch.getWriteType()) == BluetoothStatusCodes.SUCCESS;
                }
                ch.setValue(value);
                return c.gatt.writeCharacteristic(ch);
            }

            @Override
            void finished(Connection c, int code) {
                response.onResponse(code);
            }
        });
    }

    private interface Failure {
        void onResponse(int code);
    }

    private void enqueue(String mac, Failure failure, Operation op) {
        Connection c = connections.get(mac);
        if (c == null || !c.ready) {
            main.post(() -> failure.onResponse(Constants.REQUEST_FAILED));
            return;
        }
        c.queue.add(op);
        c.next();
    }

    private static String key(UUID service, UUID character) {
        return service + "/" + character;
    }

    private abstract static class Operation {
        abstract boolean start(Connection c);

        abstract void finished(Connection c, int code);
    }

    /** One device: its GATT link, the state of connecting, and its queue of operations. */
    private class Connection extends BluetoothGattCallback {
        final BluetoothDevice device;
        final BleConnectOptions options;
        BleConnectResponse connectResponse;
        BluetoothGatt gatt;
        boolean ready;
        int connectAttempts;
        int discoverAttempts;
        final ArrayDeque<Operation> queue = new ArrayDeque<>();
        Operation current;
        final Map<String, BleNotifyResponse> notifyResponses = new HashMap<>();
        private final Runnable connectTimeout = () -> retryConnect();
        private final Runnable discoverTimeout = () -> retryDiscover();
        private final Runnable operationTimeout = () -> finishCurrent(Constants.REQUEST_TIMEDOUT);

        Connection(BluetoothDevice device, BleConnectOptions options, BleConnectResponse response) {
            this.device = device;
            this.options = options;
            this.connectResponse = response;
        }

        void connect() {
            connectAttempts++;
            gatt = device.connectGatt(context, false, this, BluetoothDevice.TRANSPORT_LE);
            main.postDelayed(connectTimeout, options.connectTimeout);
        }

        void retryConnect() {
            main.removeCallbacks(connectTimeout);
            if (gatt != null) gatt.close();
            gatt = null;
            if (connectAttempts <= options.connectRetry) connect();
            else fail(Constants.REQUEST_TIMEDOUT);
        }

        void discover() {
            discoverAttempts++;
            main.postDelayed(discoverTimeout, options.serviceDiscoverTimeout);
            if (!gatt.discoverServices()) retryDiscover();
        }

        void retryDiscover() {
            main.removeCallbacks(discoverTimeout);
            if (discoverAttempts <= options.serviceDiscoverRetry) discover();
            else fail(Constants.REQUEST_FAILED);
        }

        void fail(int code) {
            BleConnectResponse response = connectResponse;
            connectResponse = null;
            close(false);
            if (response != null) main.post(() -> response.onResponse(code, null));
        }

        /** Drops the link; told tells the status listeners when it had been connected. */
        void close(boolean told) {
            main.removeCallbacks(connectTimeout);
            main.removeCallbacks(discoverTimeout);
            main.removeCallbacks(operationTimeout);
            if (connections.get(device.getAddress()) == this) connections.remove(device.getAddress());
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
            }
            boolean wasReady = ready;
            ready = false;
            Operation op = current;
            current = null;
            if (op != null) op.finished(this, Constants.REQUEST_FAILED);
            for (Operation queued : queue) queued.finished(this, Constants.REQUEST_FAILED);
            queue.clear();
            notifyResponses.clear();
            if (told && wasReady) notifyStatus(device.getAddress(), Constants.STATUS_DISCONNECTED);
        }

        BluetoothGattCharacteristic characteristic(UUID service, UUID character) {
            BluetoothGattService s = gatt.getService(service);
            return s == null ? null : s.getCharacteristic(character);
        }

        boolean setNotification(UUID service, UUID character, boolean enable) {
            BluetoothGattCharacteristic ch = characteristic(service, character);
            if (ch == null || !gatt.setCharacteristicNotification(ch, enable)) return false;
            BluetoothGattDescriptor config = ch.getDescriptor(CLIENT_CONFIG);
            if (config == null) {
                main.post(() -> finishCurrent(Constants.REQUEST_SUCCESS));
                return true;
            }
            byte[] value = !enable ? BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
                    : (ch.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0
                    && (ch.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0
                    ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                    : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
            if (Build.VERSION.SDK_INT >= 33) {
                return gatt.writeDescriptor(config, value) == BluetoothStatusCodes.SUCCESS;
            }
            config.setValue(value);
            return gatt.writeDescriptor(config);
        }

        void next() {
            if (current != null || queue.isEmpty() || !ready) return;
            current = queue.poll();
            main.postDelayed(operationTimeout, OPERATION_TIMEOUT_MS);
            if (!current.start(this)) finishCurrent(Constants.REQUEST_FAILED);
        }

        void finishCurrent(int code) {
            main.removeCallbacks(operationTimeout);
            Operation op = current;
            current = null;
            if (op != null) op.finished(this, code);
            next();
        }

        // BluetoothGattCallback: called on a binder thread; handled on the main thread.

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            main.post(() -> {
                if (g != gatt) return;
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    main.removeCallbacks(connectTimeout);
                    discover();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    if (ready) close(true);
                    else if (connectResponse != null) retryConnect();
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            main.post(() -> {
                if (g != gatt || connectResponse == null) return;
                main.removeCallbacks(discoverTimeout);
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    retryDiscover();
                    return;
                }
                ready = true;
                BleConnectResponse response = connectResponse;
                connectResponse = null;
                response.onResponse(Constants.REQUEST_SUCCESS, new BleGattProfile(g.getServices()));
                notifyStatus(device.getAddress(), Constants.STATUS_CONNECTED);
                next();
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            main.post(() -> finishCurrent(status == BluetoothGatt.GATT_SUCCESS ? Constants.REQUEST_SUCCESS : Constants.REQUEST_FAILED));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            main.post(() -> finishCurrent(status == BluetoothGatt.GATT_SUCCESS ? Constants.REQUEST_SUCCESS : Constants.REQUEST_FAILED));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch, byte[] value) {
            changed(ch, value);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch) {
            changed(ch, ch.getValue());
        }

        private void changed(BluetoothGattCharacteristic ch, byte[] value) {
            UUID service = ch.getService().getUuid();
            UUID character = ch.getUuid();
            byte[] copy = value == null ? new byte[0] : value.clone();
            main.post(() -> {
                BleNotifyResponse response = notifyResponses.get(key(service, character));
                if (response != null) response.onNotify(service, character, copy);
            });
        }
    }
}
