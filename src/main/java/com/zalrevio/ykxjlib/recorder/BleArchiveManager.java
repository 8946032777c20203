/*
 * Archives recordings from a BLE recorder through a fixed pipeline. A polling thread reads the
 * database every 60 seconds and queues each reception's archive bean that is not yet UPLOADED. A
 * single archive thread takes one bean at a time and picks its stage from archiveStatus: transfer
 * from the device, decode, WAV to MP3 conversion with FFmpeg, then upload through UploadManager.
 * Each stage saves the bean's new status on its ReceptionInfo row, so a later pass resumes at the
 * last stage reached. Stages chain through asynchronous callbacks, and the archive thread waits on
 * mLatch until one of them counts it down. initShBleManager must run before checkFileToArchive,
 * because the archiving methods return early while mShBleManager is null.
 */
package com.zalrevio.ykxjlib.recorder;

import android.text.TextUtils;

import com.fenrorex.sdk.ble.bean.FileListBean;
import com.zalrevio.ykxjlib.AppInitImpl;
import com.zalrevio.ykxjlib.bean.FileListBeanWrapper;
import com.zalrevio.ykxjlib.bean.OSSConfig;
import com.zalrevio.ykxjlib.bean.StartParams;
import com.zalrevio.ykxjlib.db.DBStore;
import com.zalrevio.ykxjlib.db.dao.ReceptionInfoDao;
import com.zalrevio.ykxjlib.db.entity.ReceptionInfo;
import com.zalrevio.ykxjlib.db.entity.RecordArchiveBean;
import com.zalrevio.ykxjlib.db.entity.RecordInfo;
import com.zalrevio.ykxjlib.manager.BleManager;
import com.zalrevio.ykxjlib.manager.IBleManager;
import com.zalrevio.ykxjlib.manager.ShBleManager;
import com.zalrevio.ykxjlib.presenter.XJPageViewModel;
import com.zalrevio.ykxjlib.presenter.XJPageViewModel.ArchiveStatus;
import com.zalrevio.ykxjlib.recorder.callback.IRecorder;
import com.zalrevio.ykxjlib.util.OSSHelper;
import com.zalrevio.ykxjlib.util.PrefsMgr;
import com.zalrevio.ykxjlib.util.Utils;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

public class BleArchiveManager {
    /**
     * Created once by checkFileToArchive. Later calls skip creation, so the mac and userid from
     * the first call stay in use for the thread's whole life.
     */
    private Thread mCheckThread;
    /**
     * Sole consumer of mArchiveQueue, started by startArchive. resumeArchive interrupts it to wake
     * it.
     */
    private Thread mArchiveThread;
    /**
     * Replaced for each bean taken from the queue. It is written by the archive thread and read by
     * resumeArchive on other threads to tell whether a bean is still in progress.
     */
    CountDownLatch mLatch;


    /**
     * Created eagerly, and the private constructor prevents other instances, so all callers share
     * one queue, one set of threads and one stop flag.
     */
    private static BleArchiveManager sINSTANCE = new BleArchiveManager();

    private BleArchiveManager(){
    }

    public static BleArchiveManager get(){
        return sINSTANCE;
    }

    /**
     * Sets the flag that isStopArchive reports, so new beans are rejected and each stage entered
     * afterwards counts down and returns. Dropped beans stay in the database, and the check thread
     * offers them again once the flag is cleared.
     */
    public void stopArchive(){
      if(mShBleManager == null){
          return;
      }
      mIsStop.getAndSet(true);
      mArchiveQueue.clear();
   }
   public void resumeArchive(){
       if(mShBleManager == null){
           return;
       }
       // Clearing the flag alone would not wake the archive thread, so it is interrupted as well,
       // unless a bean is still in progress.
       mIsStop.getAndSet(false);
       Timber.d("resumeArchive() called mArchiveThread will be wakeup");
       // mArchiveThread is non-null here because initShBleManager starts it in the same step that
       // sets mShBleManager. A null latch means no bean has been taken yet.
       if (mLatch == null || mLatch.getCount() == 0) {
           mArchiveThread.interrupt();
       }
   }

