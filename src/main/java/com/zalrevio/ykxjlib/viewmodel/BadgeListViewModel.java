/*
 * Drives a screen that lists Bluetooth badges, connects to one, and reports progress to observers
 * through LiveData. refreshBleList checks that Bluetooth is on, loads the saved paired MAC set,
 * starts a scan and queries the battery level. The scan callback splits found devices into paired
 * and available lists and posts a BleRefreshResult. connectDevice reads the seller's reception
 * records to decide whether a connect may go ahead; the synchronized onConnectStatusChanged then
 * updates the connected MAC, saves the paired set, reorders the lists and, on success, starts a
 * thread that checks the badge's record status. State written from BLE callback threads (connected
 * MAC and flag) is volatile.
 */
package com.zalrevio.ykxjlib.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.reflect.TypeToken;
import com.zalrevio.ykxjlib.AppInitImpl;
import com.zalrevio.ykxjlib.R;
import com.zalrevio.ykxjlib.bean.BleBadgeConnectResult;
import com.zalrevio.ykxjlib.bean.StartParams;
import com.zalrevio.ykxjlib.db.DBStore;
import com.zalrevio.ykxjlib.db.entity.ReceptionInfo;
import com.zalrevio.ykxjlib.manager.BleCmd;
import com.zalrevio.ykxjlib.manager.BleDevice;
import com.zalrevio.ykxjlib.manager.BleManager;
import com.zalrevio.ykxjlib.manager.IBleManager;
import com.zalrevio.ykxjlib.recorder.BleArchiveManager;
import com.zalrevio.ykxjlib.recorder.RecordManager;
import com.zalrevio.ykxjlib.util.BluetoothUtils;
import com.zalrevio.ykxjlib.util.PrefsMgr;
import com.zalrevio.ykxjlib.util.SpUtil;
import com.zalrevio.ykxjlib.util.ToastUtils;
import com.zalrevio.ykxjlib.util.Utils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

/**
 * Holds the two device lists and the paired set between scans; cancelPair and
 * rearrangeConnectedDevice change mPairedList and mAvailableList in place, while each scan
 * replaces them.
 */
public class BadgeListViewModel extends AndroidViewModel {
    private List<BleDevice> mPairedList = new ArrayList<>();
    private List<BleDevice> mAvailableList = new ArrayList<>();
    private final MutableLiveData<BleBadgeConnectResult> mBleBadgeConnectResult = new MutableLiveData<>();
    /**
     * MACs the user has paired, stored under "key_paired_ble" as a JSON string list.
     * searchLocalPairedDevices replaces it, and a successful connect adds to it.
     */
    private Set<String> mPairedMacSet = new HashSet<>();
    private final List<Disposable> mDisposableList = new ArrayList<>();
    private final MutableLiveData<BleRefreshResult> mBleRefreshResult = new MutableLiveData<>();
    /**
     * Receives the connected MAC when a badge that is recording someone else's reception should be
     * disconnected; the observer is expected to do the disconnect.
     */
    private final MutableLiveData<String> mIsDisconnectBle = new MutableLiveData<>();
    private final MutableLiveData<String> mBleElectricity = new MutableLiveData<>();
    /**
     * Null when no reception qualifies. It is set in connectDevice before the connect starts and
     * read later by the background thread that onConnectStatusChanged starts.
     */
    private List<ReceptionInfo> unclosedReceptions;
    private ReceptionInfo uncompletedReception;
    /**
     * Main-looper handler, used to run the reception database update from the background status
     * thread.
     */
    private final Handler mH = new Handler(Looper.getMainLooper());

    /**
     * Copy-on-write lists, because callbacks are added from whichever thread calls in. onCleared
     * hands the search and connect lists to the manager's removeBleCallbacks.
     */
    private final List<IBleManager.IMyBleSearchCallback> myBleSearchCallbacks = new CopyOnWriteArrayList<>();
    private final List<IBleManager.IMyBleConnectCallback> myBleConnectCallback = new CopyOnWriteArrayList<>();
    private final List<IBleManager.finishRecordCallback> finishRecordCallbacks = new CopyOnWriteArrayList<>();
    private final List<IBleManager.ISendCmdCallback> sendCmdCallbacks = new CopyOnWriteArrayList<>();

    public BadgeListViewModel(@NonNull Application application) {
        super(application);
    }


