package com.zalrevio.ykxjlib.recorder;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Message;

import com.zalrevio.ykxjlib.bean.RecordParams;
import com.zalrevio.ykxjlib.db.DBStore;
import com.zalrevio.ykxjlib.db.dao.RecordDurationDao;
import com.zalrevio.ykxjlib.db.dao.RecordUploadInfoDao;
import com.zalrevio.ykxjlib.db.entity.RecordDuration;
import com.zalrevio.ykxjlib.db.entity.RecordUploadInfo;
import com.zalrevio.ykxjlib.manager.IBleManager;
import com.zalrevio.ykxjlib.recorder.callback.IRecorder;
import com.zalrevio.ykxjlib.recorder.callback.RecordCallback;
import com.zalrevio.ykxjlib.recorder.callback.StartRecordCallback;
import com.zalrevio.ykxjlib.util.Mp3Encoder;
import com.zalrevio.ykxjlib.util.PrefsMgr;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import timber.log.Timber;

/**
 * Records microphone PCM with AudioRecord and hands chunks to DataEncodeThread. One executor
 * thread reads audio; the other saves durations once a second.
 */
public class Mp3Recorder implements IRecorder {
    private static final int FRAME_COUNT = 160;

    //=======================AudioRecord Default Settings=======================
    private int samplingRate;//采样频率，这里可以选择44100或者其他设置
    private int channelConfig;
    private PCMFormat audioFormat;
    private AudioRecord audioRecord = null;
    private DataEncodeThread encodeThread;
    private volatile boolean isRecording = false;
    private short[] mPCMBuffer;
    private volatile boolean isPaused = false;
    public static int bufferSize;
    private volatile int decibelThreshold;
    private AtomicLong totalDuration;
    private AtomicLong validDuration;
    private volatile long validRecordInitTime = 0;
    private ExecutorService executor;

    Mp3Recorder(int samplingRate, int channelConfig, PCMFormat format) {
        // Both submitted tasks loop until recording stops, so the pool needs two threads. Once
        // stopRecording shuts it down, this instance cannot start again, since execute is
        // rejected.
        executor = Executors.newFixedThreadPool(2);
        this.samplingRate = samplingRate;
        this.channelConfig = channelConfig;

        audioFormat = format;
    }

    Mp3Recorder() {
        this(44100, AudioFormat.CHANNEL_IN_MONO, PCMFormat.PCM_16BIT);
    }