    /**
     * Set only by initShBleManager, and only when BleManager's implementation is a ShBleManager.
     * While it is null, archiving stays off.
     */
    ShBleManager mShBleManager = null;
    private static final String TAG = "BleArchiveManager";
    /**
     * Unbounded, so put never blocks the caller. The contains check in addArchiveTask depends on
     * RecordArchiveBean's equals.
     */
    private LinkedBlockingQueue<RecordArchiveBean> mArchiveQueue = new LinkedBlockingQueue<>();

    /**
     * Optional UI sink for progress and lost-file reports. Every use checks it for null first.
     */
    private XJPageViewModel mXJPageViewModel;
    /**
     * Only stopArchive and resumeArchive change it, and isStopArchive reads it.
     */
    private AtomicBoolean mIsStop = new AtomicBoolean(false);

    /**
     * Starts the consumer thread only once, even across repeated calls.
     */
    private void startArchive() {
        if(mShBleManager == null){
            return;
        }
        if (mArchiveThread == null) {
            mArchiveThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The loop never exits, so the thread runs for the rest of the process and
                    // handles one bean per iteration.
                    for(;;) {
                        Timber.e("mArchiveThread is running ");
                        try {
                            // Blocks until the check thread or another caller queues a bean
                            // through addArchiveTask.
                            RecordArchiveBean recordArchiveBean = mArchiveQueue.take();
                            Timber.d("ready to continueArchive "+recordArchiveBean);
                            // A fresh latch per task makes this thread wait until one stage
                            // callback counts it down, so only one bean moves through the pipeline
                            // at a time. Every way a stage can end counts down mLatch.
                            mLatch = new CountDownLatch(1);
                            continueArchive(recordArchiveBean);
                            mLatch.await();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            Thread.interrupted();
                        }
                    }
                }
            });

            mArchiveThread.start();
        }
    }

    /**
     * The dao is looked up before the null check, but the thread is only created once a manager
     * exists.
     */
    public void checkFileToArchive(String mac, String userid) {
        ReceptionInfoDao dao = DBStore.receptionInfoDao(AppInitImpl.getApplication());
        if(mShBleManager == null){
            return;
        }
        if (mCheckThread == null) {
            Utils.sendLog("启动任务线程，本地待上传的任务： "+ dao.getAll().size());
            mCheckThread = new Thread(new Runnable() {
                @Override
                public void run() {
                   for(;;){
                       List<ReceptionInfo> receptionInfos;
                       // With no user id, the lookup falls back to the sell id in the saved
                       // StartParams, still filtered by mac.
                       if (!TextUtils.isEmpty(userid)) {
                           receptionInfos = dao.getAllWithUserid(userid, mac);
                       } else {
                           StartParams startParams = PrefsMgr.getStartParams(AppInitImpl.getApplication());
                           receptionInfos = dao.getAllWithUserid(startParams.getSellId(), mac);
                       }
                       if (!receptionInfos.isEmpty()) {
                           for (ReceptionInfo receptionInfo : receptionInfos) {
                               // Skips rows that have no archive bean or are already uploaded. Any
                               // other bean is offered again on every pass, and addArchiveTask
                               // drops it if it is still waiting in the queue.
                               if (receptionInfo.recordArchiveBean == null || TextUtils.equals(receptionInfo.recordArchiveBean.archiveStatus, XJPageViewModel.ArchiveStatus.UPLOADED.name())) {
                                   continue;
                               }
                               addArchiveTask(receptionInfo.recordArchiveBean);
                           }
                       }else{
                           Timber.d("checkFileToArchive: -- >  no cache task");
                       }
                       try {
                           // Sixty seconds between passes. An interrupt only cuts the wait short
                           // and starts the next pass sooner.
                           Thread.sleep(60000);
                       } catch (InterruptedException e) {
                           e.printStackTrace();
                       }
                   }
                }
            });
            mCheckThread.start();
        }
    }

    /**
     * Rejects null beans, beans offered while isStopArchive is true (paused, disconnected, or the
     * device recording, transferring or decoding), and beans already queued. A rejected bean is
     * not lost, because the next check pass offers it again.
     */
    public void addArchiveTask(RecordArchiveBean recordArchiveBean) {
        if(mShBleManager == null){
            return;
        }
        if (recordArchiveBean == null ||
                isStopArchive() ||
                mArchiveQueue.contains(recordArchiveBean)) {
            // The log calls contains a second time only to show which condition applied.
            Timber.w("addArchiveTask failed,mArchiveQueue.contains(recordArchiveBean)"
                    +" = "+mArchiveQueue.contains(recordArchiveBean));
            return;
        }
        Timber.e("addArchiveTask() called with: recordArchiveBean = [" + recordArchiveBean + "]");
        try {
            mArchiveQueue.put(recordArchiveBean);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    /**
     * Each stage calls this on entry and counts down the latch when it is true. The current bean
     * then ends without a status change and keeps its database row for a later pass. The debug log
     * records the caller's stack.
     */
    private boolean isStopArchive() {
        if (mIsStop.get() || !mShBleManager.isBleConnected() || mShBleManager.isRecording() || mShBleManager.isTransfer() || mShBleManager.isDecode()) {
            Timber.d(new Throwable("stack"),"isRecording = "+mShBleManager.isRecording()+",isTransfer = "+mShBleManager.isTransfer()+",isDecode = "+mShBleManager.isDecode()+",mIsStop = "+mIsStop.get()+",isBleConnected = "+mShBleManager.isBleConnected());
            return true;
        }
        return false;
    }

    /**
     * Resumes a bean at the stage its saved status names. For example, a bean saved as DECODED
     * goes straight to uploadFile with toUploadFilePath, which is the WAV path if conversion never
     * finished or the MP3 path if it did.
     */
    private void continueArchive(RecordArchiveBean recordArchiveBean) {
        if (isStopArchive()) {
            mLatch.countDown();
            return;
        }
        Timber.d("continueArchive: --------------start");
        // The stored status string must exactly match an ArchiveStatus constant name for valueOf
        // to resolve it.
        switch (ArchiveStatus.valueOf(recordArchiveBean.archiveStatus)) {
            case UNTRANSFORMED:
                Timber.d("continueArchive: -----------transferCheckFile()"+recordArchiveBean.signId);
                transferCheckFile(recordArchiveBean);
                break;
            case TRANSFERRED:
                // A size of 0 means none was stored, so it is read from the device's file list. If
                // the file is no longer listed, it stays 0 and decode progress shows 0.
                if (recordArchiveBean.fileSize == 0) {
                    mShBleManager.requestFileList(larr -> {
                        int fileSize = 0;
                        for (FileListBean bean : larr) {
                            if (TextUtils.equals(bean.getFileName(), recordArchiveBean.fileName)) {
                                fileSize = bean.getFileSize();
                                break;
                            }
                        }
                        decodeBleRecordFile(recordArchiveBean.transferFilePath, fileSize, recordArchiveBean);
                    });
                } else {
                    decodeBleRecordFile(recordArchiveBean.transferFilePath, recordArchiveBean.fileSize, recordArchiveBean);
                }
                break;
            case DECODED:
                uploadFile(recordArchiveBean.toUploadFilePath, recordArchiveBean);
                break;
            // An uploaded bean needs no work, so the thread is released at once.
            case UPLOADED:
                mLatch.countDown();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the device file list before transferring. The -1 sentinel separates a file that is
     * not listed from a listed file of any size, including 0.
     */
    public void transferCheckFile(RecordArchiveBean recordArchiveBean) {
        Timber.d("transferCheckFile() called with: recordArchiveBean = [" + recordArchiveBean + "]");
        if (isStopArchive()) {
            mLatch.countDown();
            return;
        }
        if(mShBleManager == null){
            return;
        }
        mShBleManager.requestFileList(list -> {
            Timber.d("after onTransferComplete to get mFileSize,onGetFileList() called with: list = [" +parse(list) + "]");
            String mFileName = recordArchiveBean.fileName;
            int mFileSize = -1;
            for (FileListBean bean : list) {
                if (TextUtils.equals(bean.getFileName(), mFileName)) {
                    mFileSize = bean.getFileSize();
                    break;
                }
            }
            // A file that is not listed is reported to the view model as lost, and the bean is
            // released without a status change.
            if (mFileSize == -1) {
                if(mXJPageViewModel != null) {
                    mXJPageViewModel.fileDestrory(recordArchiveBean.fileName,recordArchiveBean.signId);
                }
                mLatch.countDown();
            } else {
                startTransfer(recordArchiveBean);
            }
        });
    }


    /**
     * Reloads the ReceptionInfo by signId so that every status write in the listener updates that
     * row. A missing row or a stop condition ends the stage.
     */
    public void startTransfer(RecordArchiveBean recordArchiveBean) {
        Timber.d("startTransfer() called with: recordArchiveBean = [" + recordArchiveBean + "]");
        if(mShBleManager == null){
            return;
        }
        final String signId = recordArchiveBean.signId;
        ReceptionInfoDao receptionInfoDao = DBStore.receptionInfoDao(AppInitImpl.getApplication());
        final ReceptionInfo receptionInfo = receptionInfoDao.getReceptionInfo(signId);
        if (isStopArchive() || receptionInfo == null) {
            mLatch.countDown();
            return;
        }
        Utils.sendLog(recordArchiveBean.signId+"", "开始传输");
        mShBleManager.startTransfer(AppInitImpl.getApplication(), recordArchiveBean.fileName, new ShBleManager.ITransferListener() {
            private String mFileName;
            private String mTransferFilePath;
            private float[] mProgressArr;
            @Override
            public void onFilePath(String fileName, String filePath) {
                Timber.d("startTransfer onFilePath() called with: fileName = [" + fileName + "], filePath = [" + filePath + "]");
                try {
                    // Keeps the part of the device file name before the first '-', so "A-B"
                    // becomes "A". That trimmed name is stored on the bean and used later to match
                    // the device list and to name the MP3.
                    mFileName = fileName.split("-")[0];
                    mTransferFilePath = filePath;
                    recordArchiveBean.fileName = mFileName;
                    recordArchiveBean.transferFilePath = mTransferFilePath;
                    receptionInfo.recordArchiveBean = recordArchiveBean;
                    receptionInfoDao.insert(receptionInfo);
                }catch (Throwable e){
                    e.printStackTrace();
                    mLatch.countDown();
                }
            }

            @Override
            public void onTransferStart() {
                Timber.d("onTransferStart() called");
            }

            @Override
            public void onTransferComplete() {
                String transferFilePath = recordArchiveBean.transferFilePath;
                // If the transferred file is missing locally, the bean stays UNTRANSFORMED, and a
                // later pass transfers it again.
                if(!new File(transferFilePath).exists()){
                    Timber.e("onTransferComplete: Transfer file ----------------> error 传输文件失败");
                    mLatch.countDown();
                    return ;
                }
                Timber.d("onTransferComplete() called");
                if (mProgressArr == null) {
                    mProgressArr = new float[10];
                }
                // TRANSFERRED is saved before the size lookup, so an interruption after this point
                // resumes at decoding rather than at transfer.
                recordArchiveBean.archiveStatus = ArchiveStatus.TRANSFERRED.name();
                recordArchiveBean.transferFilePath = mTransferFilePath;
                receptionInfo.recordArchiveBean = recordArchiveBean;
                receptionInfoDao.insert(receptionInfo);
                Timber.d("onTransferComplete() ready to requestFileList");
                mShBleManager.requestFileList(str -> {
                    Timber.d("after onTransferComplete to get mFileSize,onGetFileList() called with: list = [" + String.valueOf(parse(str)) + "]");
                    int mFileSize = 0;
                    for (FileListBean bean : str) {
                        // Matches on the trimmed name from onFilePath, not on the name originally
                        // requested.
                        if (TextUtils.equals(bean.getFileName(), mFileName)) {
                            mFileSize = bean.getFileSize();
                            break;
                        }
                    }
                    // A size of 0 means the trimmed name was not found in the list, and decoding
                    // is not started.
                    if(mFileSize == 0){
                        Timber.e("onGetFileList: mFileSize == 0");
                        mLatch.countDown();
                    }else {
                        try {
                            // Waits two seconds on the callback's thread before decoding the
                            // transferred file with the size just found.
                            Thread.sleep(2000);
                            decodeBleRecordFile(mTransferFilePath, mFileSize, recordArchiveBean);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onTransferProgress(double d) {
                if (mProgressArr == null) {
                    mProgressArr = new float[10];
                }
                // Transfer progress is reported under the UNTRANSFORMED stage. Each listener keeps
                // its own ten-slot buffer and passes it along on every call.
                showProgress(ArchiveStatus.UNTRANSFORMED, d,signId,mProgressArr);
            }

            @Override
            public void onTransferError(int i) {
                Utils.sendLog(receptionInfo.signId+"", "传输阶段失败");
                Timber.e("onTransferError() called with: i = [" + i + "]");
                mLatch.countDown();
            }
        });
    }


    /**
     * Forwards progress only when a view model is set. The float array belongs to the calling
     * listener and is passed through unchanged.
     */
    final void showProgress(ArchiveStatus archiveStatus, double progress,String signId, float[] arr) {
        if(mXJPageViewModel != null) {
            mXJPageViewModel.showProgress(archiveStatus, progress, signId, arr);
        }
    }

    /**
     * fileTotalSize is used both to scale decode progress and to store on the bean in every
     * outcome. An empty path releases the latch before any device call is made.
     */
    public void decodeBleRecordFile(String filePath, int fileTotalSize, RecordArchiveBean recordArchiveBean) {
        Timber.d("decodeBleRecordFile() called with: filePath = [" + filePath + "], fileTotalSize = [" + fileTotalSize + "], recordArchiveBean = [" + recordArchiveBean + "]");
        if(mShBleManager == null){
            return;
        }
        if (isStopArchive()) {
            mLatch.countDown();
            return;
        }
        if(TextUtils.isEmpty(filePath)) {
            Utils.sendLog(recordArchiveBean.signId+"", "decodeBleRecordFile failed,filePath == null");
            mLatch.countDown();
            return;
        }
        final String signId = recordArchiveBean.signId;
        ReceptionInfoDao receptionInfoDao = DBStore.receptionInfoDao(AppInitImpl.getApplication());
        final ReceptionInfo receptionInfo = receptionInfoDao.getReceptionInfo(signId);
        if (receptionInfo == null) {
            mLatch.countDown();
            return;
        }
        Utils.sendLog(recordArchiveBean.signId+"", "开始解码");
        mShBleManager.decodeFile(AppInitImpl.getApplication(), filePath, new ShBleManager.IDecodeListener() {
            private float[] mProgressArr;
            @Override
            public void onDecodeProgress(int i) {
                if (mProgressArr == null) {
                    mProgressArr = new float[10];
                }
                // Integer percent capped at 100. For example, i = 512 and fileTotalSize = 2048
                // gives 25. An unknown size (0, when the device no longer lists the file) shows 0.
                long length = fileTotalSize > 0 ? Math.min(i * 100L / fileTotalSize, 100) : 0;
                showProgress(ArchiveStatus.TRANSFERRED,length, signId, mProgressArr);
            }

            @Override
            public void onDecodeComplete(String fileName, String path) {
                // File.length returns 0 for a missing file as well as an empty one. Both reset the
                // bean to UNTRANSFORMED, so the next pass transfers it again from the device.
                if(new File(path).length() <= 0){
                    Timber.e("onDecodeComplete: file is destrory");
                    recordArchiveBean.archiveStatus = ArchiveStatus.UNTRANSFORMED.name();
                    recordArchiveBean.toUploadFilePath = null;
                    recordArchiveBean.fileSize = fileTotalSize;
                    receptionInfo.recordArchiveBean = recordArchiveBean;
                    receptionInfoDao.insert(receptionInfo);
                    if(mXJPageViewModel != null) {
                        mXJPageViewModel.fileDestrory(receptionInfo.fileName,receptionInfo.signId);
                    }
                    mLatch.countDown();
                    return;
                }
                Timber.d("onDecodeComplete() called with: fileName = [" + fileName + "], path = [" + path + "]");
                // DECODED is saved with the WAV path before conversion. If conversion never
                // completes, a later pass uploads that WAV directly.
                recordArchiveBean.archiveStatus = ArchiveStatus.DECODED.name();
                recordArchiveBean.toUploadFilePath = path;
                recordArchiveBean.fileSize = fileTotalSize;
                receptionInfo.recordArchiveBean = recordArchiveBean;
                receptionInfoDao.insert(receptionInfo);
                wavTomp3(path, recordArchiveBean);

            }

            @Override
            public void onDecodeError() {
                Timber.d("onDecodeError: reset status UNTRANSFORMED"+receptionInfo.signId);
                // A failed decode is treated like a lost file, so the bean goes back to the
                // transfer stage rather than retrying the decode.
                recordArchiveBean.archiveStatus = ArchiveStatus.UNTRANSFORMED.name();
                recordArchiveBean.toUploadFilePath = null;
                recordArchiveBean.fileSize = fileTotalSize;
                receptionInfo.recordArchiveBean = recordArchiveBean;
                receptionInfoDao.insert(receptionInfo);
                Utils.sendLog(receptionInfo.signId+"", "解码阶段失败");
                mLatch.countDown();
            }

        });
    }

    /**
     * Converts the decoded WAV into an MP3 in the same folder, named from the bean's trimmed file
     * name. It then passes the MP3 to uploadFile.
     */
    public void wavTomp3(String path, RecordArchiveBean recordArchiveBean) {
        if(mShBleManager == null){
            return;
        }
        File upFileWav = new File(path);
        final File upFileMp3 = new File(upFileWav.getParent(), recordArchiveBean.fileName + ".mp3");
        ReceptionInfoDao receptionInfoDao = DBStore.receptionInfoDao(AppInitImpl.getApplication());
        final ReceptionInfo receptionInfo = receptionInfoDao.getReceptionInfo(recordArchiveBean.signId);
        if (receptionInfo == null) {
            Timber.e("wavTomp3: receptionInfo is null");
            mLatch.countDown();
            return;
        }
        if (!upFileWav.exists()) {
            Timber.e("wavTomp3: upFileWav on exists" + path);
            mLatch.countDown();
            return;
        }
        // The -y flag lets FFmpeg overwrite an MP3 left over from an earlier attempt.
        String cmd = MessageFormat.format("ffmpeg -i {0} -f mp3 -acodec libmp3lame -y {1}", upFileWav.getAbsoluteFile(), upFileMp3.getAbsoluteFile());
        Utils.sendLog(recordArchiveBean.signId + "", "开始转码");
        RxFFmpegInvoke.getInstance().runCommand(cmd.split(" "), new RxFFmpegInvoke.IFFmpegListener() {
            private float[] mProgressArr;
            @Override
            public void onFinish() {
                // The status stays DECODED, but the upload path now points at the MP3. A retry
                // after a failed upload therefore skips conversion.
                recordArchiveBean.toUploadFilePath = upFileMp3.getAbsolutePath();
                recordArchiveBean.archiveStatus = ArchiveStatus.DECODED.name();

                receptionInfo.recordArchiveBean = recordArchiveBean;
                receptionInfoDao.insert(receptionInfo);
                uploadFile(upFileMp3.getAbsolutePath(), recordArchiveBean);
            }

            @Override
            public void onProgress(int progress, long progressTime) {
                Timber.e("onProgress: " + progressTime + "   " + progress);
                if (mProgressArr == null) {
                    mProgressArr = new float[10];
                }
                showProgress(ArchiveStatus.DECODED, progress,recordArchiveBean.signId, mProgressArr);
            }

            // Cancellation releases the thread without changing the status, so the next pass
            // converts again from the saved WAV.
            @Override
            public void onCancel() {
                mLatch.countDown();
            }

            @Override
            public void onError(String message) {
                Timber.e("onError: " + message);
                // The WAV path is kept, but the status goes back to UNTRANSFORMED, so the next
                // pass starts again with a device transfer.
                recordArchiveBean.toUploadFilePath = path;
                recordArchiveBean.archiveStatus = ArchiveStatus.UNTRANSFORMED.name();

                receptionInfo.recordArchiveBean = recordArchiveBean;
                receptionInfoDao.insert(receptionInfo);
                Utils.sendLog(receptionInfo.signId+"", "转码阶段失败");
                mLatch.countDown();
            }

        });
    }

    /**
     * Runs on the archive thread when resumed from DECODED, or on FFmpeg's finish callback after
     * conversion. The blocking wait below occupies whichever thread that is.
     */
    public void uploadFile(String decodePath, RecordArchiveBean recordArchiveBean) {
        if(mShBleManager == null){
            return;
        }
        try {
            if(TextUtils.isEmpty(decodePath)) {
                mLatch.countDown();
                return;
            }
            final String signId = recordArchiveBean.signId;
            ReceptionInfoDao receptionInfoDao = DBStore.receptionInfoDao(AppInitImpl.getApplication());
            final ReceptionInfo receptionInfo = receptionInfoDao.getReceptionInfo(signId);
            if (receptionInfo == null) {
                mLatch.countDown();
                return;
            }
            RecordInfo recordInfo = new RecordInfo();
            recordInfo.setRecordType(IRecorder.RecodeType.BLE);
            recordInfo.setRecordParams(receptionInfo.recordParams);
            recordInfo.setFilePath(decodePath);

            // Wait for the OSS config, retrying a limited number of times
            int i = 0;
            OSSConfig ossConfig;
            // Each try fetches the config and then sleeps five seconds, even on success. The loop
            // stops on the first non-null config or when the counter reaches 10, which allows at
            // most 11 tries, about 55 seconds. The config may still be null when it is set.
            while(true){
                ossConfig = OSSHelper.getOSSConfigInstance(AppInitImpl.getApplication());
                Thread.sleep(5000);
                if(ossConfig!=null || i++>=10){
                    break;
                }
            }
            recordInfo.setOssConfig(ossConfig);
            Utils.sendLog(receptionInfo.signId + "", "开始上传");
            UploadManager.getInstance().addTask(AppInitImpl.getApplication(), recordInfo, new UploadManager.IUploadListener() {
                private float[] mProgressArr;
                @Override
                public void onProgress(long current, long total) {
                    if (mProgressArr == null) {
                        mProgressArr = new float[10];
                    }
                    // Guards against division by zero before a total size is known.
                    if (total == 0) return;
                    // Integer percent reported under the WAVTOPM3 stage, so current 3 of total 4
                    // gives 75.
                    showProgress(ArchiveStatus.WAVTOPM3,100 * current / total,signId, mProgressArr);
                }

                @Override
                public void onSuccess() {
                    // UPLOADED is saved first and then the row is deleted by signId, so later
                    // check passes no longer see this reception.
                    recordArchiveBean.archiveStatus = ArchiveStatus.UPLOADED.name();
                    receptionInfo.recordArchiveBean = recordArchiveBean;
                    receptionInfoDao.insert(receptionInfo);
                    receptionInfoDao.deleteWithSignId(signId);
                    // Removes the recording from the device once it is stored remotely.
                    mShBleManager.deleteFile(recordArchiveBean.fileName);
                    Timber.d("onSuccess: ---------------------------------上传成功:"+recordArchiveBean.signId);
                    showProgress(ArchiveStatus.UPLOADED, 100,recordArchiveBean.signId, mProgressArr);
                    Utils.sendLog(receptionInfo.signId+"", "上传成功");
                    File file = new File(decodePath);
                    // Removes both the uploaded file and its sibling WAV named after the bean.
                    // When the WAV itself was uploaded, both point to the same file.
                    File wav = new File(file.getParent(), recordArchiveBean.fileName+".wav");
                    if(file.exists()){
                        file.delete();
                    }
                    if(wav.exists()){
                        wav.delete();
                    }
                    mLatch.countDown();
                }

                @Override
                public void onFailure(Exception e) {
                    Timber.d("onFailure() called with: e = [" + e + "]");
                    Utils.sendLog(receptionInfo.signId+"", "上传阶段失败");
                    mLatch.countDown();
                }
            });
        }catch (Throwable e){
            e.printStackTrace();
            mLatch.countDown();
        }

    }

    /**
     * Returns true when no manager is set, and false while the device is transferring or decoding.
     * Unlike isStopArchive, it ignores the stop flag, the connection and recording.
     */
    public boolean isAllowArchive(){
        if(mShBleManager == null){
            return true;
        }
        return !(mShBleManager.isTransfer()||mShBleManager.isDecode());
    }


    /**
     * Wraps each device entry so the list reads well in the debug logs.
     */
    final List<FileListBeanWrapper> parse(List<FileListBean> list) {
        List<FileListBeanWrapper> wrappers = new ArrayList<>();
        for (FileListBean fileListBean : list) {
            wrappers.add(new FileListBeanWrapper(fileListBean));
        }
        return wrappers;
    }

    public void setXJPageViewModel(XJPageViewModel XJPageViewModel) {
        mXJPageViewModel = XJPageViewModel;
    }

    /**
     * Safe to call repeatedly, because it returns once a manager is set. Only a ShBleManager
     * enables archiving, and taking it also starts the archive thread, but the polling thread
     * waits for checkFileToArchive.
     */
    public void initShBleManager() {
        if(mShBleManager != null) return;
        IBleManager iBleManager = BleManager.get().getManagerImpl();
        if(iBleManager instanceof ShBleManager) {
            mShBleManager = (ShBleManager) iBleManager;
            startArchive();
        }
    }
}
