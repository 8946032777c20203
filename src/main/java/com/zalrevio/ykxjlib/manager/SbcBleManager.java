/*
 * Drives a Bluetooth LE recording card through XiaoLuSdk: it scans for cards, connects and
 * disconnects them, tracks connection and recording state, and sends settings commands. Scan
 * results collect in mDevices, and connect, cancel and name lookups find devices there by MAC
 * address, so a card has to appear in a scan before a plain connect can reach it. Connection
 * changes arrive through the SDK state callback set in the constructor. On connect, a background
 * task waits, releases the command latch, then reads the record state, syncs the clock and aligns
 * the record mode. Commands map through SbcCmd to SettingsController method names called by
 * reflection, and their replies are gathered by code before one callback.
 */
package com.zalrevio.ykxjlib.manager;

import ai.dui.sdk.xiaolu.Callback;
import ai.dui.sdk.xiaolu.CardClient;
import ai.dui.sdk.xiaolu.SettingsController;
import ai.dui.sdk.xiaolu.XiaoLuSdk;
import ai.dui.sdk.xiaolu.model.NoBody;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.zalrevio.ykxjlib.AppInitImpl;
import com.zalrevio.ykxjlib.recorder.callback.StartRecordCallback;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.joor.Reflect;

import timber.log.Timber;

/**
 * Instances come from get(), and the recordMode given on the first call is the one every later
 * connection uses, because later calls return the existing instance.
 */