    @Override
    public void startRecording(Context context, RecordParams recordParams, RecordCallback recordCallback) {
        // A second start while already recording is ignored.
        if (isRecording) {
            return;
        }
        // The recorder, encoder thread, params and callback are set up only when no AudioRecord
        // exists yet.
        if (audioRecord == null) {
            initAudioRecorder(context);
            encodeThread.setRecordParams(recordParams);
            encodeThread.setRecordCallback(recordCallback);
        }

        isRecording = true;
        audioRecord.startRecording();
        Timber.d("Start recording");
        Timber.d("BufferSize = %s", bufferSize);

        initDuration(context, recordParams);
        initUploadInfo(context, recordParams);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                while (isRecording) {
                    int readSize = audioRecord.read(mPCMBuffer, 0, bufferSize);

                    if (readSize > 0) {
                        encodeThread.addChangeBuffer(mPCMBuffer, readSize);
                        calculateDecibel(mPCMBuffer, readSize);
                    }
                }

                // Audio is stopped first; then PROCESS_STOP makes the encoder drain and flush.
                // onFinish fires only after the encoder thread has ended.
                try {
                    audioRecord.stop();
                    audioRecord.release();
                    audioRecord = null;

                    Message.obtain(encodeThread.getHandler(),
                            DataEncodeThread.PROCESS_STOP).sendToTarget();
                    Timber.d("waiting for encoding thread");
                    encodeThread.join();
                    Timber.d("done encoding thread");

                    if (recordCallback != null) {
                        recordCallback.onFinish();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

        executor.submit(new Runnable() {
            @Override
            public void run() {
                RecordDurationDao dao = DBStore.recordDurationDao(context);
                RecordDuration duration = new RecordDuration();
                duration.setSignId(recordParams.getSignId());
                while (isRecording) {
                    try {
                        // totalDuration counts seconds, one per tick. validDuration is held in
                        // milliseconds and saved as whole seconds.
                        duration.setTotalDuration(isPaused ? totalDuration.get() : totalDuration.addAndGet(1));
                        duration.setValidDuration(validDuration.get()/1000);
                        dao.insert(duration);
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // A loud stretch still open at stop is closed and saved here.
                if (validRecordInitTime != 0) {
                    long endTime = System.currentTimeMillis();
                    long currentValidRecordDuration = endTime - validRecordInitTime;
                    duration.setTotalDuration(totalDuration.get());
                    duration.setValidDuration(validDuration.addAndGet(currentValidRecordDuration)/1000);
                    dao.insert(duration);
                    validRecordInitTime=0;
                }
            }
        });
    }

    @Override
    public void startRecording(Context context, RecordParams recordParams, StartRecordCallback callback) {

    }

    @Override
    public void stopRecording(IBleManager.finishRecordCallback callback) {
        Timber.d("stop recording");
        isRecording = false;
        executor.shutdown();
    }

    private void initAudioRecorder(Context context) {

        int bytesPerFrame = audioFormat.getBytesPerFrame();
        // Example with 2 bytes per frame: a 3584-byte minimum is 1792 frames, rounded up to 1920
        // (12 × 160), so bufferSize is 3840.
        int frameSize = AudioRecord.getMinBufferSize(samplingRate,
                channelConfig, audioFormat.getAudioFormat()) / bytesPerFrame;
        // 帧数向上取整为FRAME_COUNT的倍数
        if (frameSize % FRAME_COUNT != 0) {
            frameSize += (FRAME_COUNT - frameSize % FRAME_COUNT);
        }

        bufferSize = frameSize * bytesPerFrame;

        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, samplingRate,
                channelConfig, audioFormat.getAudioFormat(),
                bufferSize);

        // The PCM array holds bufferSize shorts, the same count each read() asks for.
        mPCMBuffer = new short[bufferSize];
        /*
         * Initialize lame buffer
         * mp3 sampling rate is the same as the recorded pcm sampling rate
         */
        Mp3Encoder encoder = new Mp3Encoder(samplingRate, 1);

        encodeThread = new DataEncodeThread(context, encoder, bufferSize);
        encodeThread.start();
        audioRecord.setRecordPositionUpdateListener(encodeThread, encodeThread.getHandler());
        // Every 160 frames, the listener runs processData on the encoder thread's Looper.
        audioRecord.setPositionNotificationPeriod(FRAME_COUNT);

        decibelThreshold = PrefsMgr.getPrefs(context).getInt("decibel_threshold", 60);
    }

    private void initDuration(Context context, RecordParams recordParams) {
        RecordDuration duration = DBStore.recordDurationDao(context)
                .getDurationWithSignId(recordParams.getSignId());
        if (duration == null) {
            totalDuration = new AtomicLong(0);
            validDuration = new AtomicLong(0);
        } else {
            totalDuration = new AtomicLong(duration.getTotalDuration());
            // The stored valid duration is in seconds; while recording, it is kept in
            // milliseconds.
            validDuration = new AtomicLong(duration.getValidDuration()*1000);
        }
    }

    private void initUploadInfo(Context context, RecordParams recordParams) {
        RecordUploadInfoDao dao = DBStore.recordUploadInfoDao(context);
        RecordUploadInfo info = dao.getInfoWithSignId(recordParams.getSignId());
        if (info == null) {
            info = new RecordUploadInfo();
            info.setSignId(recordParams.getSignId());
            info.setTotalCount(0);
            info.setUploadedCount(0);
            dao.insert(info);
        }
    }

    private void calculateDecibel(short[] buffer, int readSize) {

        double sum = 0;
        for (int i = 0; i < readSize; i++) {
            // Each square fits in an int, since 32767² is about 1.07e9.
            sum += buffer[i] * buffer[i];
        }
        if (readSize > 0) {
            // This is mean power in dB. Samples all at ±1000 give 10·log10(1e6) = 60, which equals
            // the default threshold and is not counted. All-zero samples give negative infinity,
            // never above it.
            double amplitude = sum / readSize;
            double decibel = 10 * Math.log10(amplitude);
            if (decibel > decibelThreshold) {

                // A validRecordInitTime of 0 means no loud stretch is open. A loud chunk opens
                // one, and the next quiet chunk adds its length to validDuration.
                if(validRecordInitTime == 0){
                    validRecordInitTime = System.currentTimeMillis();
                }
            } else {
                if (validRecordInitTime != 0) {
                    long endTime = System.currentTimeMillis();
                    long currentValidRecordDuration = endTime - validRecordInitTime;
                    validDuration.addAndGet(currentValidRecordDuration);
                    validRecordInitTime = 0;
                }
            }
        }
    }

    @Override
    public boolean isRecording() {
        return isRecording;
    }

    @Override
    public void pause() {
        if (isRecording && audioRecord != null) {
            // isPaused keeps stop and startRecording from being called twice in a row.
            if (!isPaused) {
                audioRecord.stop();
                isPaused = true;
            }
        }
    }

    @Override
    public void resume() {
        if (isRecording && audioRecord != null) {
            if (isPaused) {
                audioRecord.startRecording();
                isPaused = false;
            }
        }
    }

    @Override
    public RecodeType getRecordType() {
        return RecodeType.PHONE;
    }

}
