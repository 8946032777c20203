package com.zalrevio.ykxjlib.trtc;

import android.app.Application;
import android.text.TextUtils;

import com.tencent.trtc.TRTCCloudDef;
import com.zalrevio.ykxjlib.bean.MessageInfo;
import com.zalrevio.ykxjlib.db.DBStore;
import com.zalrevio.ykxjlib.db.dao.TRTCAudioRecordInfoDao;
import com.zalrevio.ykxjlib.db.entity.TRTCAudioRecordInfo;
import com.zalrevio.ykxjlib.util.IOUtils;
import com.zalrevio.ykxjlib.util.Mp3Encoder;
import com.zalrevio.ykxjlib.util.PrefsMgr;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import timber.log.Timber;

/**
 * Records the audio of one RTC session (VR or live) for upload. The seller's captured frames and
 * the buyer's played frames are written as raw 16-bit PCM, each to its own file, under
 * files/ykxj_records/trtc/{noticeId}; on stop the two are mixed into one stereo MP3 (seller left,
 * buyer right). The session's row in trtc_audio_record_info is written at start, so the call
 * screens' end time and end type land on it; on stop the VR tracks are stored on it and the row,
 * read back, goes to the finish listener (TRTC hands it to TRTCAudioUploader).
 */
public class TRTCAudioProcessor {

    public interface OnFinishListener {
        void onFinish(TRTCAudioRecordInfo info);
    }

    private static final class Frame {
        final boolean local;
        final TRTCCloudDef.TRTCAudioFrame frame;
        final boolean isVR;

        Frame(boolean local, TRTCCloudDef.TRTCAudioFrame frame, boolean isVR) {
            this.local = local;
            this.frame = frame;
            this.isVR = isVR;
        }
    }

    private final Application mApplication;
    private final MessageInfo mMessageInfo;
    private final TRTCAudioRecordInfoDao mDao;
    private final BlockingQueue<Frame> mQueue = new LinkedBlockingQueue<>();
    private volatile boolean mRunning;
    private volatile OnFinishListener mOnFinishListener;
    private File mSellerFile;
    private File mBuyerFile;
    private File mMergeFile;

    public TRTCAudioProcessor(Application application, MessageInfo messageInfo) {
        mApplication = application;
        mMessageInfo = messageInfo;
        mDao = DBStore.trtcAudioRecordInfoDao(application);
    }

    public void setOnFinishListener(OnFinishListener listener) {
        mOnFinishListener = listener;
    }

    public void start() {
        if (mRunning) return;
        mRunning = true;
        String noticeId = String.valueOf(mMessageInfo.getNoticeId());
        File dir = new File(mApplication.getFilesDir(), "ykxj_records" + File.separator + "trtc" + File.separator + noticeId);
        IOUtils.createFolder(dir);
        // Each session of a notice gets files of its own, so a switch from VR to live does not
        // overwrite files still waiting for upload.
        long begin = System.currentTimeMillis();
        mSellerFile = new File(dir, "seller_" + begin + ".pcm");
        mBuyerFile = new File(dir, "buyer_" + begin + ".pcm");
        mMergeFile = new File(dir, "merge_" + begin + ".mp3");
        new Thread(this::run, "TRTCAudioProcessor").start();
    }

    public void putAudioFrame(boolean local, TRTCCloudDef.TRTCAudioFrame frame) {
        if (mRunning && frame != null && frame.data != null) {
            // A copy: the engine may reuse its frame buffer once the callback returns.
            TRTCCloudDef.TRTCAudioFrame copy = new TRTCCloudDef.TRTCAudioFrame();
            copy.data = frame.data.clone();
            copy.sampleRate = frame.sampleRate;
            copy.channel = frame.channel;
            mQueue.offer(new Frame(local, copy, false));
        }
    }

    /** Ends the session: the worker finishes the files once the frames before this are written. */
    public void stop(boolean isVR) {
        if (!mRunning) return;
        mRunning = false;
        mQueue.offer(new Frame(false, null, isVR));
    }

