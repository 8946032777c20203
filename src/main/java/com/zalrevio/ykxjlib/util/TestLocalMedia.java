/*
 * Records TRTC audio frames into an MP3 file on a background thread and then plays the file back.
 * start creates the output folder and submits a worker that takes frames from a shared queue, and
 * putAudioFrame feeds that queue from the caller's thread. stop enqueues a frame whose timestamp
 * is -1 as an end marker and shuts down the pool. The worker encodes until it meets that marker,
 * flushes and closes the encoder and file, then plays the result. When playback completes, it
 * reports the file to the finish listener.
 */
package com.zalrevio.ykxjlib.util;

import android.content.Context;
import android.media.MediaPlayer;

import com.tencent.trtc.TRTCCloudDef;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import timber.log.Timber;

public class TestLocalMedia {

    /**
     * Unbounded, so put never waits for space and frames pile up in memory if the worker falls
     * behind.
     */
    private BlockingQueue<TRTCCloudDef.TRTCAudioFrame> localAudioFrameQueue = new LinkedBlockingQueue<>();
    private Context context;
    /**
     * shutdown in stop lets the submitted task finish but rejects new ones, so start cannot be
     * called again after stop on the same object.
     */
    private ExecutorService threadPool = Executors.newFixedThreadPool(2);

    public TestLocalMedia(Context context){
        this.context = context;
    }
    public void start(){
        // Every start writes to the same path, and opening the stream truncates any earlier
        // recording there.
        File dir = new File(context.getFilesDir(), "ykxj_records"+ File.separator + "testmix");
        IOUtils.createFolder(dir);
        File outFile = new File(dir,"mix.mp3");
        Task task = new Task(localAudioFrameQueue,outFile);
        threadPool.submit(task);
    }


    public void putAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame){
        try {
            localAudioFrameQueue.put(trtcAudioFrame);
        } catch (InterruptedException e) {
            Timber.e(e,"添加音频数据失败");
        }
    }

    public void stop(){
        //混音结束
        try {
            TRTCCloudDef.TRTCAudioFrame close = new TRTCCloudDef.TRTCAudioFrame();
            // A negative timestamp is the end marker the worker checks, so real frames must carry
            // a timestamp of zero or more.
            close.timestamp = -1;
            localAudioFrameQueue.put(close);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        threadPool.shutdown();
    }


    private class Task implements Runnable{
        private BlockingQueue<TRTCCloudDef.TRTCAudioFrame> queue;
        private File outFile;
        Task(BlockingQueue<TRTCCloudDef.TRTCAudioFrame> queue,File outFile){
            this.queue = queue;
            this.outFile = outFile;
        }

        @Override
        public void run() {
            Mp3Encoder mp3Encoder = null;
            FileOutputStream fileOutputStream = null;
            try {
                byte[] mp3buffer = null;
                fileOutputStream = new FileOutputStream(outFile);
                while (true) {
                    TRTCCloudDef.TRTCAudioFrame audioframe = queue.take();
                    // On the marker the encoder's remaining output is flushed; if no real frame
                    // came first, no encoder exists and the file stays empty.
                    if (audioframe.timestamp < 0){
                        if (mp3Encoder != null){
                            int flushResult = mp3Encoder.flush(mp3buffer);
                            if (flushResult > 0) {
                                fileOutputStream.write(mp3buffer, 0, flushResult);
                            }else {
                                Timber.e("Lame flush flushResult: %s",flushResult);
                            }
                        }
                        break;
                    }
                    if (mp3Encoder == null){
                        // Sample rate and channel count come from the first frame and stay fixed
                        // for the rest of the recording.
                        mp3Encoder = new Mp3Encoder(audioframe.sampleRate,audioframe.channel);
                    }
                    if (mp3buffer == null){
                        // Sized once from the first frame's rate, for example 7200 + 48000 × 1.25
                        // = 67200 bytes at 48000 Hz.
                        mp3buffer = new byte[(int)(7200 + audioframe.sampleRate * 1.25)];
                    }
                    // Only the first len bytes of the buffer are valid output; zero or a negative
                    // value means nothing is written for this frame.
                    int len = mp3Encoder.encode(audioframe.data, mp3buffer);

                    if (len > 0){
                        fileOutputStream.write(mp3buffer, 0, len);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                // Runs even after an exception, so the file and the encoder are released before
                // playback is attempted.
                IOUtils.closeQuietly(fileOutputStream);
                if (mp3Encoder != null){
                    mp3Encoder.close();
                }
            }

            // Playback runs on this worker thread with whatever was written, even if encoding
            // stopped early on an exception.
            startplay(outFile);

        }
    }


    private OnFinishListener mOnFinishListener;

    /**
     * 开始播放
     */

    public boolean startplay(final File targetFile) {

        // Returns false only for a null file; an IOException during setup still returns true.
        if(targetFile==null){
            return false;
        }

        final MediaPlayer mMediaPlayer = new MediaPlayer();  //创建mediaplayer对象

        try {

            // 设置要播放的文件
            mMediaPlayer.setDataSource(targetFile.getAbsolutePath());

            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {   //资源装置完成时触发事件，可以在这个事件中启动播放

                @Override

                public void onPrepared(MediaPlayer mp) {

                    // 开始播放

                    mMediaPlayer.start();

                }

            });

            //准备播放

            mMediaPlayer.prepare();

            // When playback ends the player releases itself and hands the played file to the
            // listener.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override

                public void onCompletion(MediaPlayer mp) {

                    mp.release();

                    mOnFinishListener.onFinish(targetFile);

                }

            });

        } catch (IOException e) {

            e.printStackTrace();

            //遇到异常情况，调用stop, reset结束播放，再release释放占用的资源

            try {
                mMediaPlayer.stop();
            } catch (IllegalStateException ise) {
                Timber.e(ise, "stop failed");
            }

            // After a failed setup, reset and release free the player; stop is wrapped separately
            // because it throws IllegalStateException when playback never started.
            mMediaPlayer.reset();

            mMediaPlayer.release();

        }

        return true;

    }

    public interface OnFinishListener {

        public void onFinish(File playFile);

    }

    public void setOnFinishListener(OnFinishListener l) {

        mOnFinishListener = l;

    }
}