    /**
     * Stops early with onBlueToothUnOpen and a failure message when Bluetooth is off. Otherwise
     * the steps run in this order so that scan results are split against a freshly loaded paired
     * set.
     */
    public void refreshBleList() {
        if (!BluetoothUtils.getBlueToothState()) {
            mBleRefreshResult.postValue(new BleRefreshResult(null, null, BleRefreshResult.BleRefreshStatus.onBlueToothUnOpen, getApplication().getString(R.string.ykxj_refresh_ble_list_failed_ble_closed), mConnectedMac));
            return;
        }
        // Seeds the flag that onConnectStatusChanged compares against, so its duplicate filter
        // starts from the manager's real state.
        mIsConnected = BleManager.get().isBleConnected();
        searchLocalPairedDevices();
        Timber.d("searchPairedBadgeList: mPairedMacSet = %s", mPairedMacSet);
        searchAvailableDevices();
        queryBleElectricity();
    }

    private void searchLocalPairedDevices() {
        // A missing or empty value leaves the previous set in place. A stored list ["A","B"]
        // becomes a set of two MACs.
        String pairedBleDetailInfo = SpUtil.INSTANCE.decodeString("key_paired_ble");
        if (!TextUtils.isEmpty(pairedBleDetailInfo)) {
            List<String> pairedBleList = Utils.gson.fromJson(pairedBleDetailInfo, new TypeToken<List<String>>() {
            }.getType());
            mPairedMacSet = new HashSet<>(pairedBleList);
        }
    }

    private void searchAvailableDevices() {
        // Each refresh registers a new callback. Start, stop and cancel events post results with
        // null lists and the current mConnectedMac.
        IBleManager.IMyBleSearchCallback bleSearchCallback = new IBleManager.IMyBleSearchCallback() {
            @Override
            public void onSearchStart() {
                mBleRefreshResult.postValue(new BleRefreshResult(null, null, BleRefreshResult.BleRefreshStatus.onSearchStart, null, mConnectedMac));
            }

            @Override
            public void onSearchStop() {
                mBleRefreshResult.postValue(new BleRefreshResult(null, null, BleRefreshResult.BleRefreshStatus.onSearchStop, null, mConnectedMac));
            }

            @Override
            public void onFoundDevices(List<BleDevice> list) {
                Timber.d("onFoundDevices() called with: list = [" + BleManager.parse(list) + "]");
                // Takes the connected MAC from the manager on every batch, so the list order
                // follows the real connection.
                mConnectedMac = BleManager.get().getConnectedMac();
                Timber.d("onFoundDevices: mConnectedMac = %s", mConnectedMac);
                Set<String> macSet = getPairedMacSet();
                List<BleDevice> pairedList = new ArrayList<>();
                List<BleDevice> availableList = new ArrayList<>();
                boolean findConnectedBadge = false;
                // Example: paired set {A}, found [A,B,C], connected C. The loop gives paired [A]
                // and available [B,C] and flags C; rearrangeConnectedDevice then makes paired
                // [C,A] and available [B].
                for (BleDevice bleDevice : list) {
                    if (macSet.contains(bleDevice.getMac())) {
                        pairedList.add(bleDevice);
                    } else {
                        availableList.add(bleDevice);
                    }
                    if (!TextUtils.isEmpty(mConnectedMac) && TextUtils.equals(bleDevice.getMac(), mConnectedMac)) {
                        findConnectedBadge = true;
                    }
                }
                // Fresh lists are assigned, so lists carried by results posted earlier are not
                // changed by this scan.
                mPairedList = pairedList;
                mAvailableList = availableList;
                if (findConnectedBadge) {
                    rearrangeConnectedDevice(mConnectedMac, mPairedList, mAvailableList);
                }
                Timber.d("onFoundDevices: mPairedList = " + mPairedList + ",mAvailableList=" + mAvailableList);
                mBleRefreshResult.postValue(new BleRefreshResult(mPairedList, mAvailableList, BleRefreshResult.BleRefreshStatus.onFoundDevices, null, mConnectedMac));
            }

            @Override
            public void onSearchCancel() {
                mBleRefreshResult.postValue(new BleRefreshResult(null, null, BleRefreshResult.BleRefreshStatus.onSearchCancel, null, mConnectedMac));
            }
        };
        myBleSearchCallbacks.add(bleSearchCallback);
        BleManager.get().startSearch(bleSearchCallback);
    }

