/*
 * Wraps a BLE SDK as a single shared IBleManager: init sets up the SDK, creates the record object
 * and installs three callback objects, and after that the search, connect, command, recording,
 * transfer, decode and file-list calls go to the SDK factory's search, connect and record objects.
 * SDK events arrive in BleSearchCallback, BleConnectCallback and BleRecordCallback. These update
 * shared state (found devices, connected MAC, recording status) and pass events on to the
 * registered listener lists or to the one current transfer, decode, file-list or start-record
 * listener. Commands are sent in two ways: asynchronous sends delayed 100 ms, whose replies a
 * temporary IOnCmdReceiveCallback collects, and a blocking worker-thread send that waits on a
 * CountDownLatch filled by onCmdReceive. init must succeed first, since isBleInit gates most
 * calls.
 */
package com.zalrevio.ykxjlib.manager;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.MainThread;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Pair;

import com.fenrorex.sdk.Config;
import com.fenrorex.sdk.Fenrorex;
import com.fenrorex.sdk.ble.BleFactory;
import com.fenrorex.sdk.ble.Flags;
import com.fenrorex.sdk.ble.RecordBuilder;
import com.fenrorex.sdk.ble.bean.DeviceBean;
import com.fenrorex.sdk.ble.bean.FileListBean;
import com.fenrorex.sdk.ble.bean.RecognizerBean;
import com.fenrorex.sdk.ble.bean.TranslateBean;
import com.fenrorex.sdk.ble.impl.BleClientImpl;
import com.fenrorex.sdk.ble.inter.IBleConnectCallback;
import com.fenrorex.sdk.ble.inter.IBleRecord;
import com.fenrorex.sdk.ble.inter.IBleRecordCallback;
import com.fenrorex.sdk.ble.inter.IBleSearchCallback;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.zalrevio.ykxjlib.AppInitImpl;
import com.zalrevio.ykxjlib.R;
import com.zalrevio.ykxjlib.annotate.CheckBleInit;
import com.zalrevio.ykxjlib.bean.FileListBeanWrapper;
import com.zalrevio.ykxjlib.library.imageLoader.cache.disc.impl.ext.Util;
import com.zalrevio.ykxjlib.recorder.callback.StartRecordCallback;
import com.zalrevio.ykxjlib.util.SpUtil;
import com.zalrevio.ykxjlib.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.joor.Reflect;

import timber.log.Timber;

/**
 * 双厚蓝牙sdk
 */
public class ShBleManager implements IBleManager {

    /**
     * Used as the command string of RecordStatus RECORDING and UNKNOWN.
     */
    public static final String NONE = "none";
    public static final String DELETE_SUCCESS = "delete_success";
    private static final String TAG = "BleManager";

    //请求码与命令的对应关系
    private static Map<String, Flags> sCmdMap = new ArrayMap<>();

    static {
        // Only these three request codes are accepted by the string-based sendCmd; any other code
        // is logged as unknown and dropped. getCode reads this map in reverse.
        sCmdMap.put(BleCmd.ELECTRICITY.code, Flags.ELECTRICITY);
        sCmdMap.put(BleCmd.RECORD_STATUS.code, Flags.RECORD_STATUS);
        sCmdMap.put(BleCmd.SN_NUMBER.code, Flags.SN_NUMBER);
    }

    //设备连接状态
    private final List<IMyBleConnectCallback> mConnectCallbackList = new CopyOnWriteArrayList<>();
    //蓝牙搜索callback
    private final List<IMyBleSearchCallback> mSearchCallbackList = new CopyOnWriteArrayList<>();

    //已经搜索到的蓝牙设备
    private List<BleDevice> mFoundDeviceList = new ArrayList<>();

    //记录发送命令返回值
    private final ArrayMap<Flags, String> mCmdRetMap = new ArrayMap<>();
    /**
     * Set in init only after the SDK reports success. isBleInit requires it to be non-null, and
     * isTransfer and isDecode dereference it directly.
     */
    private IBleRecord mBleRecord;
    /**
     * Null until a connection and reset to null by connectDevice. The connection callbacks set
     * CONNECTED, RECORDING or DISCONNECTED, startRecord's callback sets RECORDING and finishRecord
     * sets CONNECTED.
     */
    private BleStatus mBleStatus;//录音状态
    /**
     * Replaced on each blocking sendCmd with a count equal to the number of flags, and written
     * under the mCmdRetMap lock. onCmdReceive counts it down once for the first reply to each
     * awaited flag.
     */
    private CountDownLatch mCmdLatch;//发送命令时,阻塞等待同步获取返回值
    /**
     * In seconds; used by the two short blocking sendCmd overloads.
     */
    private static final long DEFAULT_TIME_OUT = 3;
    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built instance.
     */
    private static volatile ShBleManager sInstance;

