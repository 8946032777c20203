/*
 * Queues recordings for upload on a single background worker thread and can stop that worker.
 * Callers get the lazily built singleton. They then either add one record or reload from the
 * database every stored record whose organisation code matches the saved start parameters. Each
 * record becomes a task object put on the worker's queue. stop() queues a stop marker and drops
 * the worker reference, so the next added task starts a fresh worker. A shared listener that does
 * nothing is used when the caller passes none.
 */
package com.zalrevio.ykxjlib.recorder;

import android.content.Context;

import com.zalrevio.ykxjlib.AppInitImpl;
import com.zalrevio.ykxjlib.bean.StartParams;
import com.zalrevio.ykxjlib.db.DBStore;
import com.zalrevio.ykxjlib.db.entity.RecordInfo;
import com.zalrevio.ykxjlib.util.PrefsMgr;

import java.util.List;

import timber.log.Timber;

public class UploadManager {

    /**
     * Volatile so that a thread reading the instance outside the lock in getInstance sees a fully
     * constructed object.
     */
    private static volatile UploadManager uploadManager;
    /**
     * Current worker: null before the first task and after stop(), and read and replaced only
     * inside the synchronized methods.
     */
    private UploadThread uploadThread;
    /**
     * Read from preferences when the singleton is built; storeToTasks reads it again if it was
     * null then.
     */
    private StartParams startParams;

    private UploadManager() {
        startParams = PrefsMgr.getStartParams(AppInitImpl.getApplication());
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second
     * check stops two racing callers from each building one.
     */
    public static UploadManager getInstance() {
        if (uploadManager == null) {
            synchronized (UploadManager.class) {
                if (uploadManager == null) {
                    uploadManager = new UploadManager();
                }
            }
        }
        return uploadManager;
    }

    public synchronized void addTask(Context context, RecordInfo recordInfo) {
        addTask(context, recordInfo, null);
    }

    /**
     * Starts the worker if none is running, including after stop(). The listener may be null:
     * the task then gets one that ignores the results.
     */
    public synchronized void addTask(Context context, RecordInfo recordInfo, IUploadListener listener) {
        if (uploadThread == null) {
            uploadThread = new UploadThread(context);
            uploadThread.start();
        }
        UploadTask task = new UploadTask();
        task.setAction(UploadTask.ACTION_TASK);
        task.setRecordInfo(recordInfo);
        task.setUploadListener(listener != null ? listener : NO_LISTENER);
        uploadThread.addTask(task);
    }

    /**
     * Records that are already queued are queued again here; the phone upload path checks the row
     * count first and returns for rows already deleted.
     */
    public synchronized void storeToTasks(Context context) {
        if (startParams == null) {
            startParams = PrefsMgr.getStartParams(AppInitImpl.getApplication());
        }
        List<RecordInfo> infos = DBStore.recordInfoDao(context).getAll();
        Timber.d("storeToTasks: size = %s", infos.size());
        for (RecordInfo recordInfo : infos) {
            // Only records with the current organisation code are queued; the others stay in the
            // database untouched.
            if (recordInfo.getRecordParams().getOrgCode().equals(startParams.getOrgCode())) {
                addTask(context, recordInfo);
            }
        }
    }

    /**
     * The stop marker goes behind any pending tasks in the FIFO queue, so the old worker still
     * handles those tasks before run() returns.
     */
    public synchronized void stop() {
        if (uploadThread != null) {
            UploadTask task = new UploadTask();
            task.setAction(UploadTask.ACTION_STOP);
            uploadThread.addTask(task);
            uploadThread = null;
        }
    }

    /**
     * Queue message: ACTION_TASK carries a record and a listener, while ACTION_STOP carries
     * neither and ends the worker loop.
     */
    static class UploadTask {
        final static int ACTION_TASK = 1;
        final static int ACTION_STOP = 2;
        private int action;
        private RecordInfo recordInfo;

        int getAction() {
            return action;
        }

        void setAction(int action) {
            this.action = action;
        }

        RecordInfo getRecordInfo() {
            return recordInfo;
        }

        void setRecordInfo(RecordInfo recordInfo) {
            this.recordInfo = recordInfo;
        }

        private IUploadListener listener;

        public void setUploadListener(IUploadListener listener) {
            this.listener = listener;
        }

        public IUploadListener getListener() {
            return listener;
        }
    }


    /**
     * Its methods do nothing, so upload code can call the listener without checking for null.
     */
    private static final IUploadListener NO_LISTENER = new IUploadListener() {
        public void onFailure(Exception e) {
        }

        public void onProgress(long currentSize, long totalSize) {
        }

        public void onSuccess() {
        }
    };

    public interface IUploadListener {
        void onFailure(Exception e);
        void onProgress(long currentSize, long totalSize);
        void onSuccess();
    }
}