    /**
     * Holds one status update for the list screen. Only onFoundDevices and onCancelPair carry
     * device lists; the other statuses pass null lists.
     */
    public static class BleRefreshResult {
        public List<BleDevice> pairedList;
        public List<BleDevice> availableList;
        public BleRefreshStatus status;
        public String msg;//错误信息
        public String connectedMac;

        public enum BleRefreshStatus {
            onBlueToothUnOpen,
            onFoundDevices,
            onSearchCancel,
            onSearchStart,
            onSearchStop,
            onCancelPair;
        }

        public BleRefreshResult(List<BleDevice> pairedList, List<BleDevice> availableList, BleRefreshStatus status, String msg, String connectedMac) {
            this.pairedList = pairedList;
            this.availableList = availableList;
            this.status = status;
            this.msg = msg;
            this.connectedMac = connectedMac;
        }
    }

    public MutableLiveData<BleBadgeConnectResult> getBleBadgeConnectResult() {
        return mBleBadgeConnectResult;
    }

    public MutableLiveData<BleRefreshResult> getBleRefreshResult() {
        return mBleRefreshResult;
    }

    public String getConnectedMac() {
        return mConnectedMac;
    }

    /**
     * Returns the field itself, so changes made by callers affect both the scan split and what is
     * saved later.
     */
    public Set<String> getPairedMacSet() {
        return mPairedMacSet;
    }

    public MutableLiveData<String> getIsDisconnectBle() {
        return mIsDisconnectBle;
    }

    /**
     * Drops the first matching device from the paired list, removes the MAC from the set and saves
     * the set. For a connected badge, the device moves to the available list and the update
     * arrives through the connect result after the disconnect. Otherwise onCancelPair is posted at
     * once.
     */
    public void cancelPair(String mac) {
        Timber.d("cancelPair() called with: mac = [" + mac + "]");
        BleDevice tmpBleDevice = null;
        for (BleDevice device : mPairedList) {
            if (TextUtils.equals(device.getMac(), mac)) {
                tmpBleDevice = device;
                break;
            }
        }
        if (tmpBleDevice != null) {
            mPairedList.remove(tmpBleDevice);
        }

        mPairedMacSet.remove(mac);
        // Written in the same JSON list form that searchLocalPairedDevices reads back.
        SpUtil.INSTANCE.encode("key_paired_ble", Utils.gson.toJson(new ArrayList<>(mPairedMacSet)));
        if (mac != null && BleManager.get().isBleConnected(mac)) {
            // The contains check stops the device being listed twice when it is already among the
            // available devices.
            if (tmpBleDevice != null && !mAvailableList.contains(tmpBleDevice)) {
                mAvailableList.add(tmpBleDevice);
            }
            cancelConnect(mac);
        } else {

            mBleRefreshResult.postValue(new BleRefreshResult(mPairedList, mAvailableList, BleRefreshResult.BleRefreshStatus.onCancelPair, null, mConnectedMac));
        }
    }

    /**
     * 取消连接
     */
    public void cancelConnect(String mac) {
        // Does nothing when that MAC is not connected. The callback ignores isSuccess and always
        // reports a disconnection, which posts a "disconnected" failure if the model still thought
        // a badge was connected.
        if (BleManager.get().isBleConnected(mac)) {
            IBleManager.IMyBleConnectCallback callback = (mac1, isSuccess) -> {
                onConnectStatusChanged(mac1, false, null, null);
                mConnectStatusPair = null;
            };
            myBleConnectCallback.add(callback);
            BleManager.get().cancelConnect(mac, callback);
        }
    }

    /**
     * Volatile because BLE callback threads write these values while the main thread reads them
     * through the getters.
     */
    private volatile String mConnectedMac = null;
    private volatile boolean mIsConnected = false;
    volatile Pair<String, Boolean> mConnectStatusPair = null;

