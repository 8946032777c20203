/*
 * Drives recording and upload inside YKService. Static methods send start and stop intents to the
 * service, whose instance hands the record parameters to RecordManager with itself as the
 * callback. Each stored recording is queued for upload and counted toward its sign id's total. On
 * network reconnect (API 21 and later only) every stored record is queued again, so leftover
 * uploads are retried. A phone-state receiver pauses a phone recorder on ringing and resumes it on
 * idle, and destroy() undoes everything the constructor set up.
 */
package com.zalrevio.ykxjlib.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.zalrevio.ykxjlib.bean.RecordParams;
import com.zalrevio.ykxjlib.db.DBStore;
import com.zalrevio.ykxjlib.db.entity.RecordInfo;
import com.zalrevio.ykxjlib.recorder.RecordManager;
import com.zalrevio.ykxjlib.recorder.UploadManager;
import com.zalrevio.ykxjlib.recorder.callback.IRecorder;
import com.zalrevio.ykxjlib.recorder.callback.RecordCallback;
import com.zalrevio.ykxjlib.util.NetworkManager;

import timber.log.Timber;

public class XJController implements NetworkManager.OnNetworkConnectListener, RecordCallback {

    private Context context;
    private RecordManager recordManager;
    private UploadManager uploadManager;
    private CallReceiver callReceiver;

    public static void startRecording(Context context, RecordParams recordParams) {
        Intent intent = new Intent(context, YKService.class);
        intent.setAction("action_start");
        intent.putExtra("extra_record_params", recordParams);
        context.startService(intent);
    }

    public static void stopRecording(Context context) {
        Intent intent = new Intent(context, YKService.class);
        intent.setAction("action_stop");
        context.startService(intent);
    }

    XJController(Context context) {
        this.context = context;
        recordManager = RecordManager.getInstance();
        uploadManager = UploadManager.getInstance();
        // Registered only on API 21 and later; destroy removes it under the same condition, so
        // adding and removing stay paired.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            NetworkManager.getInstance(context).addOnNetworkConnectListener(this);
        }
        callReceiver = new CallReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PHONE_STATE");
        // Unregistered in destroy; Android throws if the same receiver is unregistered twice, so
        // destroy must run only once for this instance.
        context.registerReceiver(callReceiver, intentFilter);
    }

    /**
     * Recording is stopped before the upload worker, so stopping it can still store a final
     * recording and queue it.
     */
    void destroy() {
        if (recordManager != null) {
            recordManager.stopRecording(null);
        }
        if (uploadManager != null) {
            uploadManager.stop();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            NetworkManager.getInstance(context).removeOnNetworkConnectListener(this);
        }
        if (callReceiver != null) {
            context.unregisterReceiver(callReceiver);
        }
    }

    @Override
    public void onNetworkConnect(boolean connect) {
        if (uploadManager != null && connect) {
            uploadManager.storeToTasks(context);
        }
    }

    @Override
    public void onStoreFinish(RecordInfo recordInfo) {
        Timber.d("onStoreFinish recordInfo: %s", recordInfo.toString());
        if (uploadManager != null) {
            uploadManager.addTask(context, recordInfo);
        }
        String signId = recordInfo.getRecordParams().getSignId();
        DBStore.recordUploadInfoDao(context).addTotalCount(signId);
    }

    @Override
    public void onFinish() {
        Timber.d("录音&转换完成");
    }

    void startRecording(Intent intent) {
        RecordParams recordParams = intent.getParcelableExtra("extra_record_params");
        Timber.d("startRecording: recordParams = %s", recordParams.toString());
        // Passes this controller as the RecordCallback, so stored recordings come back through
        // onStoreFinish.
        recordManager.startRecording(context, recordParams, this);
    }

    void stopRecording() {
        Timber.d("stopRecording");
        recordManager.stopRecording(null);
    }

    private class CallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Reads the current call state rather than intent extras. The off-hook state is not
            // handled: on ringing the recorder pauses, answering leaves it paused, and it resumes
            // only at idle.
            int state = manager.getCallState();
            Timber.d("state: %s", state);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // Only a phone recorder reacts to call state; a BLE recording keeps running
                    // through calls.
                    if (recordManager.getRecordType() == IRecorder.RecodeType.PHONE) {
                        recordManager.resume();
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    if (recordManager.getRecordType() == IRecorder.RecodeType.PHONE) {
                        recordManager.pause();
                    }
                    break;
            }
        }
    }

    public RecordManager getRecordManager() {
        return recordManager;
    }

}