public class SbcBleManager implements IBleManager {
    /**
     * Set true on state 2 and false on state 0 by the state callback; isBleConnected reads it, and
     * _sendCmd returns early while it is false.
     */
    private final AtomicBoolean mConnectedAtomic = new AtomicBoolean(false);
    private volatile static SbcBleManager sINSTANCE;
    private final Handler mH = new Handler(Looper.getMainLooper());
    /**
     * Ends a search once SCAN_TIME has passed. It clears the scanning flag, tells the current
     * search callback that the search stopped, which is the point where reConnectDevice tries its
     * connection, and then stops the LE scan.
     */
    private final Runnable mTimeoutAction = new Runnable() {
        @Override
        public void run() {
            mIsScanning = false;
            if (mIMyBleSearchCallback != null) {
                mIMyBleSearchCallback.onSearchStop();
            }
            if (mBtAdapter != null && mBtAdapter.getBluetoothLeScanner() != null) {
                mBtAdapter.getBluetoothLeScanner().stopScan(mScanCallback);
            }
        }
    };
    /**
     * Holds the named devices seen by the current search plus any connected card. Copy-on-write
     * lets the scan callback add devices while other threads iterate, with no
     * ConcurrentModificationException.
     */
    private final Set<BluetoothDevice> mDevices = new CopyOnWriteArraySet<>();
    private final BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
    private final ScanSettings mScanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
    private boolean mIsScanning = false;
    /**
     * Milliseconds a search runs, counted from its latest start, because startSearch removes any
     * pending timeout before it posts a new one.
     */
    private static final long SCAN_TIME = 3000;
    private final List<IMyBleConnectCallback> mConnectCallbackList = new CopyOnWriteArrayList<>();
    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {

            super.onScanResult(callbackType, result);
            Timber.d("onScanResult() called with: callbackType = [" + callbackType + "], result = [" + result + "]");
            // Results with no device name are dropped, so an unnamed card never reaches mDevices
            // and can't be connected by MAC.
            if (result == null || result.getDevice() == null || TextUtils.isEmpty(result.getDevice().getName())) {
                return;
            }
            mDevices.add(result.getDevice());
            // The whole list gathered so far is sent on every result, not only the new device.
            // Below API 24 no stream is available, so scans report no devices.
            if (mIMyBleSearchCallback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                List<BleDevice> list = mDevices.stream().map(device -> new BleDevice(device.getName(), device.getAddress())).collect(Collectors.toList());
                mIMyBleSearchCallback.onFoundDevices(list);
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {

            super.onBatchScanResults(results);
        }

        @Override
        public void onScanFailed(int errorCode) {

            super.onScanFailed(errorCode);
        }
    };
    private IMyBleSearchCallback mIMyBleSearchCallback;
    private final Executor mExecutor = Executors.newCachedThreadPool();
    private final Application mContext = AppInitImpl.getApplication();
    /**
     * Null until the first state change, and isRecording treats null as not recording.
     */
    private volatile BleStatus mBleStatus;
    private CardClient mConnectedCardClient;
    /**
     * Replaced on every state change and counted down 1500 ms after a connect. _sendCmd waits on
     * it for up to 2000 ms, so commands sent just after connecting are held until the card has
     * settled.
     */
    private CountDownLatch mCmdLatch;

    public SbcBleManager(String recordMode) {
        // Only states 2 (connected) and 0 (disconnected) change anything; the SDK may report other
        // states, and these are ignored.
        XiaoLuSdk.setCardStateChangedCallback((cardClient, state) -> {
            Timber.d("onConnectionStateChange() called with: cardClient = [" + cardClient.getDevice().getName() + "], state = [" + state + "]");
            // A fresh latch per change makes commands after a new connection wait again. After a
            // disconnect nothing counts it down, but _sendCmd returns before waiting because the
            // connected flag is false.
            mCmdLatch = new CountDownLatch(1);
            switch (state) {
                case 2:
                    mConnectedAtomic.set(true);
                    mConnectedCardClient = cardClient;
                    mBleStatus = BleStatus.CONNECTED;
                    onBleConnected(recordMode);
                    break;
                case 0:
                    mConnectedCardClient = null;
                    mConnectedAtomic.set(false);
                    mBleStatus = BleStatus.DISCONNECTED;
                    // Listeners get a null MAC on disconnect because the client reference was
                    // cleared just above.
                    for (IMyBleConnectCallback cb : mConnectCallbackList) {
                        cb.onConnectStatus(null, false);
                    }
                    Timber.d("getConnectedMac = " + getConnectedMac());

                    break;
                default:
                    break;
            }
        });
    }

    private void onBleConnected(String recordMode) {
        if (mConnectedCardClient != null) {
            mExecutor.execute(() -> {
                try {
                    // Example: a sendCmd issued 200 ms after the connect blocks on the latch until
                    // this sleep ends at about 1500 ms, well inside its 2000 ms limit.
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mCmdLatch.countDown();
                // initRecordStatus is the step that tells listeners the card is connected.
                // initRecordMode runs after countDown, so its own _sendCmd does not wait on the
                // latch.
                initRecordStatus();
                syncTime();
                initRecordMode(recordMode);
            });
        } else {
            // Listeners hear of a failed connect with a null MAC.
            for (IMyBleConnectCallback cb : mConnectCallbackList) {
                cb.onConnectStatus(null, false);
            }
        }
    }

    /**
     * Reads the card's mode, compares its string form with recordMode, and writes recordMode only
     * when they differ. Example: card reports 1 and recordMode is "2", so "1" is not equal to "2"
     * and SET_RECORD_MODE is sent with "2", which is parsed to Integer 2. If the read fails, the
     * result is null and nothing is written.
     */
    private void initRecordMode(String recordMode) {
        _sendCmd((ISendCmdCallback<String>) results -> {
            CmdResult recordModeValueResult = results.get(BleCmd.GET_RECORD_MODE.code);
            if (recordModeValueResult != null && !TextUtils.equals(String.valueOf(recordModeValueResult.result), recordMode)) {
                Timber.d("start change recordMode ,RecordMode: oldRecordMode = " + recordModeValueResult.result + ",newRecordMode = " + recordMode);
                sendCmd(null, recordMode, BleCmd.SET_RECORD_MODE.code);
            }
        }
                , "", BleCmd.GET_RECORD_MODE.code);
    }

    /**
     * Reads the card clock in seconds and rewrites it only when it drifts more than 60 s from the
     * phone. Example: card 1000, phone 1075 gives a difference of 75, so the clock is set; card
     * 1050 gives 25, so it is left alone.
     */
    private void syncTime() {
        Timber.d("syncTime() called");
        if (mConnectedCardClient != null) {
            SettingsController cardControl = mConnectedCardClient.getSettingsController();
            if (cardControl != null) {
                cardControl.getCardTimestamp(new Callback<Integer>() {
                    @Override
                    public void onSuccess(@NonNull Integer i) {
                        // Seconds since the epoch, cut to int so it matches the card's Integer
                        // timestamp.
                        int current = (int) (System.currentTimeMillis() / 1000);
                        if (Math.abs(i - current) > 60) {
                            Timber.d("start sync time");
                            cardControl.setCardTimestamp((int) (System.currentTimeMillis() / 1000), new Callback<NoBody>() {
                                @Override
                                public void onSuccess(@NonNull NoBody noBody) {
                                    Timber.d("syncTime() onSuccess");
                                }

                                @Override
                                public void onFailure(int i, @Nullable Exception e) {
                                    Timber.d(e, "setCardTimestamp onFailure");
                                }
                            });
                        } else {
                            Timber.d("syncTime() onSuccess called not set time");
                        }
                    }

                    @Override
                    public void onFailure(int i, @Nullable Exception e) {
                        Timber.d(e, "getCardTimestamp onFailure");
                    }
                });
                // Returning here keeps the "not set time" log for the cases where no request was
                // sent.
                return;
            }
        }
        Timber.d("syncTime() called not set time");
    }


    /**
     * Double-checked locking on the volatile field builds only one instance, even when several
     * threads call at once.
     */
    protected static SbcBleManager get(String recordMode) {
        if (sINSTANCE == null) {
            synchronized (SbcBleManager.class) {
                if (sINSTANCE == null) {
                    sINSTANCE = new SbcBleManager(recordMode);
                }
            }

        }
        return sINSTANCE;
    }

    private volatile boolean mIsBleInit;

    /**
     * Touches no Bluetooth state. It only sets the flag and reports success right away, on the
     * caller's thread.
     */
    @Override
    public void init(BleManagerinitCallback cb) {
        mIsBleInit = true;
        if (cb != null) {
            cb.onResult(true);
        }
    }

    @Override
    public boolean isBleInit() {
        return mIsBleInit;
    }


    /**
     * Sets RECORDING only when the card reports 1. Any other value leaves the CONNECTED status
     * that the state callback set. Listeners are told the card is connected, with its MAC, whether
     * the query succeeds or fails.
     */
    private void initRecordStatus() {
        if (mConnectedCardClient != null) {
            SettingsController cardControl = mConnectedCardClient.getSettingsController();
            cardControl.getRecordState(new Callback<Integer>() {
                @Override
                public void onSuccess(@NonNull Integer integer) {
                    Timber.d("initRecordStatus() onSuccess() called with: integer = [" + integer + "]");
                    if (integer == 1) {//1为正在录音
                        mBleStatus = BleStatus.RECORDING;
                    }
                    for (IMyBleConnectCallback cb : mConnectCallbackList) {
                        cb.onConnectStatus(mConnectedCardClient.getDevice().getAddress(), true);
                    }
                }

                @Override
                public void onFailure(int i, @Nullable Exception e) {
                    Timber.e(e, "getRecordState onFailure");
                    for (IMyBleConnectCallback cb : mConnectCallbackList) {
                        cb.onConnectStatus(mConnectedCardClient.getDevice().getAddress(), true);
                    }
                }
            });
        }
    }

    /**
     * The callback is stored before the enabled check, so with Bluetooth off it still replaces the
     * earlier search callback but gets no events. Starting again during a scan stops the running
     * scan first.
     */
    @Override
    public void startSearch(IMyBleSearchCallback callback) {
        Timber.d("startSearch() called with: callback = [" + callback + "]");

        mIMyBleSearchCallback = callback;
        if (!mBtAdapter.isEnabled()) {
            return;
        }
        boolean isScanning = mIsScanning;
        if (isScanning) {
            mBtAdapter.getBluetoothLeScanner().stopScan(mScanCallback);
        } else {
            mIsScanning = true;
        }

        // Clearing drops devices from earlier searches, so a later connect by MAC fails until the
        // device is seen again. The connected card is added back at once.
        mDevices.clear();
        mIMyBleSearchCallback.onSearchStart();
        if (mConnectedCardClient != null) {
            BluetoothDevice device = mConnectedCardClient.getDevice();
            mDevices.add(device);
            mIMyBleSearchCallback.onFoundDevices(Collections.singletonList(new BleDevice(device.getName(), device.getAddress())));
        }
        // The SDK card filter limits results to devices it recognises as cards.
        mBtAdapter.getBluetoothLeScanner().startScan(Collections.singletonList(XiaoLuSdk.getCardScanFilter()), mScanSettings, mScanCallback);
        // Removing before posting restarts the 3 s timer, so a second search doesn't end early on
        // the first search's timeout.
        mH.removeCallbacks(mTimeoutAction);
        mH.postDelayed(mTimeoutAction, SCAN_TIME);

    }

    @Override
    public void connectDevice(String mac, IMyBleConnectCallback callback, boolean isReConnect) {
        // The Throwable is only there to log the caller's stack trace.
        Timber.d(new Throwable("stack"), "connectDevice() called with: mac = [" + mac + "], callback = [" + callback + "], isReConnect = [" + isReConnect + "]");
        // A reconnect runs a fresh search, while a plain connect needs the device already in
        // mDevices.
        if (isReConnect) {
            reConnectDevice(callback, mac);
            return;
        }
        BluetoothDevice device = getCardDevice(mac);
        if (device != null) {
            // The callback stays in the shared list until it is removed, and it hears results
            // through the state callback. If the device is not found, the callback gets false at
            // once and is not added.
            mConnectCallbackList.add(callback);
            XiaoLuSdk.connectCardDevice(mContext, device);
        } else {

            callback.onConnectStatus(mac, false);
            Timber.e("connectDevice failed for device not found,mac =%s", mac);
        }
    }

    /**
     * Registers the callback, then runs a 3 s search and looks up the MAC when the search stops.
     * This replaces the current search callback, so another caller's search callback gets no
     * events from this scan.
     */
    public void reConnectDevice(IMyBleConnectCallback callback, String mac) {
        Timber.d("reConnectDevice() called with: callback = [" + callback + "], mac = [" + mac + "]");

        if (!mBtAdapter.isEnabled()) {
            callback.onConnectStatus(mac, false);
            Timber.e("reConnectDevice failed for bluetooth disabled,mac =%s", mac);
            return;
        }
        mConnectCallbackList.add(callback);
        startSearch(new IMyBleSearchCallback() {
            @Override
            public void onFoundDevices(List<BleDevice> deviceList) {

            }

            @Override
            public void onSearchStart() {

            }

            @Override
            public void onSearchStop() {
                BluetoothDevice device = getCardDevice(mac);
                if (device != null) {
                    XiaoLuSdk.connectCardDevice(mContext, device);
                } else {
                    callback.onConnectStatus(mac, false);
                    Timber.e("connectDevice failed for device not found,mac =%s", mac);
                }

            }

            @Override
            public void onSearchCancel() {

            }
        });

    }

    /**
     * Reads the SDK's client map by reflection, looks up the client by address, and disconnects
     * it. The device must be in mDevices, and any failure in the reflective read or the disconnect
     * is caught and only printed.
     */
    @Override
    public void cancelConnect(String mac, IMyBleConnectCallback callback) {
        if (callback != null) {
            // Adding the callback lets it receive the connection status changes that follow.
            mConnectCallbackList.add(callback);
        }
        BluetoothDevice device = getCardDevice(mac);
        if (device != null) {
            try {
                HashMap<String, CardClient> connectMap = Reflect.on(XiaoLuSdk.class).field("cardClientConcurrentHashMap").get();
                CardClient cardClient = connectMap.get(device.getAddress());
                if (cardClient != null) {
                    cardClient.disconnect();
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }


    /**
     * Exact, case-sensitive address match over mDevices. Below API 24 this returns null for any
     * MAC.
     */
    private BluetoothDevice getCardDevice(String mac) {

        BluetoothDevice device = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Optional<BluetoothDevice> first = mDevices.stream().filter(bluetoothDevice -> bluetoothDevice != null && TextUtils.equals(bluetoothDevice.getAddress(), mac)).findFirst();
            if (first.isPresent()) {
                device = first.get();
            }
        }
        return device;
    }

    /**
     * Two steps: start recording, then ask for the recording file name. The status becomes
     * RECORDING and the callback gets the name only when both succeed; a failure is only logged.
     * Does nothing while no card is connected.
     */
    @Override
    public void startRecord(StartRecordCallback recordCallback) {
        Timber.d("startRecord() called with: recordCallback = [" + recordCallback + "]");
        if (mConnectedCardClient != null) {
            SettingsController cardControl = mConnectedCardClient.getSettingsController();
            cardControl.startRecord(new Callback<NoBody>() {
                @Override
                public void onSuccess(@NonNull NoBody noBody) {
                    Timber.d("startRecord onSuccess() called with: noBody = [" + noBody + "]");
                    mConnectedCardClient.getFileController().getRecordingFile(new Callback<String>() {
                        @Override
                        public void onSuccess(@NonNull String s) {
                            Timber.d("getRecordingFile onSuccess() called with: fileName = [" + s + "]");
                            mBleStatus = BleStatus.RECORDING;
                            if (recordCallback != null) {
                                recordCallback.isRecording(s);
                            }
                        }

                        @Override
                        public void onFailure(int i, @Nullable Exception e) {
                            Timber.d("getRecordingFile onFailure() called with: i = [" + i + "], e = [" + e + "]");
                        }
                    });

                }

                @Override
                public void onFailure(int i, @Nullable Exception e) {
                    Timber.d("startRecord onFailure() called with: i = [" + i + "], e = [" + e + "]");

                }
            });
        }

    }

    /**
     * The status goes back to CONNECTED only on success. A failure leaves the status as it was and
     * does not call the callback.
     */
    @Override
    public void finishRecord(finishRecordCallback callback) {
        if (mConnectedCardClient != null) {
            mConnectedCardClient.getSettingsController().stopRecord(new Callback<NoBody>() {
                @Override
                public void onSuccess(@NonNull NoBody noBody) {
                    mBleStatus = BleStatus.CONNECTED;
                    if (callback != null) {
                        callback.onFinishRecord();
                    }
                }

                @Override
                public void onFailure(int i, @Nullable Exception e) {

                }
            });
        }

    }

    @Override
    public BleStatus getRecordStatus() {
        return mBleStatus;
    }

    @Override
    public boolean isBleConnected() {


        return mConnectedAtomic.get();

    }

    @Override
    public boolean isBleConnected(String mac) {

        // Read once into a local so the null check and the address read use the same client even
        // if a disconnect clears the field meanwhile.
        CardClient client = mConnectedCardClient;
        return isBleConnected() && client != null && TextUtils.equals(mac, client.getDevice().getAddress());
    }

    @Override
    public String getConnectedMac() {
        try {
            // Without a connected client this throws NullPointerException, and the catch turns
            // that into null.
            return mConnectedCardClient.getDevice().getAddress();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Finds names only for devices in the current search results or the connected card; any other
     * MAC gives null.
     */
    @Override
    public String getBleName(String mac) {

        String name = null;
        for (BluetoothDevice device : mDevices) {
            if (TextUtils.equals(device.getAddress(), mac)) {
                name = device.getName();
                break;
            }
        }
        return name;
    }

    @Override
    public boolean isRecording() {
        if (mBleStatus != null) {

            Timber.d("isRecording() called  mBleStatus:%s", mBleStatus.name());

            return mBleStatus == BleStatus.RECORDING;
        }
        return false;
    }


    @Override
    public void addConnectListener(IMyBleConnectCallback callback) {
        mConnectCallbackList.add(callback);
    }

    @Override
    public void removeConnectListener(IMyBleConnectCallback callback) {
        mConnectCallbackList.remove(callback);
    }

    @Override
    public BleSdkType getBleSdkType() {
        return BleSdkType.SHI_BI_CHI;
    }

    @Override
    public String getVersion() {
        return XiaoLuSdk.getVersion();
    }

    /**
     * Only clears the init flag. Scans, connections and listeners are left running.
     */
    @Override
    public void destroy() {
        mIsBleInit = false;
    }

    @Override
    public void removeBleCallbacks(List<IMyBleSearchCallback> searchCallbacks, List<IMyBleConnectCallback> connectCallbacks) {
        // connectCallbacks must not be null, since removeAll throws on a null collection.
        mConnectCallbackList.removeAll(connectCallbacks);

        for (IMyBleSearchCallback cb : searchCallbacks) {
            // The search callback is cleared only when the list holds the current one, compared by
            // identity.
            if (cb == mIMyBleSearchCallback) {
                mIMyBleSearchCallback = null;
                break;
            }
        }
    }

    @Override
    public boolean isSHAndSetGps() {
        return false;
    }

    @Override
    public void pause() {

    }

    /**
     * @param params   普通设置可用null
     */
    @Override
    public void sendCmd(ISendCmdCallback<String> callback, String params, String... cmdCode) {
        _sendCmd(callback, params, cmdCode);
    }

    private <T> void _sendCmd(ISendCmdCallback<T> callback, String params, String... cmdCode) {

        Timber.d("sendCmd() called with: callback = [" + callback + "], params = [" + params + "], cmdCode = [" + Arrays.toString(cmdCode) + "]");

        // Disconnected requests return with no callback at all.
        if (!isBleConnected()) {
            return;
        }
        if (mCmdLatch != null) {
            try {
                // The boolean result is ignored, so after a 2000 ms timeout the command is sent
                // anyway.
                mCmdLatch.await(2000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        //noinspection unchecked
        Map retMap = new ConcurrentHashMap();
        // An empty cmdCode gives an empty set: no early callback, nothing sent, and so no callback
        // ever.
        Set<String> cmds = new HashSet<>(Arrays.asList(cmdCode));
        // Only codes that match an `SbcCmd` are sent; a code with no match is recorded as failed up
        // front. The callback fires when `retMap` holds one entry per distinct requested code.
        // Duplicate codes collapse in the set and are sent once.
        Set<String> knownCodes = new HashSet<>();
        for (SbcCmd cmd : SbcCmd.values()) {
            knownCodes.add(cmd.code);
        }
        for (String code : cmds) {
            if (!knownCodes.contains(code)) {
                retMap.put(String.valueOf(code), new CmdResult(false, null));
            }
        }
        if (callback != null && !cmds.isEmpty() && retMap.size() == cmds.size()) {
            callback.onCmdReceive(retMap);
            return;
        }
        for (SbcCmd cmd : SbcCmd.values()) {
            if (cmds.contains(cmd.code)) {
                // Integer-typed commands parse params with Integer.valueOf, which throws
                // NumberFormatException for null or non-numeric text. String-typed commands pass
                // params as is. Any other type gives null, so performSendCmd calls the
                // one-argument form.
                Object p = cmd.paramsClz == Integer.class ? Integer.valueOf(params) : cmd.paramsClz == String.class ? params : cmd.paramsClz == null ? null : null;
                //noinspection unchecked
                performSendCmd(cmd.methodName, p, new Callback<Object>() {

                    @Override
                    public void onSuccess(@NonNull Object o) {
                        Timber.d(cmd.methodName + " onSuccess() called with: o = [" + o + "]");
                        try {
                            // Replies can come back on SDK threads, so retMap is a
                            // ConcurrentHashMap; the size check after each put decides when the
                            // single final callback fires.
                            retMap.put(String.valueOf(cmd.code), new CmdResult(true, (T) o));
                        } catch (Throwable e) {
                            retMap.put(String.valueOf(cmd.code), new CmdResult(true, String.valueOf(o)));
                        }
                        if (callback != null && retMap.size() == cmds.size()) {
                            callback.onCmdReceive(retMap);
                        }
                    }

                    @Override
                    public void onFailure(int i, @Nullable Exception e) {
                        Timber.d(cmd.methodName + " onFailure() called with: i = [" + i + "], e = [" + e + "]");
                        // A failure is stored as a false result, so the count still completes and
                        // the caller still gets a callback.
                        retMap.put(String.valueOf(cmd.code), new CmdResult(false, null));
                        if (retMap.size() == cmds.size() && callback != null) {
                            callback.onCmdReceive(retMap);
                        }
                    }
                });
            } else {
                // Logged for each constant not in this request, so a request for one known code
                // logs six of these lines.
                Timber.w("ignore SbcCmd ret,cmd = %s", cmd);
            }
        }

    }

    /**
     * jOOR finds the SettingsController method by name and argument types at call time. A null p
     * picks the callback-only form. With no connected client nothing is called, so the callback
     * never fires and the caller's result map never completes.
     */
    private <T> void performSendCmd(String methodName, Object p, Callback<T> callback) {
        if (mConnectedCardClient != null) {
            SettingsController settingsController = mConnectedCardClient.getSettingsController();

            if (p == null) {
                Reflect.on(settingsController).call(methodName, callback);
            } else {
                Reflect.on(settingsController).call(methodName, p, callback);
            }
        }

    }

    /**
     * Maps each BleCmd code to a SettingsController method name and its parameter type; a null
     * paramsClz means the method takes only a callback. The names must match the SDK's method
     * names exactly because they are found by reflection, and setRecordMode is the only command
     * with a parameter.
     */
    private enum SbcCmd {

        getBatteryLevel("getBatteryLevel", null, BleCmd.ELECTRICITY.code),
        getFirmwareVersion("getFirmwareVersion", null, BleCmd.FIRMWARE_VERSION.code),
        getDeviceType("getDeviceType", null, BleCmd.DEVICE_TYPE.code),
        getDeviceId("getDeviceId", null, BleCmd.DEVICE_ID.code),
        getProtocolVersion("getProtocolVersion", null, BleCmd.PROTOCOL_VERSION.code),
        setRecordMode("setRecordMode", Integer.class, BleCmd.SET_RECORD_MODE.code),
        getRecordMode("getRecordMode", null, BleCmd.GET_RECORD_MODE.code);
        private final String methodName;
        private final Class<?> paramsClz;
        private final String code;

        SbcCmd(String method, Class<?> paramsClz, String code) {
            this.methodName = method;
            this.paramsClz = paramsClz;
            this.code = code;
        }
    }
}
