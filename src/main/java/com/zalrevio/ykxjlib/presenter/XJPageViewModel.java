/*
 * Backs the recording page. It starts and stops recordings, reports how far the archiving of a
 * recording has got, loads the home phone list and writes those numbers into the device contacts.
 * startRecord answers the page through a CompletionHandler. For a Bluetooth start it sets the
 * static isResponse flag to false and queues a 30-second timeout message on handler; either the
 * recorder's file callback or that timeout sets the flag back to true. stopRecord saves the
 * finished reception record, and once the device reports the record finished it queues an archive
 * task. Archiving then reports through showProgress, which turns stage progress into one overall
 * figure posted on mArchiveProgress.
 */
package com.zalrevio.ykxjlib.presenter;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.util.Pair;

import com.zalrevio.ykxjlib.AppInitImpl;
import com.zalrevio.ykxjlib.R;
import com.zalrevio.ykxjlib.bean.RecordParams;
import com.zalrevio.ykxjlib.bean.StartParams;
import com.zalrevio.ykxjlib.db.DBStore;
import com.zalrevio.ykxjlib.db.dao.ReceptionInfoDao;
import com.zalrevio.ykxjlib.db.entity.BleRecordInfoOnTime;
import com.zalrevio.ykxjlib.db.entity.ReceptionInfo;
import com.zalrevio.ykxjlib.db.entity.RecordArchiveBean;
import com.zalrevio.ykxjlib.library.dsbridge.CompletionHandler;
import com.zalrevio.ykxjlib.library.net.BaseObserver;
import com.zalrevio.ykxjlib.library.net.HttpHelper;
import com.zalrevio.ykxjlib.library.net.model.VrCallNumRequest;
import com.zalrevio.ykxjlib.library.net.model.VrCallNumResult;
import com.zalrevio.ykxjlib.manager.BleCmd;
import com.zalrevio.ykxjlib.manager.BleManager;
import com.zalrevio.ykxjlib.manager.IBleManager;
import com.zalrevio.ykxjlib.manager.SbcBleManager;
import com.zalrevio.ykxjlib.recorder.BleArchiveManager;
import com.zalrevio.ykxjlib.recorder.RecordManager;
import com.zalrevio.ykxjlib.service.XJController;
import com.zalrevio.ykxjlib.util.GlobalThreadPools;
import com.zalrevio.ykxjlib.util.NetworkManager;
import com.zalrevio.ykxjlib.util.PrefsMgr;
import com.zalrevio.ykxjlib.util.SpUtil;
import com.zalrevio.ykxjlib.util.ToastUtils;
import com.zalrevio.ykxjlib.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

import timber.log.Timber;

public class XJPageViewModel extends AndroidViewModel implements NetworkManager.OnNetworkConnectListener {

    /**
     * Holds signId with the overall archive progress from getArchivingProgress, a value from 0 to
     * 1 when the stage progress is 0 to 100.
     */
    private final MutableLiveData<Pair<String, Float>> mArchiveProgress = new MutableLiveData<>();
    private final MutableLiveData<Pair<String, String>> fileNameLiveData = new MutableLiveData<>();
    /**
     * startRecord posts "s" as it begins handling a command and "e" on each path that ends it,
     * including the timeout handler, so the UI can tell when a start command is in flight.
     */
    private final MutableLiveData<String> isCmdHandle = new MutableLiveData<>();
    /**
     * Only stopRecord posts here, and it only ever posts false. Nothing in this class posts true.
     */
    private final MutableLiveData<Boolean> netIsVaild = new MutableLiveData<>();
    public MutableLiveData<List<VrCallNumResult.VrCallNumBean>> mVrCallNumbsData = new MutableLiveData<>();

    /**蓝牙设备开始录音超时未响应时，提示并回调空的上传地址*/
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        // msg.obj must be the CompletionHandler placed there by startRecord. Setting isResponse
        // back to true lets the next startRecord be handled after a device that never answered.
        @Override
        public void handleMessage(Message msg) {
            ToastUtils.show(AppInitImpl.getApplication(),
                    AppInitImpl.getApplication().getString(R.string.ykxj_ble_devices_not_response));
            ((CompletionHandler) msg.obj).complete("{\"uploadUrl\":\"\"}");
            isCmdHandle.postValue("e");
            isResponse = true;
        }
    };

    private final Application mApplication;