    /**
     * Main-looper handler for the delayed command sends, the automatic search stop and the status
     * update posted after connecting.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Token that marks the pending automatic stopSearch so a later startSearch can cancel just
     * that runnable.
     */
    private final Object mStopSearchToken = new Object();
    /**
     * Holds the file name reported when recording starts.
     */
    private String mRecordingFileName;
    /**
     * Non-null only while connected. isBleConnected treats null or empty as not connected. Written
     * by onConnectStatus and onConnectSuccess.
     */
    private String mConnectedBleMac;

    /**
     * Only one listener of each of these three kinds is kept, and a new call replaces the previous
     * one. The SDK callbacks read them from their own threads, hence volatile.
     */
    private volatile ITransferListener mTransferListener;
    private volatile IDecodeListener mIDecodeListener;
    private volatile IRequestFileListCallback mRequestFileListCallback;

    /**
     * Temporary collectors added by the asynchronous sendCmd variants. Each removes itself once
     * all its flags have replied. Copy-on-write allows that removal while onCmdReceive is
     * iterating.
     */
    private List<IOnCmdReceiveCallback> mOnCmdReceiveCallbackList = new CopyOnWriteArrayList<>();
    /**
     * Set by startRecord and called from onFilePath when the type is 1.
     */
    private volatile IStartRecordCallback mIStartRecordCallback;

    /**
     * Set true only on a successful init reply and cleared by destroy.
     */
    private volatile boolean mIsBleInit;

    private ShBleManager() {

    }