    private void run() {
        TRTCAudioRecordInfo info = mDao.findInfoWithId(String.valueOf(mMessageInfo.getNoticeId()));
        if (info == null) {
            info = new TRTCAudioRecordInfo();
            info.setNoticeId(String.valueOf(mMessageInfo.getNoticeId()));
            info.setMessageInfo(mMessageInfo);
            info.setStartParams(PrefsMgr.getStartParams(mApplication));
        }
        // A row left by an earlier session of the notice takes this session's files: the audio
        // url is that session's (the uploader holds its copy), so this audio is uploaded anew.
        info.setAudio_url(null);
        info.setSellerPath(mSellerFile.getAbsolutePath());
        info.setBuyerPath(mBuyerFile.getAbsolutePath());
        info.setMergePath(mMergeFile.getAbsolutePath());
        mDao.insert(info);

        int sampleRate = 0;
        int channels = 1;
        boolean isVR = false;
        try (OutputStream seller = new FileOutputStream(mSellerFile);
             OutputStream buyer = new FileOutputStream(mBuyerFile)) {
            while (true) {
                Frame f = mQueue.take();
                if (f.frame == null) {
                    isVR = f.isVR;
                    break;
                }
                if (sampleRate == 0) {
                    sampleRate = f.frame.sampleRate;
                    channels = Math.max(1, f.frame.channel);
                }
                (f.local ? seller : buyer).write(f.frame.data);
            }
        } catch (IOException | InterruptedException e) {
            Timber.e(e, "TRTCAudioProcessor: writing the session's audio failed");
        }

        if (sampleRate > 0) {
            try {
                mix(mSellerFile, mBuyerFile, mMergeFile, sampleRate, channels);
                mSellerFile.delete();
                mBuyerFile.delete();
            } catch (Throwable e) {
                // Kept as PCM: the uploader sends what is there.
                mMergeFile.delete();
                Timber.e(e, "TRTCAudioProcessor: mixing to mp3 failed");
            }
        }
        String noticeId = info.getNoticeId();
        if (isVR) {
            String tracks = PrefsMgr.getPrefs(mApplication, "vr_tracks").getString("tracks", "");
            if (!TextUtils.isEmpty(tracks)) {
                mDao.setVRTracks(noticeId, tracks);
            }
        }
        TRTCAudioRecordInfo stored = mDao.findInfoWithId(noticeId);
        OnFinishListener listener = mOnFinishListener;
        if (listener != null) {
            listener.onFinish(stored != null ? stored : info);
        }
    }

    /** Mixes two PCM tracks (16-bit little endian, same format) into one stereo MP3. */
    static void mix(File left, File right, File out, int sampleRate, int channels) throws IOException {
        int samples = sampleRate / 50; // 20 ms blocks
        short[] l = new short[samples];
        short[] r = new short[samples];
        byte[] mp3 = new byte[(int) (7200 + samples * 2 * 1.25)];
        Mp3Encoder encoder = new Mp3Encoder(sampleRate, 2);
        try (InputStream li = new BufferedInputStream(new FileInputStream(left));
             InputStream ri = new BufferedInputStream(new FileInputStream(right));
             OutputStream o = new FileOutputStream(out)) {
            while (true) {
                int nl = readMono(li, l, channels);
                int nr = readMono(ri, r, channels);
                int n = Math.max(nl, nr);
                if (n <= 0) break;
                for (int i = nl; i < n; i++) l[i] = 0;
                for (int i = nr; i < n; i++) r[i] = 0;
                int len = encoder.encode(l, r, n, mp3);
                if (len > 0) o.write(mp3, 0, len);
            }
            int len = encoder.flush(mp3);
            if (len > 0) o.write(mp3, 0, len);
        } finally {
            encoder.close();
        }
    }

    /** Reads up to buf.length mono samples, averaging the channels of each frame. */
    private static int readMono(InputStream in, short[] buf, int channels) throws IOException {
        byte[] frame = new byte[2 * channels];
        int n = 0;
        while (n < buf.length) {
            if (in.readNBytes(frame, 0, frame.length) < frame.length) break;
            int sum = 0;
            for (int c = 0; c < channels; c++) {
                sum += (short) ((frame[2 * c] & 0xff) | (frame[2 * c + 1] << 8));
            }
            buf[n++] = (short) (sum / channels);
        }
        return n;
    }
}
