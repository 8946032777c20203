/*
 * Worker thread that takes upload tasks in order from an unbounded blocking queue and sends each
 * recording to Alibaba OSS object storage. Phone recordings carry their bytes in the database row
 * and are appended to the object synchronously, retrying every five seconds until the append
 * succeeds or the row is gone. On success the sign id's uploaded count is raised and the row is
 * deleted. BLE recordings are files that are put asynchronously, with progress and results passed
 * to the task's listener. Both paths wait in five-second steps until an OSS configuration is
 * available, and a stop task ends the loop.
 */
package com.zalrevio.ykxjlib.recorder;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.AppendObjectRequest;
import com.alibaba.sdk.android.oss.model.HeadObjectRequest;
import com.alibaba.sdk.android.oss.model.HeadObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.zalrevio.ykxjlib.bean.OSSConfig;
import com.zalrevio.ykxjlib.bean.RecordParams;
import com.zalrevio.ykxjlib.db.DBStore;
import com.zalrevio.ykxjlib.db.dao.RecordInfoDao;
import com.zalrevio.ykxjlib.db.dao.RecordUploadInfoDao;
import com.zalrevio.ykxjlib.db.entity.RecordInfo;
import com.zalrevio.ykxjlib.recorder.callback.IRecorder;
import com.zalrevio.ykxjlib.util.OSSHelper;
import com.zalrevio.ykxjlib.util.Utils;

import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import timber.log.Timber;

public class UploadThread extends Thread {

    /**
     * Held weakly, so the thread does not keep the context alive; get() returns null once the
     * context is collected.
     */
    private final WeakReference<Context> context;
    /**
     * Unbounded, so put never waits for capacity, while take blocks the worker until a task
     * arrives.
     */
    private final BlockingQueue<UploadManager.UploadTask> tasks = new LinkedBlockingQueue<>();
    private final RecordInfoDao recordInfoDao;
    private final RecordUploadInfoDao recordUploadInfoDao;

    UploadThread(Context context) {
        this.context = new WeakReference<>(context);
        recordInfoDao = DBStore.recordInfoDao(context);
        recordUploadInfoDao = DBStore.recordUploadInfoDao(context);
    }