    /**
     * Double-checked locking: the unsynchronized read skips the lock once the instance exists.
     */
    protected static ShBleManager getInstance() {
        if (sInstance == null) {
            synchronized (ShBleManager.class) {
                if (sInstance == null) {
                    sInstance = new ShBleManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public String getConnectedMac() {
        return mConnectedBleMac;
    }

    @Override
    public boolean isBleInit() {
        // All four must hold: the flag set by init and cleared by destroy, plus the SDK search,
        // connect and record objects.
        return mIsBleInit && BleFactory.Companion.getBleSearch() != null &&
                BleFactory.Companion.getBleConnect() != null && mBleRecord != null;
    }

    @Override
    public BleStatus getRecordStatus() {
        return mBleStatus;
    }

    @Override
    public void init(BleManagerinitCallback listener) {
        Config config = new Config();
        config.setAccessKey("YOUR_ACCESS_KEY");
        config.setSecretKey("YOUR_SECRET_KEY");

        // The SDK replies asynchronously. A reply code of 0 takes the setup branch, and any other
        // code reports false to the listener.
        Fenrorex.INSTANCE.init(AppInitImpl.getApplication(), config, new Fenrorex.ICallback() {
            @Override
            public void onReply(int i) {
                Utils.sendLog("shble init:" + i);
                if (i == 0) {
                    // Sets the icon and text of the SDK client's running-service notification.
                    BleClientImpl.Companion.initClient(AppInitImpl.getApplication())
                            .setServiceLogo(R.mipmap.ic_launcher)
                            .setServiceTips("蓝牙服务正在运行中，请勿关闭");

                    LiveEventBus.config().enableLogger(false);
                    mIsBleInit = true;
                    Fenrorex.INSTANCE.enableLogger(true);
                    mBleRecord = BleFactory.Companion.getBleRecord(AppInitImpl.getApplication());

                    // The three callbacks are installed only here, so SDK events reach this
                    // manager only after a successful init.
                    mBleRecord.setRecordCallback(new BleRecordCallback());
                    BleFactory.Companion.getBleSearch().setBleSearchCallBack(new BleSearchCallback());
                    BleFactory.Companion.getBleConnect().setConnectCallback(new BleConnectCallback());
                    // The listener hears success before the optional time sync below is sent.
                    if (listener != null) {
                        listener.onResult(mIsBleInit);
                    }
                    // When the stored preference flag is true, a SYNC_TIME command with empty data
                    // is sent at once, without the 100 ms delay of performSendCmd.
                    if (SpUtil.INSTANCE.decodeBoolean("is_ble_first_init")) {
                        BleFactory.Companion.getBleConnect().sendCmd("", Flags.SYNC_TIME);
                    }
                } else {
                    if (listener != null) {
                        listener.onResult(false);
                    }
                }
            }
        });
    }

    @CheckBleInit
    @Override
    public void startSearch(IMyBleSearchCallback listener) {
        Timber.d("startSearch() called with: callback = [" + listener + "]" + Util.isInMainThread());

        // When not initialized it returns without notifying the listener.
        if (!isBleInit()) {
            return;
        }

        // The listener stays registered after the search ends until removeBleCallbacks removes it.
        // Adding the same listener twice makes it receive each event twice.
        if (listener != null) {
            mSearchCallbackList.add(listener);
        }
        // Passes a fixed keyword string to the SDK search.
        BleFactory.Companion.getBleSearch().startSearch("工牌");
        // Every call schedules a stop 2000 ms later and drops the pending stop of an earlier
        // call, so the latest search runs its full time.
        mHandler.removeCallbacksAndMessages(mStopSearchToken);
        mHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                stopSearch();
            }
        }, mStopSearchToken, SystemClock.uptimeMillis() + 2000);
    }

    @CheckBleInit
    @Override
    public void connectDevice(String mac, IMyBleConnectCallback listener, boolean isFormUser) {
        Timber.d("connectDevice() called with: mac = [" + mac + "], callback = [" + listener + "]" + Util.isInMainThread());

        if (!isBleInit()) {
            return;
        }

        // Clears the recording status, so isRecording stays false until the connection callbacks
        // set a new status.
        mBleStatus = null;
        if (listener != null) {
            mConnectCallbackList.add(listener);
        }
        // No callback is given to the SDK here. Results come through the BleConnectCallback
        // installed by init and go on to mConnectCallbackList.
        BleFactory.Companion.getBleConnect().connectDevice(mac, null);
    }

    @CheckBleInit
    @Override
    public void cancelConnect(String mac, IMyBleConnectCallback listener) {
        Timber.d("cancelConnect() called with: mac = [" + mac + "], callback = [" + listener + "]" + Util.isInMainThread());
        // Unlike connectDevice, the body has no isBleInit check. The listener is registered so it
        // hears the disconnect status.
        if (listener != null) {
            mConnectCallbackList.add(listener);
        }
        BleFactory.Companion.getBleConnect().disconnectDevice(mac);
    }

    /**
     * Sends each non-null flag with the same data, each delayed 100 ms on the main thread. If a
     * callback is given, one reply per flag is collected, and the callback fires once, when
     * replies for all sent flags have arrived, with a map from flag to raw reply.
     */
    @CheckBleInit
    public void sendCmd(final _ISendCmdCallback onCmdPausedListener, String cmdData, final Flags... flag) {
        Timber.d("sendCmd() called with: callback = [" + onCmdPausedListener + "], params = [" + cmdData + "], flags = [" + Arrays.toString(flag) + "]" + Util.isInMainThread());

        // Keyed by flag, so a second reply for the same flag overwrites the first without raising
        // the count.
        final ArrayMap<Flags, String> cmdRetListener = new ArrayMap<>();
        final List<Flags> flagsList = new ArrayList<>();
        for (Flags flags : flag) {
            if (flags == null) {
                continue;
            }
            flagsList.add(flags);
            performSendCmd(cmdData, flags);
        }

        // Without a callback the commands are still sent, but no replies are collected.
        if (onCmdPausedListener == null) {
            return;
        }

        IOnCmdReceiveCallback onStartRecordCallbackListener = new IOnCmdReceiveCallback() {
            @Override
            public void onCmdReceive(String resultData, Flags flags) {
                // Replies to flags this request did not send are ignored.
                if (!flagsList.contains(flags)) {
                    return;
                }

                cmdRetListener.put(flags, resultData);
                // Example: for ELECTRICITY and SN_NUMBER, the first reply makes the map size 1 of
                // 2; the second makes it 2, so the collector unregisters itself and calls back.
                if (cmdRetListener.keySet().size() == flagsList.size()) {
                    mOnCmdReceiveCallbackList.remove(this);
                    onCmdPausedListener.onCmdReceive(cmdRetListener);
                }
            }
        };
        mOnCmdReceiveCallbackList.add(onStartRecordCallbackListener);
    }

    /**
     * String-code variant: each request code is mapped through sCmdMap to a flag. Unknown codes
     * are skipped, and the Set merges repeated codes. Results are keyed by request code as a
     * CmdResult holding true and the raw reply.
     */
    @CheckBleInit
    private <T> void _sendCmd(final ISendCmdCallback<T> callback, String cmdData, final String... requestCode) {
        Timber.d("sendCmd() called with: callback = [" + callback + "], params = [" + cmdData + "], flags = [" + Arrays.toString(requestCode) + "]" + Util.isInMainThread());

        final ArrayMap cmdRetListener = new ArrayMap<>();
        final Set<Flags> flagsList = new HashSet<>();
        // Example: with ELECTRICITY.code and an unknown string, flagsList holds one flag, which is
        // sent, and the callback fires after its single reply. If no code is known, nothing is
        // sent and the callback is never called.
        for (String code : requestCode) {
            Flags flags = sCmdMap.get(code);
            if (flags != null) {
                flagsList.add(flags);
            } else {
                Timber.e("unknown requestCode " + code);
            }
        }

        for (Flags flags : flagsList) {
            performSendCmd(cmdData, flags);
        }

        if (callback == null) {
            return;
        }

        IOnCmdReceiveCallback onStartRecordCallbackListener = new IOnCmdReceiveCallback() {
            @Override
            public void onCmdReceive(String resultData, Flags flags) {
                if (!flagsList.contains(flags)) {
                    return;
                }

                // The flag is turned back into the request code so the caller sees the keys it
                // passed in.
                String requestCode = getCode(flags);
                cmdRetListener.put(requestCode, new CmdResult<>(true, resultData));

                if (cmdRetListener.keySet().size() == flagsList.size()) {
                    mOnCmdReceiveCallbackList.remove(this);
                    callback.onCmdReceive(cmdRetListener);
                }
            }
        };
        mOnCmdReceiveCallbackList.add(onStartRecordCallbackListener);
    }

    @Override
    public void sendCmd(final ISendCmdCallback<String> callback, String params, final String... flag) {
        _sendCmd(callback, params, flag);
    }


    /**
     * Linear search of sCmdMap for the code mapped to this flag. Returns null for flags without a
     * code, such as FINISH_RECORD.
     */
    private String getCode(Flags flags) {
        for (String key : sCmdMap.keySet()) {
            if (sCmdMap.get(key) == flags) {
                return key;
            }
        }
        return null;
    }

    /**
     * Sends run on the main thread 100 ms later. Flags posted in one loop share the same delay, so
     * they go out in posting order.
     */
    private void performSendCmd(final String cmdData, final Flags flags) {
        // 延迟0.1秒发送命令
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BleFactory.Companion.getBleConnect().sendCmd(cmdData, flags);
            }
        }, 100);
    }

    /**
     * Blocking shortcuts with empty data or the given data, both using the 3-second timeout.
     */
    private synchronized Pair<ArrayMap<Flags, String>, Boolean> sendCmd(Flags... flag) {
        return sendCmd("", DEFAULT_TIME_OUT, flag);
    }

    private synchronized Pair<ArrayMap<Flags, String>, Boolean> sendCmd(String cmdData, Flags... flag) {
        return sendCmd(cmdData, DEFAULT_TIME_OUT, flag);
    }

    /**
     * Blocking request: sends every flag at once, without delay, and waits up to timeout seconds
     * for one reply per flag. Returns a copy of the replies and whether all arrived. The method is
     * synchronized so only one blocking request uses the shared mCmdRetMap and mCmdLatch at a
     * time.
     */
    @CheckBleInit
    @WorkerThread
    private synchronized Pair<ArrayMap<Flags, String>, Boolean> sendCmd(String cmdData, long timeout, Flags... flag) {
        Timber.d("sendCmd() called with: flags = [" + Arrays.toString(flag) + "]");

        // Replies are delivered by onCmdReceive, which is annotated @MainThread, so waiting here
        // on the main thread would hold up the replies it needs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalThreadStateException("sendCmd not allow to be called in main thread");
        }

        // Clearing the map and creating the latch under the lock onCmdReceive uses keeps a late
        // reply to an earlier request from counting down the new latch.
        synchronized (mCmdRetMap) {
            mCmdRetMap.clear();
            mCmdLatch = new CountDownLatch(flag.length);
        }
        for (Flags flags : flag) {
            synchronized (mCmdRetMap) {
                // A key with a null value marks the flag as awaited. It is put before the send so
                // the reply finds it.
                mCmdRetMap.put(flags, null);
            }
            BleFactory.Companion.getBleConnect().sendCmd(cmdData, flags);
        }

        try {
            // Returns after all replies or at the timeout. An interrupt ends the wait early and is
            // only logged, so the result then holds whatever arrived.
            mCmdLatch.await(timeout, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (mCmdLatch.getCount() != 0) {
            Timber.e("getCmd result failed: flags = " + Arrays.toString(flag));
        }

        synchronized (mCmdRetMap) {
            // Returns a copy, so the next request's clear doesn't change the caller's result.
            // Example: if RECORD_STATUS gets no reply within 3 s, first maps RECORD_STATUS to null
            // and second is false.
            return new Pair<>(new ArrayMap<Flags, String>(mCmdRetMap), mCmdLatch.getCount() == 0);
        }
    }

    @CheckBleInit
    @Override
    public boolean isBleConnected() {
        return !TextUtils.isEmpty(mConnectedBleMac);
    }

    @CheckBleInit
    @Override
    public boolean isBleConnected(String mac) {
        // True only when connected and the stored MAC equals the given one.
        return isBleConnected() && TextUtils.equals(mac, mConnectedBleMac);
    }

    @CheckBleInit
    @Override
    public void addConnectListener(IMyBleConnectCallback listener) {
        // No duplicate check, so a listener added twice is notified twice.
        mConnectCallbackList.add(listener);
    }

    @Override
    public void removeConnectListener(IMyBleConnectCallback connectCallback) {
        mConnectCallbackList.remove(connectCallback);
    }

    @Override
    public BleSdkType getBleSdkType() {
        return BleSdkType.SHUANG_HOU;
    }

    /**
     * Returns true when the SDK search reports GPS as not open. If that check throws, the result
     * stays false.
     */
    @Override
    public boolean isSHAndSetGps() {
        boolean isGpsClosed = false;
        try {
            isGpsClosed = !BleFactory.Companion.getBleSearch().isOpenGps();
        } catch (Exception e) {
            e.printStackTrace();
            Utils.sendLog(e.toString());
        }

        // When GPS seems open or the check failed, it only logs diagnostics: an object read by
        // reflection from an SDK class, the location service, and whether that is a
        // LocationManager. Any failure there is swallowed and doesn't affect the return value.
        if (!isGpsClosed) {
            try {
                Class<?> aClass = Class.forName("fenrorex.fm" + "$a");
                Object instance = Reflect.on(aClass).call("a").get();
                Object mContext = Reflect.on(instance).get("g");
                Object locationService = AppInitImpl.getApplication().getSystemService(Context.LOCATION_SERVICE);
                Utils.sendLog("isSHAndSetGps == false,"
                        + "mContext = " + mContext + ","
                        + "locationService = " + locationService + ","
                        + "(locationService instanceof LocationManager) = " + (locationService instanceof LocationManager));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return isGpsClosed;
    }

    /**
     * 销毁时调用一次
     */
    @Override
    public void destroy() {
        // Only clears the init flag, which makes isBleInit false. SDK objects and listener lists
        // are left as they are.
        mIsBleInit = false;
    }

    @Override
    public void removeBleCallbacks(List<IMyBleSearchCallback> searchCallbackList, List<IMyBleConnectCallback> connectCallbackList) {
        // removeAll drops every occurrence of each given listener.
        mSearchCallbackList.removeAll(searchCallbackList);
        mConnectCallbackList.removeAll(connectCallbackList);
    }

    @Override
    @CheckBleInit
    public String getBleName(String bleMac) {
        // Looks only at the latest search result, so a MAC missing from it gives null.
        for (BleDevice bleDevice : mFoundDeviceList) {
            if (TextUtils.equals(bleDevice.getMac(), bleMac)) {
                return bleDevice.getName();
            }
        }
        return null;
    }


    @Override
    @CheckBleInit
    @WorkerThread
    public void startRecord(StartRecordCallback recordCallback) {
        if (!mIsBleInit) {
            return;
        }

        // Records with source language id 0.
        RecordBuilder test = RecordBuilder.Companion.build().setSrcLangId(0);
        // The start callback is installed before startRecord is called. onStart receives the
        // fileName argument of onFilePath with type 1.
        mIStartRecordCallback = new IStartRecordCallback() {
            @Override
            public void onStart(String fileFullPath) {
                mBleStatus = BleStatus.RECORDING;
                mRecordingFileName = fileFullPath;

                if (recordCallback != null) {
                    recordCallback.isRecording(fileFullPath);
                }
            }
        };
        // Recording status changes only when the SDK reports onFilePath with type 1, not when this
        // call returns.
        mBleRecord.startRecord(test);
    }

    public interface IStartRecordCallback {
        void onStart(String fileFullPath);
    }

    @CheckBleInit
    @Override
    public void finishRecord(finishRecordCallback listener) {
        // Sends FINISH_RECORD through the delayed asynchronous path. Once its reply arrives, the
        // status becomes CONNECTED and the listener is called with no arguments.
        sendCmd(new _ISendCmdCallback() {
            @Override
            public void onCmdReceive(ArrayMap<Flags, String> params) {
                mBleStatus = BleStatus.CONNECTED;
                String filePath = params.get(Flags.FINISH_RECORD);

                if (listener != null) {
                    listener.onFinishRecord();
                }
            }
        }, "", Flags.FINISH_RECORD);
    }

    @CheckBleInit
    @WorkerThread
    public void startTransfer(Context context, String fileName, ITransferListener iTransferListener) {
        Timber.d("startTransfer() called with: context = [" + context + "], fileName = [" + fileName + "]" + Util.isInMainThread());
        // Replaces any earlier transfer listener. Start and complete events arrive through
        // onCmdReceive, and the file path, progress and errors through BleRecordCallback.
        mTransferListener = iTransferListener;
        IBleRecord bleRecord = BleFactory.Companion.getBleRecord(context);
        // Starts the transfer on the record object fetched for the given context, with 0 as the
        // second argument.
        bleRecord.startTransfer(fileName, 0L);
    }

    public interface ITransferListener {
        void onFilePath(String fileName, String filePath);

        void onTransferProgress(double v);

        void onTransferComplete();

        void onTransferStart();

        void onTransferError(int errorCode);
    }


    @CheckBleInit
    @WorkerThread
    public void decodeFile(Context context, String filePath, IDecodeListener iDecodeListener) {
        Timber.d("decodeFile() called with: context = [" + context + "], filePath = [" + filePath + "]" + Util.isInMainThread());
        // Replaces any earlier decode listener. Progress, errors and completion arrive through
        // BleRecordCallback.
        mIDecodeListener = iDecodeListener;

        if (mBleRecord != null) {
            // The encode format is set on the record object created by init, when it exists,
            // before the decode starts on the object fetched for the context.
            mBleRecord.setEncodeFormat(1);
        }
        IBleRecord bleRecord = BleFactory.Companion.getBleRecord(context);
        bleRecord.startDecode(filePath);
    }

    public interface IDecodeListener {
        void onDecodeError();

        void onDecodeComplete(String fileName, String filePath);

        void onDecodeProgress(int progress);
    }


    @CheckBleInit
    public void requestFileList(IRequestFileListCallback callback) {
        Timber.d("requestFileList() called with: callback = [" + callback + "]" + Util.isInMainThread());
        // Replaces any earlier callback. The list arrives later through onFileList.
        mRequestFileListCallback = callback;

        BleFactory.Companion.getBleConnect().sendCmd("", Flags.FILE_LIST);
    }


    @CheckBleInit
    public void deleteFile(String fileName) {
        // The file name is the command data. Its reply is seen only by onCmdReceive listeners.
        BleFactory.Companion.getBleConnect().sendCmd(fileName, Flags.DELETE_FILE);
    }

    @Override
    @CheckBleInit
    public boolean isRecording() {
        // A null status (never connected, or reset by connectDevice) counts as not recording.
        if (mBleStatus != null) {
            return mBleStatus == BleStatus.RECORDING;
        }
        return false;
    }

    /**
     * Maps the RECORD_STATUS reply: the exact strings stop_record and not_record give PAUSED and
     * UN_RECORD, any other non-empty text gives RECORDING, and a null or empty reply (for example
     * after a timeout) gives UNKNOWN.
     */
    @CheckBleInit
    private RecordStatus getRecordStatus(Map<Flags, String> cmdRet) {
        String status = cmdRet.get(Flags.RECORD_STATUS);

        if (TextUtils.equals("stop_record", status)) {
            return RecordStatus.PAUSED;
        } else if (TextUtils.equals("not_record", status)) {
            return RecordStatus.UN_RECORD;
        } else if (!TextUtils.isEmpty(status)) {
            return RecordStatus.RECORDING;
        } else {
            return RecordStatus.UNKNOWN;
        }
    }

    @CheckBleInit
    public void resume() {
    }

    @CheckBleInit
    @Override
    public void pause() {
        // Uses the blocking sendCmd, so it must run off the main thread or it throws
        // IllegalThreadStateException. The reply and success flag are not used.
        sendCmd(Flags.STOP_RECORD);
    }

    public void stopSearch() {
        Timber.d("stopSearch() called" + Util.isInMainThread());
        // Has no init check, so it needs the SDK search object to exist.
        BleFactory.Companion.getBleSearch().stopSearch();
    }

    public boolean isTransfer() {
        // Both need a successful init; before it mBleRecord is null.
        return mBleRecord.isTransfer();
    }

    public boolean isDecode() {
        return mBleRecord.isDecoding();
    }

    public enum RecordStatus {
        UN_RECORD("not_record"),
        RECORDING(NONE),
        PAUSED("stop_record"),
        UNKNOWN(NONE);

        final String mCmdStr;
        RecordStatus(String str) {
            mCmdStr = str;
        }
    }

    //搜索蓝牙设备回调
    private class BleSearchCallback implements IBleSearchCallback {
        @MainThread
        @Override
        public void onSearchStart() {
            Timber.d("onSearchStart() called" + Util.isInMainThread());

            for (IMyBleSearchCallback searchCallback : mSearchCallbackList) {
                searchCallback.onSearchStart();
            }
        }

        @MainThread
        @Override
        public void onFoundDevices(List<DeviceBean> list) {
            // Names are joined only for the log line.
            StringBuffer ss = new StringBuffer();
            for (DeviceBean deviceBean : list) {
                ss.append(deviceBean.getName());
                ss.append(",");
            }
            Timber.d("onFoundDevices() called with: list = [" + ss + "]" + (Looper.getMainLooper() == Looper.myLooper()));
            // The whole list is replaced by this result, so getBleName sees only the latest batch.
            if (mFoundDeviceList != null) {
                mFoundDeviceList.clear();
            } else {
                mFoundDeviceList = new ArrayList<>();
            }

            for (int i = 0; i < list.size(); i++) {
                DeviceBean deviceBean = list.get(i);
                mFoundDeviceList.add(new BleDevice(deviceBean.getName(), deviceBean.getMac()));
            }

            for (IMyBleSearchCallback searchCallback : mSearchCallbackList) {
                // Listeners receive the shared list itself, which the next result clears and
                // refills.
                searchCallback.onFoundDevices(mFoundDeviceList);
            }
        }

        @MainThread
        @Override
        public void onSearchCancel() {
            Timber.d("onSearchCancel() called" + Util.isInMainThread());

            for (IMyBleSearchCallback searchCallback : mSearchCallbackList) {
                searchCallback.onSearchCancel();
            }
        }

        @MainThread
        @Override
        public void onSearchStop() {
            Timber.d("onSearchStop() called" + Util.isInMainThread());

            for (IMyBleSearchCallback searchCallback : mSearchCallbackList) {
                searchCallback.onSearchStop();
            }
        }
    }

    // 接收连接状态回调  接收文件列表回调  接收命令返回值回调
    public class BleConnectCallback implements IBleConnectCallback {
        @MainThread
        @Override
        public void onConnectStatus(String bleAddress, boolean isConnected) {
            Timber.d("onConnectStatus() called with: s = [" + bleAddress + "], b = [" + isConnected + "]" + (Looper.myLooper() == Looper.getMainLooper()));
            // A disconnect clears the MAC. That makes isBleConnected false and ends the status
            // polling loop below.
            mConnectedBleMac = isConnected ? bleAddress : null;

            if (isConnected) {

                // 获取录音状态
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Pair<ArrayMap<Flags, String>, Boolean> cmdRet;
                        do {
                            cmdRet = sendCmd(Flags.RECORD_STATUS);
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } while (!cmdRet.second && isBleConnected());

                        // If the loop ended by disconnect, cmdRet.first maps RECORD_STATUS to
                        // null, which gives UNKNOWN.
                        final RecordStatus recordStatus = getRecordStatus(cmdRet.first);
                        // Only RECORDING becomes BleStatus.RECORDING. PAUSED, UN_RECORD and
                        // UNKNOWN all count as CONNECTED. The status is set on the main thread and
                        // only while still connected, so a later DISCONNECTED status is kept.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isBleConnected()) {
                                    mBleStatus = recordStatus == RecordStatus.RECORDING ? BleStatus.RECORDING : BleStatus.CONNECTED;
                                }
                            }
                        });
                    }
                }, "getRecordStatus").start();

            } else {
                mBleStatus = BleStatus.DISCONNECTED;
            }

            // Listeners are told at once, before the polling thread sets the recording status, so
            // mBleStatus can still be null at that point.
            for (IMyBleConnectCallback connectCallback : mConnectCallbackList) {
                connectCallback.onConnectStatus(bleAddress, isConnected);
            }
        }

        @Override
        public void onConnectFail() {
            Timber.d("onConnectFail() called" + Util.isInMainThread());
            // Failure and timeout both report a null address and false through onConnectStatus,
            // and leave mConnectedBleMac unchanged.
            mBleStatus = BleStatus.DISCONNECTED;
            for (IMyBleConnectCallback connectCallback : mConnectCallbackList) {
                connectCallback.onConnectStatus(null, false);
            }
        }

        @Override
        public void onConnectTimeout() {
            Timber.d("onConnectTimeout() called" + Util.isInMainThread());
            mBleStatus = BleStatus.DISCONNECTED;
            for (IMyBleConnectCallback connectCallback : mConnectCallbackList) {
                connectCallback.onConnectStatus(null, false);
            }
        }

        @MainThread
        @Override
        public void onConnectSuccess(String bleAddress) {
            Timber.d("onConnectSuccess() called with: s = [" + bleAddress + "]" + (Looper.myLooper() == Looper.getMainLooper()));
            // Listeners run before mConnectedBleMac is set, so isBleConnected called from a
            // listener can still return false here.
            for (IMyBleConnectCallback connectCallback : mConnectCallbackList) {
                connectCallback.onConnectStatus(bleAddress, true);
            }

            mConnectedBleMac = bleAddress;
        }

        @MainThread
        @Override
        public void onCmdReceive(String resultData, Flags flag) {
            Timber.d("onCmdReceive() called with: s = [" + resultData + "], flags = [" + flag + "]" + Util.isInMainThread());

            // 记录返回值
            synchronized (mCmdRetMap) {
                // Only flags awaited by the current blocking sendCmd are recorded, and only their
                // first reply counts down the latch. Repeated replies are ignored, so the latch
                // counts each flag once.
                if (mCmdRetMap.indexOfKey(flag) >= 0) {
                    if (mCmdRetMap.get(flag) == null) {
                        mCmdRetMap.put(flag, resultData);
                        mCmdLatch.countDown();
                    }
                }
            }

            // Every reply also goes to the asynchronous collectors, whether or not a blocking
            // request took it.
            for (IOnCmdReceiveCallback receiveCallback : mOnCmdReceiveCallbackList) {
                receiveCallback.onCmdReceive(resultData, flag);
            }

            if (mTransferListener != null) {
                if (flag == Flags.START_TRANSFER_FILE) {
                    mTransferListener.onTransferStart();
                } else if (flag == Flags.START_TRANSFER_FILE_COMPLETE) {
                    mTransferListener.onTransferComplete();
                }
            }
        }


        @Override
        @MainThread
        public void onServiceConnectStatus(boolean b) {
            Timber.d("onServiceConnectStatus() called with: b = [" + b + "]" + Util.isInMainThread());
        }


        @Override
        @MainThread
        public void onFileList(List<FileListBean> list) {
            Timber.d("onFileList() called with: list = [" + parse(list) + "]" + Util.isInMainThread());
            mBleStatus = BleStatus.DISCONNECTED;

            if (mRequestFileListCallback != null) {

                mRequestFileListCallback.onGetFileList(list);
            }
        }

        /**
         * Wraps each bean only for the log line.
         */
        private List parse(List<FileListBean> list) {
            List<FileListBeanWrapper> wrappers = new ArrayList<>();
            for (FileListBean fileListBean : list) {
                wrappers.add(new FileListBeanWrapper(fileListBean));
            }
            return wrappers;
        }
    }

    public interface IRequestFileListCallback {
        void onGetFileList(List<FileListBean> fileList);
    }

    // 接收录音数据回调 接收传输、解码进度回调
    public class BleRecordCallback implements IBleRecordCallback {
        /**
         * Set true by onFilePath with type 2 and cleared after the first progress log, so each
         * transfer logs progress once.
         */
        boolean isShowLog = false;

        @MainThread
        @Override
        public void onTransferProgress(double v) {
            // 每次开始传输文件后只打印一次进度日志
            if (isShowLog) {
                Timber.d("onTransferProgress() called with: v = [" + v + "]" + Util.isInMainThread());
                isShowLog = false;
            }

            if (mTransferListener != null) {
                mTransferListener.onTransferProgress(v);
            }
        }

        @Override
        public void onDecodeProgress(int v) {
            if (mIDecodeListener != null) {
                mIDecodeListener.onDecodeProgress(v);
            }
        }


        @Override
        public void onError(int i) {
            Timber.e("onError() called with: i = [" + i + "]" + Util.isInMainThread());
            // Only codes 0 and -1 are reported as decode errors, and only when a decode listener
            // is set. Other codes are just logged.
            if (i == 0 || i == -1) {
                if (mIDecodeListener != null) {
                    Timber.e("onError: DecodeError！！！");
                    mIDecodeListener.onDecodeError();
                }
            }
        }

        @Override
        public void onTransferError(int i) {
            if (mTransferListener != null) {
                mTransferListener.onTransferError(i);
            }
        }

        @Override
        public void onTransferDataReceive(int i) {

        }

        @Override
        public void onAudioDataReceive(int i) {

        }

        @Override
        @WorkerThread
        public void onInterim(String interim) {
            //接收转写的回调
        }

        @Override
        public void onAudioData(byte[] audioData) {
            //接收录音数据
        }

        @Override
        public void onTranslate(TranslateBean translate) {
            //接收翻译的回调
        }

        @Override
        public void onResult(RecognizerBean result) {
            //接收转写的回调 、录音结束的回调
        }

        @Override
        public void onFilePath(String fileName, String filePath, int type) {
            // File.length gives 0 when the file doesn't exist, so the log line still prints.
            Timber.d("onFilePath() called with: s = [" + fileName + "], s1 = [" + filePath + "], i = [" + type + "]" + ",fileLength = " + new File(filePath).length() + Util.isInMainThread());
            // type: 1 开始录音, 2 传输文件, 3 解码完成
            if (mIStartRecordCallback != null) {
                // Each type goes only to its own listener. When that listener is null, the event
                // is dropped.
                if (type == 1) {
                    mIStartRecordCallback.onStart(fileName);
                }
            }

            if (mTransferListener != null) {
                if (type == 2) {
                    // Re-arms the one-time progress log for this transfer.
                    isShowLog = true;
                    mTransferListener.onFilePath(fileName, filePath);
                }
            }

            if (mIDecodeListener != null) {
                if (type == 3) {
                    mIDecodeListener.onDecodeComplete(fileName, filePath);
                }
            }
        }

        @Override
        public void onCmdSendError(@NotNull Flags flags) {
        }
    }


    public interface IOnCmdReceiveCallback {
        void onCmdReceive(String resultData, Flags flag);
    }

    /**
     * Receives a map from each sent flag to its raw reply string.
     */
    public interface _ISendCmdCallback {
        void onCmdReceive(ArrayMap<Flags, String> ret);
    }


    @Override
    public String getVersion() {
        // Returns a fixed version string.
        return "20210609";
    }
}