/**录音档案归档阶段*/
    public enum ArchiveStatus {
        UNTRANSFORMED,
        TRANSFERRED,
        DECODED,
        UPLOADED,
        WAVTOPM3
    }

    private final StartParams mStartParams;
    /**
     * Starts false and changes only through onNetworkConnect. Below Lollipop the listener is never
     * registered, so the value stays false there and every stopRecord posts a no-network signal.
     */
    private boolean netStatus;

    /**实时监听网络状态*/
    @Override
    public void onNetworkConnect(boolean connect) {
        Timber.d("onNetworkConnect() called with: connect = [" + connect + "]");
        netStatus = connect;
    }


    public XJPageViewModel(@NonNull Application application) {
        super(application);
        mApplication = application;
        BleArchiveManager.get().setXJPageViewModel(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            NetworkManager.getInstance(mApplication).addOnNetworkConnectListener(this);
        }
        // Read once here. getContactList uses this snapshot, while startRecord and stopRecord read
        // the preferences again on each call.
        mStartParams = PrefsMgr.getStartParams(mApplication);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            NetworkManager.getInstance(mApplication).removeOnNetworkConnectListener(this);
        }
        // A pending what-0 message means a startRecord timeout has not fired yet. isResponse is
        // static and shared by every instance, and the message is removed on the next line, so
        // without this reset every later startRecord would return early.
        if (handler.hasMessages(0)) {
            isResponse = true;
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**获取首页电话列表*/
    public void getContactList() {
        VrCallNumRequest request = new VrCallNumRequest(mStartParams.getOrgCode(), mStartParams.getSellId());
        HttpHelper.get().getVrCallMsgPhoneNum(request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<VrCallNumResult>() {
            @Override
            public void onSuccess(VrCallNumResult vrCallNumResult) {
                    // A null result or an empty list leaves the LiveData unchanged, so observers
                    // keep whatever list they had before.
                    if (vrCallNumResult == null) return;
                    List<VrCallNumResult.VrCallNumBean> list = vrCallNumResult.list;
                    if (list == null || list.isEmpty()) {
                        return;
                    }
                    mVrCallNumbsData.setValue(list);
            }
            @Override
            public void onFailure(Throwable e) {
                Timber.e(e, "onFailure");
            }
        });
    }

    /**停止录音*/
    public void stopRecord(String signId) {
        // The network check only raises a signal. The stop work below runs whether or not there is
        // a connection.
        if (!netStatus) {
            netIsVaild.postValue(false);
        }
        // The database and Bluetooth calls run on a separate named thread, off the caller's
        // thread.
        new Thread(() -> {
            ReceptionInfoDao receptionInfoDao = DBStore.receptionInfoDao(AppInitImpl.getApplication());
            ReceptionInfo receptionInfo = receptionInfoDao.getReceptionInfo(signId);
            // An unknown signId ends here quietly: no record is saved and finishRecord is not
            // called.
            if (receptionInfo == null) {
                return;
            }
            /**录音结束时，不用再保存定时蓝牙数据，在最新的状态保存前重置为null*/
            receptionInfo.bleRecordInfoOnTime = null;
            RecordArchiveBean recordArchiveBean = new RecordArchiveBean();
            recordArchiveBean.signId = signId;
            recordArchiveBean.fileName = receptionInfo.fileName;
            recordArchiveBean.mac = receptionInfo.bleMac;
            recordArchiveBean.archiveStatus = ArchiveStatus.UNTRANSFORMED.name();
            IBleManager.BleStatus bleStatus = null;
            // Asks for the status up to six times (i from 0 to 5) with no wait between tries, and
            // stops at the first non-null answer. If every try returns null, DISCONNECTED is
            // stored.
            for (int i = 0; i <= 5; i++) {
                bleStatus = BleManager.get().getRecordStatus();
                if (bleStatus != null) {
                    break;
                }
            }
            receptionInfo.bleStatus = bleStatus == null ? IBleManager.BleStatus.DISCONNECTED.name() : bleStatus.name();
            receptionInfo.recordArchiveBean = recordArchiveBean;
            receptionInfo.isCompleted = true;
            // The record is saved as completed, with an UNTRANSFORMED archive bean, before the
            // device is told to finish.
            receptionInfoDao.insert(receptionInfo);
            Timber.d("run: receptionInfo = %s", receptionInfo);
            Timber.d("run: all = %s", receptionInfoDao.getAll());
            Utils.sendLog(signId, "stopRecord_type:" + receptionInfo.receive_type);
            // When the device reports the record finished, a new thread reads the status again and
            // saves it. It then resumes archiving before it adds this bean as a task.
            BleManager.get().finishRecord(() -> {
                Timber.d("onFinishRecord() called");
                new Thread(() -> {
                    IBleManager.BleStatus finishStatus = BleManager.get().getRecordStatus();
                    receptionInfo.bleStatus = finishStatus == null ? IBleManager.BleStatus.DISCONNECTED.name() : finishStatus.name();
                    receptionInfoDao.insert(receptionInfo);
                    BleArchiveManager.get().resumeArchive();
                    BleArchiveManager.get().addArchiveTask(recordArchiveBean);
                }).start();});
        }, "XJPagePresenter#stopRecord").start();
    }

    /**
     * arr is owned by the caller and kept across calls for one recording. It needs at least ten
     * slots, one per ten-point band of currentDeal (0 to 100), and marks which bands were already
     * reported.
     */
    public void showProgress(ArchiveStatus archiveStatus, double currentDeal, String signId, float[] arr) {

        /**录音档案所对应的波形状态,已上传文件的录音档案波形直接显示 100%*/
        boolean showProgress = isShowProgress((float) currentDeal, arr, archiveStatus);

        /**当前阶段进度>0.5,且需要上报给App进度*/
        if (showProgress && currentDeal > 0.5) {
            float progress = (float) (currentDeal / 100);
            progress = getArchivingProgress(archiveStatus, progress);
            Pair<String, Float> pair = new Pair<>(signId, progress);
            mArchiveProgress.postValue(pair);
        }
    }

    public void deleteRecordTask(String signId) {
        DBStore.receptionInfoDao(AppInitImpl.getApplication()).deleteWithSignId(signId);
    }

    static float[] sThresholdArr = new float[] {0f, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100};
    /**降低App波形进度更新频率*/
    private boolean isShowProgress(float currentDeal, float[] arr, ArchiveStatus archiveStatus) {
        boolean flag = false;
        // UPLOADED is always shown and leaves arr untouched.
        if (archiveStatus == ArchiveStatus.UPLOADED) {
            flag = true;
        } else {
            for (int i = 1; i < sThresholdArr.length; i++) {
                // Bands share their edges, so a value on an edge first tries the lower band.
                // Example: 40 fills arr[3] (band 30 to 40). If arr[3] is already set, the loop
                // goes on and fills arr[4] (band 40 to 50). A band whose slot is already non-zero
                // is skipped, and if every matching band is filled the result is false.
                if (currentDeal >= sThresholdArr[i -1] && currentDeal <= sThresholdArr[i]) {
                    //对应位置没有元素，表示还没更新过
                    if (arr[i - 1] == 0) {
                        arr[i - 1] = currentDeal;
                        flag = true;
                        break;
                    }
                }
            }
        }
        return flag;
    }

    /**将波形进度进行加权分配*/
    private float getArchivingProgress(ArchiveStatus archiveStatus, float currentDeal) {
        float progress = 0f;
        switch (archiveStatus) {
            case UNTRANSFORMED:
                progress = currentDeal / 4;
                break;
            case TRANSFERRED:
                progress = (currentDeal + 1) / 4;
                break;
            case DECODED:
                progress = (currentDeal + 2) / 4;
                break;
            case WAVTOPM3:
                progress = (currentDeal + 3) / 4;
                break;
            case UPLOADED:
                progress = 1;
                break;
        }
        return progress;
    }

    /**
     * Static, so it is shared by every instance of this class. It is false only while a Bluetooth
     * start waits for the recorder's file callback or for the 30-second timeout.
     */
    private static volatile boolean isResponse = true;
    /**处理开始录音指令，生成录音档案文件，保存录音信息*/
    public void startRecord(RecordParams recordParams, CompletionHandler<String> completionHandler,String uploadUrl) {
        try {
            /**上一次开始录音指令尚未响应时不再处理*/
            if (!isResponse) {
                // The caller's completionHandler is left uncompleted in this case.
                return;
            }
            isCmdHandle.postValue("s");
            JSONObject obj = new JSONObject();
            ReceptionInfoDao receptionInfoDao = DBStore.receptionInfoDao(AppInitImpl.getApplication());
            obj.put("uploadUrl", uploadUrl);
            ReceptionInfo receptionInfo = receptionInfoDao.getReceptionInfo(recordParams.getSignId());
            // A saved record for this signId takes the restart path. It reinitialises the recorder
            // and answers with the stored receive_type and a fresh oss_key, with no Bluetooth call
            // and no timeout.
            if (receptionInfo != null) {

                /**处理重复开启录音的情况*/
                obj.put("receiveType", receptionInfo.receive_type);
                obj.put("oss_key", Utils.createObjectKey(recordParams));
                RecordManager.getInstance().initRecorder();
                completionHandler.complete(obj.toString());
                receptionInfo.recordParams = recordParams;
                receptionInfoDao.insert(receptionInfo);
                isCmdHandle.postValue("e");
                Utils.sendLog(recordParams.getSignId(), "RestartRecord:" + obj.toString().replace("\"",""));
                return;
            }
            // Without a Bluetooth connection the reply carries receiveType 0, and recording is
            // started through XJController after the answer has been sent.
            if (!BleManager.get().isBleConnected()) {
                obj.put("receiveType", 0);
                completionHandler.complete(obj.toString());
                XJController.startRecording(mApplication, recordParams);
                isCmdHandle.postValue("e");
                Utils.sendLog(recordParams.getSignId(), obj.toString().replace("\"",""));
                return;
            }
            // While archiving is not allowed, the method returns after the toast. It does not
            // complete the handler and does not set isResponse to false.
            if (!BleArchiveManager.get().isAllowArchive()) {
                ToastUtils.showLong(AppInitImpl.getApplication(),
                        AppInitImpl.getApplication().getString(R.string.ykxj_ble_archiving));
                isCmdHandle.postValue("e");
                return;
            }
            String sellId = PrefsMgr.getStartParams(AppInitImpl.getApplication()).getSellId();
            // Stores this signId under the current sellId as the key.
            SpUtil.INSTANCE.encode(sellId, recordParams.getSignId());
            /**30秒内蓝牙设备未响应则由handler提示并回调*/
            isResponse = false;
            Message message = handler.obtainMessage();
            message.obj = completionHandler;
            // obtainMessage leaves what at 0, which is what onCleared checks for; 30 * 1000 is a
            // 30000 ms delay.
            handler.sendMessageDelayed(message, 30 * 1000);
            /**蓝牙设备开启录音*/
            StartParams startParams = PrefsMgr.getStartParams(mApplication);
            ReceptionInfo receptionInfo2 = new ReceptionInfo();
            BleRecordInfoOnTime bleRecordInfoOnTime = new BleRecordInfoOnTime();
            receptionInfo2.bleMac = BleManager.get().getConnectedMac();
            receptionInfo2.recordParams = recordParams;
            receptionInfo2.signId = recordParams.getSignId();
            receptionInfo2.userid = startParams.getSellId();
            IBleManager.BleStatus startStatus = BleManager.get().getRecordStatus();
            receptionInfo2.bleStatus = startStatus == null ? IBleManager.BleStatus.DISCONNECTED.name() : startStatus.name();
            receptionInfo2.isCompleted = false;
            receptionInfo2.receive_type = BleManager.get().getBleSdkType().receiveType;
            bleRecordInfoOnTime.setDiveceName(BleManager.get().getBleName(receptionInfo2.bleMac));
            bleRecordInfoOnTime.setMacAdress(BleManager.get().getConnectedMac());
            receptionInfo2.startTime = System.currentTimeMillis();
            receptionInfo2.bleRecordInfoOnTime = bleRecordInfoOnTime;
            // The lambda gets the new file name. SHI_BI_CHI devices answer later, from
            // getSbcBleDetail's command results; other devices answer at once. Either way the
            // timeout message is then removed, isResponse is reset and the new record is saved.
            RecordManager.getInstance().startRecording(mApplication,
                    recordParams, fileName -> {
                        receptionInfo2.fileName = fileName;
                        try {
                            /**不同类型蓝牙设备生成的录音档案，开始录音时传参不同*/
                            if (BleManager.get().getBleSdkType() == IBleManager.BleSdkType.SHI_BI_CHI) {
                                obj.put("receiveType", BleManager.get().getBleSdkType().receiveType);
                                getSbcBleDetail(fileName, completionHandler, obj, recordParams, receptionInfo2.bleMac);
                            } else {
                                obj.put("receiveType", BleManager.get().getBleSdkType().receiveType);
                                completionHandler.complete(obj.toString());
                                isCmdHandle.postValue("e");
                                Utils.sendLog(recordParams.getSignId(), obj.toString().replace("\"",""));
                            }

                            // Passing null removes every pending message and callback on this
                            // handler, which here is the timeout.
                            handler.removeCallbacksAndMessages(null);
                            isResponse = true;
                            Timber.d("isRecording() called with: receptionInfo = [" + receptionInfo2.toString() + "]");
                            receptionInfoDao.insert(receptionInfo2);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getSbcBleDetail(String filePath, CompletionHandler<String> completionHandler, JSONObject obj,
                                 RecordParams recordParams, String macAddress) {
        // When the active manager is not an SbcBleManager, the method returns without answering
        // the handler.
        IBleManager imlp = BleManager.get().getManagerImpl();
        if (imlp instanceof SbcBleManager) {
            SbcBleManager bleManager = (SbcBleManager) imlp;
            JSONObject bleDataObj = new JSONObject();
            // A failure while filling bleDataObj is printed. The object is still used later with
            // whatever fields were added.
            try {
                obj.put("receiveType", BleManager.get().getBleSdkType().receiveType);
                bleDataObj.put("oss_key", Utils.createObjectKey(recordParams));
                bleDataObj.put("file_name",filePath);
                bleDataObj.put("sdk_version",BleManager.get().getVersion());
                bleDataObj.put("mac_address",macAddress);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Five query codes are sent together. The result map passed to the lambda is keyed by
            // these same codes.
            String[] codes = new String[] {BleCmd.DEVICE_ID.code,
                    BleCmd.DEVICE_TYPE.code,  BleCmd.FIRMWARE_VERSION.code,
                    BleCmd.PROTOCOL_VERSION.code, BleCmd.GET_RECORD_MODE.code};
            bleManager.sendCmd((resultMap) -> {
                try {
                    // A missing result makes requireNonNull throw. The throw is caught below and
                    // completionHandler is then completed without the device data.
                    bleDataObj.put("device_type", Objects.requireNonNull(resultMap.get(BleCmd.DEVICE_TYPE.code)).result);
                    bleDataObj.put("device_id", Objects.requireNonNull(resultMap.get(BleCmd.DEVICE_ID.code)).result);
                    bleDataObj.put("firmware_version", Objects.requireNonNull(resultMap.get(BleCmd.FIRMWARE_VERSION.code)).result);
                    bleDataObj.put("protocol_version", Objects.requireNonNull(resultMap.get(BleCmd.PROTOCOL_VERSION.code)).result);
                    bleDataObj.put("record_mode", Objects.requireNonNull(resultMap.get(BleCmd.GET_RECORD_MODE.code)).result);
                    obj.put("bluetooth_recv_data", bleDataObj);
                    Timber.d("getSbcBleDetail: %s", obj.toString());
                    Utils.sendLog(recordParams.getSignId(), obj.toString().replace("\"",""));
                    completionHandler.complete(obj.toString());
                    isCmdHandle.postValue("e");
                } catch (Throwable e) {
                    e.printStackTrace();
                    // Removing the key makes sure the fallback reply carries no device data, and
                    // the page is still answered.
                    obj.remove("bluetooth_recv_data");
                    completionHandler.complete(obj.toString());
                    isCmdHandle.postValue("e");
                }
            }, "",codes);
        }
    }

    /**监听档案归档进度*/
    public MutableLiveData<Pair<String, Float>> getArchiveProgress() {
        return mArchiveProgress;
    }

    /**监听录音文件生成通知*/
    public MutableLiveData<Pair<String, String>> getFileName() {
        return fileNameLiveData;
    }

    /**监听UI层是否要拦截控制命令*/
    public MutableLiveData<String> getIsCmdHandle() {
        return isCmdHandle;
    }

    /**监听无网络*/
    public MutableLiveData<Boolean> getNetIsVaild() {
        return netIsVaild;
    }

    /**
     * 发送栈销毁之前的档案信息
     */
    public void fileDestrory(String signId, String filePath) {
        // postValue lets this be called from any thread.
        fileNameLiveData.postValue(new Pair<>(signId, filePath));
    }

    /**
     * 获取电话本授权，则直接录入电话本
     */
    public void operateContacts(List<VrCallNumResult.VrCallNumBean> list) {
        // Runs on a pool thread. The list is iterated there, so the caller must not change it
        // while the task runs.
        GlobalThreadPools.get().execute(() -> {
            Thread.currentThread().setName("operate-contacts");
            for (VrCallNumResult.VrCallNumBean vrCallNumBean : list) {
                insertOrReplaceContact(getApplication(), vrCallNumBean.phone_name, vrCallNumBean.phone_num);
            }
        });
    }

    private void insertOrReplaceContact(Context context, String contactName, String phoneNum) {
        // A result of 0 means no contact matched the number, or the query failed.
        final long rawContactId = getContactId(context, phoneNum);
        Timber.d("insertOrReplaceContact: rawContactId = %s", rawContactId);
        ContentValues values = new ContentValues();
        long _id;
        // A new contact takes three inserts: an empty raw contact, whose id is parsed from the
        // returned URI, then a name data row and a mobile number data row. The same ContentValues
        // object is cleared between the last two inserts.
        if (rawContactId == 0) {  //没有此联系人 直接添加
            Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
            //加入到电话本raw_contact表中的uid
            Uri addContactsUri = context.getContentResolver().insert(uri, values);
            _id = ContentUris.parseId(addContactsUri);
            //加入到data表中的raw_contact对应的的uid
            Uri date = Uri.parse("content://com.android.contacts/data");
            values.put("raw_contact_id", _id);
            values.put(ContactsContract.Contacts.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, contactName);
            context.getContentResolver().insert(date, values);
            // 同样的方法加入电话号码
            values.clear();
            values.clear();
            values.put("raw_contact_id", _id);
            values.put(ContactsContract.Contacts.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNum);
            values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                    ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            context.getContentResolver().insert(date, values);
        } else {   //有此联系人 修改此联系人
            // For an existing contact only the given name is rewritten; its number rows are left
            // as they are.
            updateContacts(rawContactId, contactName, phoneNum);
        }
    }

    /**
     * 根据电话号码获取联系人的raw_contact_id
     */
    private long getContactId(Context context, String phoneNum) {
        Cursor cursor = null;
        try {
            Uri dataUri = ContactsContract.Data.CONTENT_URI;
            // The selection is an exact string match on the number column, so the same number
            // written in a different format is not found and leads to a new contact.
            cursor = context.getContentResolver().query(dataUri,
                    new String[]{ContactsContract.Data.DISPLAY_NAME, ContactsContract.Data.RAW_CONTACT_ID},
                    ContactsContract.CommonDataKinds.Phone.NUMBER + "=?",
                    new String[]{phoneNum}, null);
            if (cursor != null && cursor.moveToFirst()) {
                Timber.i("name=" + cursor.getString(0) + "," + cursor.getLong(1) +
                        " , phoneNum = " + phoneNum);
                // With several matching rows, only the first row's raw contact id is used.
                return cursor.getLong(1);
            } else {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
    }

    //根据RAW_CONTACT_ID匹配联系人信息，再改变联系人
    private void updateContacts(long contactId, String name, String phoneNum) {
        // Only StructuredName rows of that raw contact are updated, through the application's
        // content resolver.
        ContentValues values = new ContentValues();
        // 按照raw_contact_id的字段来更新联系人的姓名
        values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, name);
        AppInitImpl.getApplication().getContentResolver().update(
                ContactsContract.Data.CONTENT_URI, values,
                ContactsContract.Data.RAW_CONTACT_ID + "=? and "
                        + ContactsContract.Data.MIMETYPE + "=?",
                new String[]{String.valueOf(contactId),
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE});
    }
}