    /**
     * Loads the current seller's receptions. The last entry the DAO returns decides the gate: when
     * it is missing or has no valid timing info, any MAC may connect. Otherwise only the MAC
     * recorded in that timing info may connect, or any MAC if the recorded one is empty.
     */
    public void connectDevice(String mac) {
        mConnectStatusPair = null;
        ReceptionInfo bleInfo = null;
        StartParams info = PrefsMgr.getStartParams(AppInitImpl.getApplication());
        List<ReceptionInfo> receptionInfoList = DBStore.receptionInfoDao(AppInitImpl.getApplication()).getReceptionInfoWithuserid(info.getSellId());
        Timber.d("connectDevice: receptionInfoList =%s", receptionInfoList);
        if (receptionInfoList.size() > 0) {
            bleInfo = receptionInfoList.get(receptionInfoList.size() - 1);
        }
        //未完成逻辑
        uncompletedReception = getUncompletedReception(receptionInfoList);
        //隔夜逻辑
        unclosedReceptions = getUnclosedReception(receptionInfoList);
        //判断上一个蓝牙是否连接，如果未连接不能切换蓝牙
        if (bleInfo == null || bleInfo.bleRecordInfoOnTime == null || !bleInfo.bleRecordInfoOnTime.isValid()) {
            // A final copy is needed because the lambda may capture only an effectively final
            // variable, and bleInfo is reassigned above.
            ReceptionInfo finalBleInfo2 = bleInfo;
            IBleManager.IMyBleConnectCallback callback = (mac1, isSuccess) -> onConnectStatusChanged(mac1, isSuccess, info.getSellId(), finalBleInfo2);
            myBleConnectCallback.add(callback);
            BleManager.get().connectDevice(mac, callback, false);
        } else {
            String bleMacAddress = bleInfo.bleRecordInfoOnTime.getMacAdress();

            // Example: recorded "A". A request for "A" connects; a request for "B" shows the toast
            // and posts a failure instead.
            if (bleMacAddress.equals("") || bleMacAddress.equals(mac)) {
                ReceptionInfo finalBleInfo = bleInfo;
                IBleManager.IMyBleConnectCallback callback = (mac1, isSuccess) -> onConnectStatusChanged(mac1, isSuccess, info.getSellId(), finalBleInfo);
                myBleConnectCallback.add(callback);
                BleManager.get().connectDevice(mac, callback, false);
            } else {
                // The message names the device from the timing info, or leaves the name blank when
                // it is empty.
                String tip = "当前有接待未完成，您只能连接上次断开的设备“" + (TextUtils.isEmpty(bleInfo.bleRecordInfoOnTime.getDiveceName()) ? "" : bleInfo.bleRecordInfoOnTime.getDiveceName()) + "”，或者强制结束当前接待";
                ToastUtils.showLong(getApplication(), tip);
                // No connect is tried, so a badge that is connected stays connected and checked.
                //失败的时候,弹框提示失败原因.
                getBleBadgeConnectResult().postValue(new BleBadgeConnectResult(false, "", mConnectedMac, mPairedList, mAvailableList));
            }
        }
    }


