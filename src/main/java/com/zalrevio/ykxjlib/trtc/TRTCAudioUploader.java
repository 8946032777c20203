package com.zalrevio.ykxjlib.trtc;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.zalrevio.ykxjlib.bean.MessageInfo;
import com.zalrevio.ykxjlib.bean.OSSConfig;
import com.zalrevio.ykxjlib.db.DBStore;
import com.zalrevio.ykxjlib.db.dao.TRTCAudioRecordInfoDao;
import com.zalrevio.ykxjlib.db.entity.TRTCAudioRecordInfo;
import com.zalrevio.ykxjlib.library.net.HttpHelper;
import com.zalrevio.ykxjlib.library.net.model.BaseResponse;
import com.zalrevio.ykxjlib.util.OSSHelper;
import com.zalrevio.ykxjlib.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.text.MessageFormat;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import timber.log.Timber;

/**
 * Uploads the recordings of finished RTC sessions, one at a time on its own thread: the session's
 * audio file goes to OSS (the STS config from the backend), then the record (addAudioRecord), the
 * VR tracks (addAudioRecordTrack) and the call's end (ovEndedCommit) are reported, and the row and
 * files are deleted. A later session of the same notice has files of its own and replaces the
 * notice's row, so each session is queued by its merge file and writes or deletes the row only
 * while it is still its own. A failed upload is tried again 5 s later; rows left by an earlier run
 * are queued again by resumeTasks.
 */
public class TRTCAudioUploader {
    private static final long RETRY_MS = 5000;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static volatile TRTCAudioUploader sInstance;

    private final Application mApplication;
    private final TRTCAudioRecordInfoDao mDao;
    private final BlockingQueue<TRTCAudioRecordInfo> mQueue = new LinkedBlockingQueue<>();
    private final Set<String> mQueued = ConcurrentHashMap.newKeySet();

    private TRTCAudioUploader(Application application) {
        mApplication = application;
        mDao = DBStore.trtcAudioRecordInfoDao(application);
        Thread worker = new Thread(this::run, "TRTCAudioUploader");
        worker.setDaemon(true);
        worker.start();
    }

    public static synchronized void start(Application application) {
        if (sInstance == null) {
            sInstance = new TRTCAudioUploader(application);
        }
    }

    public static void putAudioRecordInfo(TRTCAudioRecordInfo info) {
        TRTCAudioUploader uploader = sInstance;
        if (uploader != null && info != null && uploader.mQueued.add(info.getMergePath())) {
            uploader.mQueue.offer(info);
        }
    }

    /** Queues every session recorded and not yet uploaded. */
    public static void resumeTasks(Context context) {
        start((Application) context.getApplicationContext());
        new Thread(() -> {
            for (TRTCAudioRecordInfo info : sInstance.mDao.getAll()) {
                putAudioRecordInfo(info);
            }
        }, "TRTCAudioUploader-resume").start();
    }

    private void run() {
        while (true) {
            TRTCAudioRecordInfo info;
            try {
                info = mQueue.take();
            } catch (InterruptedException e) {
                return;
            }
            boolean done = false;
            try {
                done = upload(info);
            } catch (Exception e) {
                Timber.e(e, "TRTCAudioUploader: upload of %s failed", info.getNoticeId());
            }
            if (done) {
                mQueued.remove(info.getMergePath());
            } else {
                try {
                    Thread.sleep(RETRY_MS);
                } catch (InterruptedException e) {
                    return;
                }
                mQueue.offer(info);
            }
        }
    }

    /** True when the session is uploaded and reported, or has nothing left to upload. */
    boolean upload(TRTCAudioRecordInfo info) throws Exception {
        MessageInfo messageInfo = info.getMessageInfo();
        if (messageInfo == null) {
            mDao.delete(info.getNoticeId());
            return true;
        }
        File audio = firstExisting(info.getMergePath(), info.getSellerPath());
        if (audio != null && TextUtils.isEmpty(info.getAudio_url())) {
            OSSConfig ossConfig = OSSHelper.getOSSConfigInstance(mApplication);
            if (ossConfig == null || ossConfig.isInvalid()) {
                return false;
            }
            String key = Utils.createObjectKey(messageInfo, audio);
            OSSClient oss = OSSHelper.getOSSClient(mApplication, ossConfig);
            oss.putObject(new PutObjectRequest(ossConfig.getBucket(), key, audio.getAbsolutePath()));
            info.setOssConfig(ossConfig);
            info.setAudio_url(MessageFormat.format("http://{0}.{1}/{2}", ossConfig.getBucket(), ossConfig.getEndpoint(), key));
            if (isStored(info)) mDao.update(info);
        }
        if (!TextUtils.isEmpty(info.getAudio_url())) {
            JSONObject record = new JSONObject()
                    .put("notice_id", messageInfo.getNoticeId())
                    .put("org_code", messageInfo.getOrgCode())
                    .put("project_id", messageInfo.getProjectId())
                    .put("seller_id", messageInfo.getSellerId())
                    .put("audio_url", info.getAudio_url());
            if (!post(HttpHelper.get().postAudioInfo(RequestBody.create(JSON, record.toString())))) {
                return false;
            }
        }
        if (!TextUtils.isEmpty(info.getVrTracks())) {
            JSONObject tracks = new JSONObject()
                    .put("notice_id", messageInfo.getNoticeId())
                    .put("tracks", parseTracks(info.getVrTracks()));
            if (!post(HttpHelper.get().postVRTrack(RequestBody.create(JSON, tracks.toString())))) {
                return false;
            }
        }
        Utils.reportDuration(mApplication, info, messageInfo);
        if (isStored(info)) mDao.delete(info.getNoticeId());
        for (String path : new String[]{info.getSellerPath(), info.getBuyerPath(), info.getMergePath()}) {
            if (path != null) new File(path).delete();
        }
        return true;
    }

    /** True while the notice's row is this session's, not a later session's. */
    private boolean isStored(TRTCAudioRecordInfo info) {
        TRTCAudioRecordInfo row = mDao.findInfoWithId(info.getNoticeId());
        return row != null && TextUtils.equals(row.getMergePath(), info.getMergePath());
    }

    @SuppressLint("CheckResult")
    private static boolean post(io.reactivex.Observable<BaseResponse> call) {
        BaseResponse response = call.blockingFirst();
        return response != null && response.isSuccess();
    }

    private static Object parseTracks(String tracks) {
        try {
            return new JSONArray(tracks);
        } catch (JSONException e) {
            return tracks;
        }
    }

    private static File firstExisting(String... paths) {
        for (String path : paths) {
            if (path != null && new File(path).exists()) return new File(path);
        }
        return null;
    }
}
