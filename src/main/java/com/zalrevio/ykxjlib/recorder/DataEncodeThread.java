package com.zalrevio.ykxjlib.recorder;

import android.content.Context;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalrevio.ykxjlib.bean.OSSConfig;
import com.zalrevio.ykxjlib.bean.RecordParams;
import com.zalrevio.ykxjlib.db.DBStore;
import com.zalrevio.ykxjlib.db.entity.RecordInfo;
import com.zalrevio.ykxjlib.recorder.callback.IRecorder;
import com.zalrevio.ykxjlib.recorder.callback.RecordCallback;
import com.zalrevio.ykxjlib.util.Mp3Encoder;
import com.zalrevio.ykxjlib.util.OSSHelper;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import timber.log.Timber;

/**
 * Encodes PCM chunks queued by the reader thread to MP3 on this thread's Looper. AudioRecord
 * periodic notifications drive encoding, and a PROCESS_STOP message finishes it.
 */
public class DataEncodeThread extends Thread implements AudioRecord.OnRecordPositionUpdateListener {

    /**
     * Encoded bytes go to the database once the cache exceeds 10240 bytes, so each stored chunk is
     * slightly larger than that, except the final one.
     */
    private static final long DATA_SIZE = 1024 * 10;
    static final int PROCESS_STOP = 1;

    private Context context;

    private volatile RecordParams recordParams;

    private List<ChangeBuffer> mChangeBuffers = Collections
            .synchronizedList(new LinkedList<ChangeBuffer>());

    private CountDownLatch handlerInitLatch = new CountDownLatch(1);

    private StopHandler handler;

    private Mp3Encoder encoder;
    private byte[] mp3Buffer;
    private ByteArrayOutputStream cache = new ByteArrayOutputStream();

    private RecordCallback recordCallback;


    private static class StopHandler extends Handler {
        WeakReference<DataEncodeThread> encodeThread;

        StopHandler(DataEncodeThread encodeThread) {
            this.encodeThread = new WeakReference<DataEncodeThread>(encodeThread);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PROCESS_STOP) {

                DataEncodeThread threadRef = encodeThread.get();
                // Process all remaining data
                while (true) {
                    int readSize = threadRef.processData();
                    if (readSize <= 0) {
                        break;
                    }
                }
                // Cancel all event callbacks
                removeCallbacksAndMessages(null);
                // Flushing only after the drain loop keeps the last queued frames in the output.
                // Quitting the Looper ends run(), so the recorder's join() returns.
                threadRef.flushAndClose();
                getLooper().quit();
            }

            super.handleMessage(msg);
        }
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new StopHandler(this);
        // Counted down only after the handler exists, so getHandler() returns it unless the wait
        // is interrupted.
        handlerInitLatch.countDown();
        Looper.loop();
    }

    Handler getHandler() {
        try {
            handlerInitLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Timber.e("Error when waiting handle to init");
        }

        return handler;
    }

    @Override
    public void onMarkerReached(AudioRecord recorder) {
        // Do nothing
    }

    @Override
    public void onPeriodicNotification(AudioRecord recorder) {
        processData();
    }

    /**
     * @param context
     * @param encoder pcm编码器
     * @param bufferSize PCM每次读取的采样数
     */
    DataEncodeThread(Context context, Mp3Encoder encoder, int bufferSize) {
        this.context = context;
        this.encoder = encoder;
        // Example: a bufferSize of 3840 gives 7200 + 3840 × 2 × 1.25 = 16800 bytes.
        mp3Buffer = new byte[(int) (7200 + (bufferSize * 2 * 1.25))];
    }

    private int processData() {
        if (mChangeBuffers == null || mChangeBuffers.isEmpty()) {
            return 0;
        }
        ChangeBuffer buffer = mChangeBuffers.remove(0);
        short[] rawData = buffer.getData();
        int readSize = buffer.getReadSize();

        if (readSize > 0) {
            //pcm编码为mp3并存储
            int encodedSize = encoder.encode(rawData, readSize,
                    mp3Buffer);

            if (encodedSize > 0) {
                cache.write(mp3Buffer, 0, encodedSize);
                if (cache.size() > DATA_SIZE) {
                    // cacheToStore reads the cache, so the reset must stay after it.
                    cacheToStore();
                    cache.reset();
                }
            } else {
                Timber.e("Lame encoded size: %s", encodedSize);
            }
            return readSize;
        }

        return 0;
    }

    private void flushAndClose() {
        final int flushResult = encoder.flush(mp3Buffer);

        if (flushResult > 0) {

            cache.write(mp3Buffer, 0, flushResult);
            cacheToStore();
            cache.reset();
        }
        encoder.close();
    }

    //将编码好的数据存到数据库中
    private void cacheToStore() {
        RecordInfo recordInfo = new RecordInfo();
        recordInfo.setRecordType(IRecorder.RecodeType.PHONE);
        recordInfo.setData(cache.toByteArray());
        recordInfo.setRecordParams(recordParams);
        try {
            OSSConfig config;
            // Without an OSS config, it sleeps 5 s and tries again until one is available, holding
            // up encoding on this thread meanwhile.
            while((config = OSSHelper.getOSSConfigInstance(context))==null){
                Thread.sleep(5 * 1000);
            }
            recordInfo.setOssConfig(config);
            long id = DBStore.recordInfoDao(context).insert(recordInfo);
            recordInfo.setId(id);
            if (recordCallback != null) {
                recordCallback.onStoreFinish(recordInfo);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    void addChangeBuffer(short[] rawData, int readSize) {
        ChangeBuffer buffer = new ChangeBuffer(rawData, readSize);
        mChangeBuffers.add(buffer);
    }

    void setRecordParams(RecordParams recordParams) {
        this.recordParams = recordParams;
    }

    void setRecordCallback(RecordCallback recordCallback) {
        this.recordCallback = recordCallback;
    }

    //缓存读取到的PCM数据，等待编码成mp3
    private static class ChangeBuffer {
        private short[] rawData;
        private int readSize;

        ChangeBuffer(short[] rawData, int readSize) {
            // The reader passes the same PCM array on every read, so the copy keeps queued chunks
            // from being overwritten.
            this.rawData = rawData.clone();
            this.readSize = readSize;
        }

        short[] getData() {
            return rawData;
        }

        int getReadSize() {
            return readSize;
        }
    }
}