    @Override
    public void run() {
        // An interrupt while waiting is only printed and the loop goes on taking; a task whose
        // record type is neither BLE nor PHONE is dropped.
        while (true) {
            try {
                UploadManager.UploadTask task = tasks.take();
                switch (task.getAction()) {
                    case UploadManager.UploadTask.ACTION_TASK:
                        // Only the BLE path uses the listener; a listener given with a phone
                        // record receives no callbacks.
                        if (task.getRecordInfo().getRecordType() == IRecorder.RecodeType.BLE) {
                            bleUpload(task.getRecordInfo(), task.getListener());
                        } else if (task.getRecordInfo().getRecordType() == IRecorder.RecodeType.PHONE) {
                            phoneUpload(task.getRecordInfo());
                        }
                        break;
                    case UploadManager.UploadTask.ACTION_STOP:
                        return;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void phoneUpload(RecordInfo recordInfo) {
        while (true) {
            try {
                // A count of zero means the row is already deleted, for example because
                // storeToTasks queued the record a second time after it was uploaded, so nothing
                // is sent.
                int count = recordInfoDao.getCountWithId(recordInfo.getId());
                if (count == 0) {
                    Timber.d("录音文件已上传: id = %s", recordInfo.getId());
                    return;
                }
                // Stays 0 when the head request fails, so the append then starts at position 0.
                long uploadedLength = 0;
                OSSConfig ossConfig = OSSHelper.getOSSConfigInstance(context.get());
                if (ossConfig == null) {
                    Timber.e("phoneUpload() called with: ossConfig = null,wait 5000ms");
                    Thread.sleep(5 * 1000);
                    continue;
                }
                OSSClient oss = OSSHelper.getOSSClient(context.get(), ossConfig);
                RecordParams recordParams = recordInfo.getRecordParams();
                String signId = recordParams.getSignId();
                String objectKey = Utils.createObjectKey(recordParams);

                try {
                    // Reads the object's current length so the append continues at its end; a
                    // failure here is only logged.
                    HeadObjectResult headObjectResult = oss.headObject(new HeadObjectRequest(ossConfig.getBucket(), objectKey));
                    if (headObjectResult != null)
                        uploadedLength = headObjectResult.getMetadata().getContentLength();
                } catch (Exception e) {
                    Timber.d("id =" + recordInfo.getId() + "  e" + e);
                }

                Timber.d("phoneUpload() called with: uploadedLength = [" + uploadedLength + "]," + recordInfo.getData().length + "  ,ossConfig:" + ossConfig.toString());
                // Example: an object already 4096 bytes long plus 1024 bytes of data gives an
                // append at position 4096 and an object of 5120 bytes.
                AppendObjectRequest appendObjectRequest = new AppendObjectRequest(ossConfig.getBucket(), objectKey, recordInfo.getData());
                if (uploadedLength > 0) {
                    appendObjectRequest.setPosition(uploadedLength);
                }
                // Synchronous; if it throws, the outer catch sleeps and the whole loop repeats,
                // including the length read.
                oss.appendObject(appendObjectRequest);

                // Runs only after the append returned; deleting the row is what makes later
                // retries and re-queues of this record return early.
                recordUploadInfoDao.addUploadedCount(signId);
                recordInfoDao.deleteWithId(recordInfo.getId());
                Timber.d("上传成功: id = %s", recordInfo.getId());
                return;
            } catch (Exception e) {
                Timber.e("上传失败: id = %s", recordInfo.getId());
                try {
                    Thread.sleep(5 * 1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    return;
                }
            }
        }
    }

    /**
     * Returns as soon as the asynchronous put is started, so the worker moves on to the next task
     * while this file is still uploading.
     */
    private void bleUpload(RecordInfo recordInfo,UploadManager.IUploadListener listener){
        try {
            OSSConfig ossConfig;
            // Waits in five-second steps while no configuration is available; an interrupt here
            // reaches the Throwable catch below.
            while ((ossConfig = OSSHelper.getOSSConfigInstance(context.get())) == null) {
                Timber.e("phoneUpload() called with: ossConfig = null,wait 5000ms");
                Thread.sleep(5 * 1000);
            }
            OSSClient oss = OSSHelper.getOSSClient(context.get(), ossConfig);
            String objectKey = Utils.createObjectKey(recordInfo.getRecordParams());
            PutObjectRequest request = new PutObjectRequest(ossConfig.getBucket(), objectKey,recordInfo.getFilePath());
            // The listener is never null here, because UploadManager puts NO_LISTENER in its
            // place.
            request.setProgressCallback((request1, currentSize, totalSize) -> listener.onProgress(currentSize,totalSize));
            // The result arrives later through this callback, after bleUpload has already
            // returned.
            oss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                    Timber.d("onSuccess() called with: request = [" + putObjectRequest + "], result = [" + putObjectResult + "]");
                    Timber.d("PutObject UploadSuccess");
                    Timber.d("ETag%s", putObjectResult.getETag());
                    Timber.d("RequestId%s", putObjectResult.getRequestId());
                    listener.onSuccess();
                }

                @Override
                public void onFailure(PutObjectRequest putObjectRequest, ClientException e, ServiceException e1) {
                    // 请求异常。
                    Timber.d("onFailure() called with: request = [" + putObjectRequest + "], clientExcepion = [" + e + "], serviceException = [" + e1 + "]");
                    // The two checks are independent, so the listener gets one onFailure call for
                    // each non-null exception.
                    if (e != null) {
                        // 本地异常，如网络异常等。
                        e.printStackTrace();
                        listener.onFailure(e);
                    }
                    if (e1 != null) {
                        // 服务异常。
                        Timber.e(e1.getErrorCode());
                        Timber.e(e1.getRequestId());
                        Timber.e(e1.getHostId());
                        Timber.e(e1.getRawMessage());
                        listener.onFailure(e1);
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The put does not wait on the unbounded queue; if interrupted, the task is dropped and only
     * logged.
     */
    synchronized void addTask(UploadManager.UploadTask task) {
        try {
            tasks.put(task);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Timber.e("上传任务添加失败");
        }
    }

}