    /**
     * Synchronized so that connect and disconnect reports arriving on several threads update
     * mIsConnected, mConnectedMac and the lists one at a time.
     */
    private synchronized void onConnectStatusChanged(String mac, boolean isSuccess, String sellId, ReceptionInfo recordInfo) {
        Timber.d("onConnectStatusChanged() called with: mac = [" + mac + "], isSuccess = [" + isSuccess + "], sellId = [" + sellId + "],mConnectStatusPair = " + mConnectStatusPair);
        // Repeated reports of the same state are dropped, so observers hear one success or one
        // failure per change.
        if (isSuccess == mIsConnected) {
            return;
        }
        mIsConnected = isSuccess;
        if (!isSuccess) {
            String tip;
            // The message is chosen before mConnectedMac is cleared below. A previous MAC means an
            // existing link dropped; no MAC means the connect attempt itself failed.
            if (!TextUtils.isEmpty(mConnectedMac)) {
                tip = getApplication().getString(R.string.ykxj_ble_disconnected);
            } else {
                tip = getApplication().getString(R.string.ykxj_ble_badge_connect_failed);
            }
            getBleBadgeConnectResult().postValue(new BleBadgeConnectResult(false, tip, null, mPairedList, mAvailableList));
            mConnectedMac = null;
        } else {
            // mIsConnected has already been set to true, so returning here keeps the earlier MAC
            // and skips the recorder and list work.
            if (!TextUtils.isEmpty(mConnectedMac)) {
                return;
            }
            RecordManager.getInstance().initRecorder();//第一次连接成功就开启录音.
            mConnectedMac = mac;
            // Adding a MAC that is already present changes nothing, but the set is saved again
            // either way.
            mPairedMacSet.add(mac);
            savePairedBleDetailToLocal(mPairedMacSet);
            // Example: paired [A], available [B,C], connecting C gives paired [C,A] and available
            // [B].
            rearrangeConnectedDevice(mac, mPairedList, mAvailableList);
            getBleBadgeConnectResult().postValue(new BleBadgeConnectResult(true, null, mac, mPairedList, mAvailableList));

            // The class lock makes the status checks of successive connects run one after another,
            // even across model instances.
            new Thread(() -> {
                boolean isRecording;
                synchronized (BadgeListViewModel.class) {
                    // Returns at once; the battery query runs on its own thread.
                    queryBleElectricity();
                    IBleManager.BleStatus recordStatus;
                    // The thread polls every 50 ms while holding the class lock until the manager
                    // reports a record status or the badge is no longer connected.
                    do {
                        recordStatus = BleManager.get().getRecordStatus();
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } while (recordStatus == null && BleManager.get().isBleConnected(mac));
                    // If polling stopped because the badge disconnected, the status stays null and
                    // this is false, so only the archive check below can run.
                    isRecording = recordStatus == IBleManager.BleStatus.RECORDING;
                    Timber.d("isRecording=" + isRecording + ("uncompletedReception = " + uncompletedReception + ", unclosedReception = " + unclosedReceptions));
                    Timber.d("onConnectStatusChanged() called with: mac = [" + mac + "], isSuccess = [" + isSuccess + "], sellId = [" + sellId + "]");
                    //如果当前正在录音
                    if (isRecording) {
                        boolean find = false;
                        //隔夜逻辑判断
                        if (unclosedReceptions != null) {
                            for (int i = 0; i < unclosedReceptions.size(); i++) {
                                ReceptionInfo unclosedReception = unclosedReceptions.get(i);
                                if (unclosedReception != null) {
                                    if (TextUtils.equals(unclosedReception.bleMac, mac)) {
                                        find = true;
                                        IBleManager.finishRecordCallback callback = new IBleManager.finishRecordCallback() {
                                            @Override
                                            public void onFinishRecord() {
                                            }
                                        };
                                        finishRecordCallbacks.add(callback);
                                        BleManager.get().finishRecord(callback);
                                        // 在主线程把该接待的蓝牙状态标记为已连接并保存
                                        mH.post(() -> {
                                            // The check skips rewriting rows already marked
                                            // CONNECTED.
                                            if (!TextUtils.equals(unclosedReception.bleStatus, IBleManager.BleStatus.CONNECTED.name())) {
                                                unclosedReception.bleStatus = IBleManager.BleStatus.CONNECTED.name();
                                                DBStore.receptionInfoDao(getApplication()).insert(unclosedReception);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                        //如果不是隔夜接待，又是未结束的接待，判断当前接待是否属于本端，属于本端的话，不需要断开蓝牙。
                        if (!find) {
                            // The reception passed in from connectDevice may be null. A match
                            // returns here, which also skips the SHUANG_HOU archive check below.
                            if (recordInfo != null && TextUtils.equals(recordInfo.bleMac, mac)) {
                                Timber.d("onConnectStatusChanged() 属于本端，无需断开");
                                return;
                            }
                            //当蓝牙连接成功,但有接待记录并且接待未结束的情况.导致,断开蓝牙.
                            mIsDisconnectBle.postValue(BleManager.get().getConnectedMac());
                            mConnectStatusPair = null;
                        }
                    }
                    /**
                     * 双侯需要特殊判断归档逻辑
                     */
                    if (BleManager.get().getBleSdkType() == IBleManager.BleSdkType.SHUANG_HOU) {
                        BleArchiveManager.get().checkFileToArchive(mac, sellId);
                    }
                }
            }).start();
        }
    }

    //连接好了后查询对应的电量 最多5次
    private void queryBleElectricity() {
        // Waits 1.5 s, then sends the ELECTRICITY command and waits up to 10 s each time. Worst
        // case: five timeouts take about 1.5 + 5 × 10 = 51.5 s before giving up.
        if (!BleManager.get().isBleConnected()) {
            return;
        }

        new Thread(() -> {
            AtomicBoolean success = new AtomicBoolean(false);
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            int count = 0;
            while (true) {
                // Each attempt has its own latch, so a late reply counts down only its own latch;
                // it can still set the shared success flag.
                CountDownLatch countDownLatch = new CountDownLatch(1);
                IBleManager.ISendCmdCallback<String> cmdCallback = list -> {
                    IBleManager.CmdResult result = list.get(BleCmd.ELECTRICITY.code);
                    // compareAndSet only changes the flag from false to true, so a later failed
                    // reply cannot undo an earlier success.
                    success.compareAndSet(false, result.isSuccess);
                    if (result.isSuccess) {
                        mBleElectricity.postValue(String.valueOf(result.result));
                    }
                    countDownLatch.countDown();
                };
                sendCmdCallbacks.add(cmdCallback);
                BleManager.get().sendCmd(cmdCallback, "", BleCmd.ELECTRICITY.code);
                try {
                    countDownLatch.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                int ErrorCount = 5;

                // Short-circuit evaluation means count goes up only on failed attempts; the loop
                // ends on the first success or after the fifth failure.
                if (success.get() || (++count) >= ErrorCount) {
                    break;
                }
            }
        }).start();
    }

    public MutableLiveData<String> getBleElectricity() {
        return mBleElectricity;
    }

    /**
     * 获取隔夜的接待
     */
    private List<ReceptionInfo> getUnclosedReception(List<ReceptionInfo> receptionInfoList) {
        Timber.d("isUnclosedReception: list:%s", receptionInfoList);
        List<ReceptionInfo> unclosedReceptions = null;
        for (ReceptionInfo receptionInfo : receptionInfoList) {
            //如果接待结束，但是蓝牙未计算耗时的计算
            if (receptionInfo.isCompleted //已完成接待的判断
                    && TextUtils.equals(receptionInfo.bleStatus, IBleManager.BleStatus.DISCONNECTED.name()) //push来的蓝牙断开的信息判断
                    && (receptionInfo.bleRecordInfoOnTime == null || !receptionInfo.bleRecordInfoOnTime.isValid()) //计时文件不存在，无法实时计算
            ) {
                if (unclosedReceptions == null) {
                    unclosedReceptions = new ArrayList<ReceptionInfo>();
                }
                unclosedReceptions.add(receptionInfo);
            }
        }

        return unclosedReceptions;
    }

    /**
     * 获取未完成的接待
     */
    private ReceptionInfo getUncompletedReception(List<ReceptionInfo> receptionInfoList) {
        // Returns the first record in list order that has valid timing info, or null if none has
        // it.
        for (ReceptionInfo receptionInfo : receptionInfoList) {
            if (receptionInfo.bleRecordInfoOnTime != null && receptionInfo.bleRecordInfoOnTime.isValid()) {
                return receptionInfo;
            }
        }
        return null;
    }

    private void savePairedBleDetailToLocal(Set<String> pairedMacSet) {
        SpUtil.INSTANCE.encode("key_paired_ble", Utils.gson.toJson(new ArrayList<>(pairedMacSet)));
    }

    /**
     * Moves the device with this MAC to index 0 of the paired list, taking it from the available
     * list if needed. Both lists are changed in place; nothing changes if the MAC is in neither
     * list. The early return skips the closing log.
     */
    private void rearrangeConnectedDevice(String mac, List<BleDevice> pairedList, List<BleDevice> availableList) {
        Timber.d("rearrangeConnectedDevice() called with: mac = [" + mac + "], pairedList = [" + pairedList + "], availableList = [" + availableList + "]");
        BleDevice tmpBleDevice = null;
        for (BleDevice device : pairedList) {
            if (TextUtils.equals(device.getMac(), mac)) {
                tmpBleDevice = device;
                break;
            }
        }
        if (tmpBleDevice != null) {
            pairedList.remove(tmpBleDevice);
            pairedList.add(0, tmpBleDevice);
            return;
        } else {
            for (BleDevice availableDevice : availableList) {
                if (TextUtils.equals(availableDevice.getMac(), mac)) {
                    tmpBleDevice = availableDevice;
                    break;
                }
            }
            if (tmpBleDevice != null) {
                availableList.remove(tmpBleDevice);
                pairedList.add(0, tmpBleDevice);
            }
        }
        Timber.d("after rearrangeConnectedDevice() called with: mac = [" + mac + "], pairedList = [" + pairedList + "], availableList = [" + availableList + "]");
    }

    /**
     * Disposes the tracked subscriptions and hands the search and connect callback lists to the
     * manager for removal; finish-record and command callbacks are not passed.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        for (Disposable d : mDisposableList) {
            d.dispose();
        }
        BleManager.get().removeBleCallbacks(myBleSearchCallbacks, myBleConnectCallback);
    }

    public boolean isSHAndSetGps() {
        return BleManager.get().isSHAndSetGps();
    }
}
