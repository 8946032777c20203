/*
 * Implements the recording presenter. startRecord checks storage, microphone and phone-state
 * permissions, gets an upload URL from OSSHelper, returns it as JSON to the bridge handler, then
 * starts recording through XJController and tells the view. stopRecord stops recording, calls
 * UploadManager.storeToTasks, and starts a once-per-second poll of the database upload record that
 * reports progress to the view until the uploaded count reaches the total. The RecordParams and
 * view callback saved by startRecord are the ones the poll uses, so progress is only reported
 * after a startRecord call got past its checks. onDestrory cancels the poll.
 */
package com.zalrevio.ykxjlib.interf.impl;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.zalrevio.ykxjlib.bean.RecordParams;
import com.zalrevio.ykxjlib.db.DBStore;
import com.zalrevio.ykxjlib.db.entity.RecordUploadInfo;
import com.zalrevio.ykxjlib.interf.IAudioPersenter;
import com.zalrevio.ykxjlib.library.dsbridge.CompletionHandler;
import com.zalrevio.ykxjlib.recorder.RecordManager;
import com.zalrevio.ykxjlib.recorder.UploadManager;
import com.zalrevio.ykxjlib.service.XJController;
import com.zalrevio.ykxjlib.util.OSSHelper;
import com.zalrevio.ykxjlib.util.Utils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class AudioPersenterImpl implements IAudioPersenter {

    private Context context;
    private String url;
    private AudioViewCallBack audioViewCallBack;
    private RecordParams recordParams;
    /**
     * Handle of the running progress poll; it is replaced on each stopRecord and disposed when
     * uploads finish or in onDestrory.
     */
    private Disposable uploadTimerDisposable;

    public AudioPersenterImpl(Context context) {
        this.context = context;
    }

    @Override
    public String getXJmainUrl() {
        return Utils.buildRecordUrl(context);
    }

    @Override
    public void startRecord(final RecordParams recordParams, final CompletionHandler recordHandler, AudioViewCallBack audioViewCallBack) {
        // Each failed check logs and returns, so the handler is never completed and the caller
        // gets no reply.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            Timber.e("WRITE_EXTERNAL_STORAGE permission is denied");
            return;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {
            Timber.e("RECORD_AUDIO permission is denied");
            return;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
            Timber.e("READ_PHONE_STATE permission is denied");
            return;
        }
        // Null params or handler also stop here, before any field is overwritten.
        if (recordParams == null || recordHandler == null) {
            Timber.e("recordParams or recordHandler is null");
            return;
        }

        // Fields are set before the asynchronous OSS lookup so uploadProgress can read them later;
        // this callback is the one the poll reports to.
        this.audioViewCallBack = audioViewCallBack;

        this.recordParams = recordParams;

        OSSHelper.getOSSConfig(context, recordParams, new OSSHelper.OnGetOSSConfigCallback() {
            @Override
            public void uploadUrl(String url) {
                // An empty or null URL ends the flow: the handler gets no reply and no recording
                // starts.
                if (TextUtils.isEmpty(url)) {
                    Timber.e("OSSConfig is null");
                    return;
                }

                // The reply is a JSON object with the single key uploadUrl; recording starts only
                // after the reply is sent, and the view is told last.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("uploadUrl", url);
                    recordHandler.complete(jsonObject.toString());
                    XJController.startRecording(context, recordParams);
                    // Reads the field rather than the parameter, so if a later startRecord call
                    // replaced the callback, the newer one is notified.
                    AudioPersenterImpl.this.audioViewCallBack.starRecordAudioSuccess(recordParams);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void stopRecord(RecordParams recordParams) {
        // This parameter is only logged; the poll keys on the params saved by startRecord.
        Timber.d("stopRecord: %s", recordParams.toString());
        XJController.stopRecording(context);
        UploadManager.getInstance().storeToTasks(context);

        // Progress is only tracked once recording has stopped and the upload step has been called.
        uploadProgress();
    }

    /**
     * 监听上传进度
     */
    private void uploadProgress() {
        // Without saved params there is no signId to poll for.
        if (recordParams == null) {
            Timber.e("recordParams is null");
            return;
        }

        // Cancelling any earlier poll keeps a single timer running when stopRecord is called more
        // than once.
        if (uploadTimerDisposable != null) {
            uploadTimerDisposable.dispose();
        }

        // Emits at once and then every second on RxJava's computation scheduler, so the database
        // read and the view callback run off the main thread.
        uploadTimerDisposable = Observable.interval(0, 1, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                if (recordParams == null) return;
                // Looks up the upload record by the saved signId; ticks report nothing until that
                // record exists.
                RecordUploadInfo recordUploadInfo = DBStore.recordUploadInfoDao(context).getInfoWithSignId(recordParams.getSignId());
                if (recordUploadInfo == null) return;
                String signId = recordUploadInfo.getSignId();
                int uploadCount = recordUploadInfo.getUploadedCount();
                int totalCount = recordUploadInfo.getTotalCount();
                float rate;
                // A zero total reports 0 rather than dividing by zero.
                if (totalCount == 0) {
                    rate = 0;
                } else if (uploadCount == totalCount) {
                    rate = 1;
                    if (uploadTimerDisposable != null) {
                        uploadTimerDisposable.dispose();
                    }
                } else {
                    // Float ratio; for example, 3 of 8 parts gives 0.375.
                    rate = uploadCount * 1.0f / totalCount;
                }

                audioViewCallBack.upLoadProgress(signId, rate);
            }
        });
    }

    @Override
    public boolean isRecording() {
        // Reads recording state from the RecordManager singleton, not from this presenter's
        // fields.
        return RecordManager.getInstance().isRecording();
    }

    @Override
    public void onDestrory() {
        // Only the poll is cancelled; recording state and the saved params are left as they are.
        if (uploadTimerDisposable != null) {
            uploadTimerDisposable.dispose();
        }
    }


}
