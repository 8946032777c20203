/*
 * Stand-in for Tencent TRTC's TRTCCloud (com.tencent.liteav:LiteAVSDK_TRTC): its native engine
 * and the Tencent RTC cloud cannot be had here. This local engine keeps the SDK's contract with
 * its callers: enterRoom checks the parameters and answers onEnterRoom (time taken, or a negative
 * code after onError), exitRoom answers onExitRoom; startLocalAudio captures the microphone with
 * Android's AudioRecord and hands each 20 ms frame to the audio-frame listener; while in a room,
 * volume evaluation reports the captured volume and statistics count what was sent. No remote
 * user ever joins: there is no server. Listener callbacks arrive on the main thread, audio frames
 * on the capture thread, as with the SDK.
 */
package com.tencent.trtc;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TRTCCloud {

    private static final String TAG = "TRTCCloud";
    private static final int SAMPLE_RATE = 48000;
    private static final int FRAME_MS = 20;
    private static final int STATISTICS_MS = 2000;
    /** Error code given when enterRoom gets parameters it cannot enter with. */
    private static final int ERR_ENTER_ROOM_PARAM = -3316;

    private static TRTCCloud sInstance;
    private static boolean consoleEnabled = true;

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile TRTCCloudListener listener;
    private volatile TRTCCloudListener.TRTCAudioFrameListener audioFrameListener;

    private volatile TRTCCloudDef.TRTCParams room;
    private long enterTime;
    private volatile boolean muted;
    private int audioRoute = TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER;
    private int volumeIntervalMs;
    private volatile int lastVolume;
    private volatile long sentBytes;
    private volatile boolean firstFrameSent;
    private Thread captureThread;
    private volatile boolean capturing;

    private TRTCCloudDef.TRTCVideoEncParam videoEncParam;
    private TXCloudVideoView localView;
    private boolean frontCamera;
    private final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();

    private final Runnable volumeTick = new Runnable() {
        @Override
        public void run() {
            TRTCCloudDef.TRTCParams r = room;
            if (r == null || volumeIntervalMs <= 0) return;
            ArrayList<TRTCCloudDef.TRTCVolumeInfo> volumes = new ArrayList<>();
            TRTCCloudDef.TRTCVolumeInfo local = new TRTCCloudDef.TRTCVolumeInfo();
            local.userId = r.userId;
            local.volume = capturing && !muted ? lastVolume : 0;
            volumes.add(local);
            TRTCCloudListener l = listener;
            if (l != null) l.onUserVoiceVolume(volumes, local.volume);
            main.postDelayed(this, volumeIntervalMs);
        }
    };

    private final Runnable statisticsTick = new Runnable() {
        @Override
        public void run() {
            if (room == null) return;
            TRTCStatistics statistics = new TRTCStatistics();
            statistics.roomTime = SystemClock.elapsedRealtime() - enterTime;
            statistics.sendBytes = sentBytes;
            TRTCCloudListener l = listener;
            if (l != null) l.onStatistics(statistics);
            main.postDelayed(this, STATISTICS_MS);
        }
    };

    private TRTCCloud(Context context) {
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sInstance == null) sInstance = new TRTCCloud(context);
        return sInstance;
    }

    /** Stops capture and timers and drops the instance; the next sharedInstance makes a new one. */
    public static synchronized void destroySharedInstance() {
        if (sInstance != null) {
            sInstance.stopLocalAudio();
            sInstance.room = null;
            sInstance.main.removeCallbacksAndMessages(null);
            sInstance.listener = null;
            sInstance.audioFrameListener = null;
            sInstance = null;
        }
    }

    public static void setConsoleEnabled(boolean enabled) {
        consoleEnabled = enabled;
    }

    private static void log(String msg) {
        if (consoleEnabled) Log.i(TAG, msg);
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public void setAudioFrameListener(TRTCCloudListener.TRTCAudioFrameListener listener) {
        this.audioFrameListener = listener;
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        this.videoEncParam = param;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        final long start = SystemClock.elapsedRealtime();
        log("enterRoom room=" + (params == null ? null : params.roomId) + " scene=" + scene);
        if (params == null || params.sdkAppId <= 0 || TextUtils.isEmpty(params.userId)
                || TextUtils.isEmpty(params.userSig) || params.roomId <= 0) {
            main.post(() -> {
                TRTCCloudListener l = listener;
                if (l == null) return;
                l.onError(ERR_ENTER_ROOM_PARAM, "enterRoom: sdkAppId, userId, userSig and roomId are required", null);
                l.onEnterRoom(ERR_ENTER_ROOM_PARAM);
            });
            return;
        }
        room = params;
        enterTime = start;
        sentBytes = 0;
        firstFrameSent = false;
        main.post(() -> {
            if (room != params) return;
            TRTCCloudListener l = listener;
            if (l != null) l.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - start));
            if (volumeIntervalMs > 0) main.postDelayed(volumeTick, volumeIntervalMs);
            main.postDelayed(statisticsTick, STATISTICS_MS);
        });
    }

    /** Leaves the room and stops local capture; onExitRoom(0) follows when a room was entered. */
    public void exitRoom() {
        TRTCCloudDef.TRTCParams left = room;
        room = null;
        stopLocalAudio();
        main.removeCallbacks(volumeTick);
        main.removeCallbacks(statisticsTick);
        if (left != null) {
            log("exitRoom room=" + left.roomId);
            main.post(() -> {
                TRTCCloudListener l = listener;
                if (l != null) l.onExitRoom(0);
            });
        }
    }

    /** Turns on volume reports every intervalMs while in a room; 0 turns them off. */
    public void enableAudioVolumeEvaluation(int intervalMs) {
        volumeIntervalMs = intervalMs;
        main.removeCallbacks(volumeTick);
        if (intervalMs > 0 && room != null) main.postDelayed(volumeTick, intervalMs);
    }

    public void setAudioRoute(int route) {
        int old = audioRoute;
        audioRoute = route;
        if (old != route) {
            main.post(() -> {
                TRTCCloudListener l = listener;
                if (l != null) l.onAudioRouteChanged(route, old);
            });
        }
    }

    /** Starts microphone capture (48 kHz mono 16-bit, 20 ms frames). */
    public synchronized void startLocalAudio() {
        if (capturing) return;
        int frameBytes = SAMPLE_RATE * FRAME_MS / 1000 * 2;
        int min = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(min, frameBytes * 4));
            record.startRecording();
        } catch (RuntimeException e) {
            Log.e(TAG, "microphone unavailable", e);
            main.post(() -> {
                TRTCCloudListener l = listener;
                if (l != null) l.onError(-1302, "microphone unavailable: " + e.getMessage(), null);
            });
            return;
        }
        capturing = true;
        main.post(() -> {
            TRTCCloudListener l = listener;
            if (l != null) l.onMicDidReady();
        });
        captureThread = new Thread(() -> capture(record, frameBytes), "TRTCCloud-capture");
        captureThread.start();
    }

    private void capture(AudioRecord record, int frameBytes) {
        long started = SystemClock.elapsedRealtime();
        long frames = 0;
        try {
            while (capturing) {
                byte[] data = new byte[frameBytes];
                int n = record.read(data, 0, frameBytes);
                if (n <= 0) break;
                if (muted) java.util.Arrays.fill(data, (byte) 0);
                lastVolume = volumeOf(data, n);
                TRTCCloudDef.TRTCAudioFrame frame = new TRTCCloudDef.TRTCAudioFrame();
                frame.data = data;
                frame.sampleRate = SAMPLE_RATE;
                frame.channel = 1;
                frame.timestamp = frames * FRAME_MS;
                TRTCCloudListener.TRTCAudioFrameListener fl = audioFrameListener;
                if (fl != null) fl.onCapturedAudioFrame(frame);
                if (room != null && !muted) {
                    sentBytes += n;
                    if (!firstFrameSent) {
                        firstFrameSent = true;
                        main.post(() -> {
                            TRTCCloudListener l = listener;
                            if (l != null) l.onSendFirstLocalAudioFrame();
                        });
                    }
                }
                frames++;
                // AudioRecord.read blocks on a device; keep the same pace where it does not.
                long wait = started + frames * FRAME_MS - SystemClock.elapsedRealtime();
                if (wait > 0) Thread.sleep(wait);
            }
        } catch (InterruptedException ignored) {
        } finally {
            record.stop();
            record.release();
        }
    }

    /** Level of 16-bit little-endian PCM: -60 dBFS and below is 0, full scale is 100. */
    private static int volumeOf(byte[] pcm, int len) {
        long sum = 0;
        int samples = len / 2;
        for (int i = 0; i + 1 < len; i += 2) {
            int s = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            sum += (long) s * s;
        }
        if (samples == 0 || sum == 0) return 0;
        double dbfs = 20 * Math.log10(Math.sqrt(sum / (double) samples) / 32768.0);
        return (int) Math.max(0, Math.min(100, Math.round((dbfs + 60) * 100 / 60)));
    }

    public synchronized void stopLocalAudio() {
        capturing = false;
        Thread t = captureThread;
        captureThread = null;
        if (t != null && t != Thread.currentThread()) {
            t.interrupt();
        }
        lastVolume = 0;
    }

    /** Muted, captured frames are silence and nothing is sent. */
    public void muteLocalAudio(boolean mute) {
        muted = mute;
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        this.frontCamera = frontCamera;
        this.localView = view;
        main.post(() -> {
            TRTCCloudListener l = listener;
            if (l != null) l.onCameraDidReady();
        });
    }

    public void stopLocalPreview() {
        localView = null;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
        remoteViews.put(userId, view);
    }

    public void stopRemoteView(String userId) {
        remoteViews.remove(userId);
    }

    public void stopAllRemoteView() {
        remoteViews.clear();
    }
}
