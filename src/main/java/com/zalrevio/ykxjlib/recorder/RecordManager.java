package com.zalrevio.ykxjlib.recorder;

import android.content.Context;
import android.media.AudioManager;

import com.zalrevio.ykxjlib.bean.RecordParams;
import com.zalrevio.ykxjlib.manager.BleManager;
import com.zalrevio.ykxjlib.manager.IBleManager;
import com.zalrevio.ykxjlib.recorder.callback.IRecorder;
import com.zalrevio.ykxjlib.recorder.callback.RecordCallback;
import com.zalrevio.ykxjlib.recorder.callback.StartRecordCallback;

import timber.log.Timber;

public class RecordManager implements IRecorder {
    /**
     * volatile makes the double-checked lock in getInstance publish a fully built instance.
     */
    private volatile static RecordManager recordManager;
    private IRecorder recorder;

    private RecordManager() {
    }


    public static RecordManager getInstance() {
        if (recordManager == null) {
            synchronized (RecordManager.class) {
                if (recordManager == null) {
                    recordManager = new RecordManager();
                }
            }
        }
        return recordManager;
    }


    public void initRecorder() {
        recorder = BleManager.get().isBleConnected() ? new BleRecorder() : new Mp3Recorder();
    }


    @Override
    public void startRecording(Context context, RecordParams recordParams, RecordCallback recordCallback) {
        // A new recorder is chosen on every start from the Bluetooth state at that moment:
        // BleRecorder if connected, otherwise a fresh Mp3Recorder.
        recorder = BleManager.get().isBleConnected() ? new BleRecorder() : new Mp3Recorder();

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if(audioManager != null) {
            // Bluetooth SCO is stopped and started again on every start, whichever recorder is
            // used.
            audioManager.stopBluetoothSco();
            audioManager.startBluetoothSco();
        }

        recorder.startRecording(context, recordParams, recordCallback);
    }

    @Override
    public void startRecording(Context context, RecordParams recordParams, StartRecordCallback callback) {
        recorder = BleManager.get().isBleConnected() ? new BleRecorder() : new Mp3Recorder();

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if(audioManager != null) {
            audioManager.stopBluetoothSco();
            audioManager.startBluetoothSco();
        }

        recorder.startRecording(context, recordParams, callback);
    }

    @Override
    public void stopRecording(IBleManager.finishRecordCallback callback) {
        if (recorder != null) {
            recorder.stopRecording(callback);
            // Cleared so the next start builds a new recorder.
            recorder = null;
        }
    }

    @Override
    public boolean isRecording() {
        boolean isRerording = false;
        if (recorder != null && recorder.isRecording()) {
            isRerording = true;
        }
        Timber.d("isRecording() called  isRerording:" + isRerording);
        return isRerording;
    }


    @Override
    public void pause() {
        if (recorder != null) {
            recorder.pause();
        }
    }

    @Override
    public void resume() {
        if (recorder != null) {
            recorder.resume();
        }
    }

    @Override
    public RecodeType getRecordType() {
        if (recorder != null) {
            return recorder.getRecordType();
        }
        // With no recorder, this returns null but creates one, so later calls report a type.
        initRecorder();
        return null;
    }

}
