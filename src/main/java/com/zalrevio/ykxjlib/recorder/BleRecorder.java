package com.zalrevio.ykxjlib.recorder;

import android.content.Context;

import com.zalrevio.ykxjlib.bean.RecordParams;
import com.zalrevio.ykxjlib.manager.BleManager;
import com.zalrevio.ykxjlib.manager.IBleManager;
import com.zalrevio.ykxjlib.recorder.callback.IRecorder;
import com.zalrevio.ykxjlib.recorder.callback.RecordCallback;
import com.zalrevio.ykxjlib.recorder.callback.StartRecordCallback;

/**
 * Every call goes straight to the BleManager singleton; this class keeps no recording state of its
 * own.
 */
public class BleRecorder implements IRecorder {

    /**
     * This overload passes a null callback, so the given recordCallback is never invoked by this
     * recorder.
     */
    @Override
    public void startRecording(Context context, RecordParams recordParams, RecordCallback recordCallback) {
        BleManager.get().startRecord(null);
    }

    @Override
    public void startRecording(Context context, RecordParams recordParams, StartRecordCallback callback) {
        BleManager.get().startRecord(callback);
    }

    @Override
    public void stopRecording(IBleManager.finishRecordCallback callback) {
        BleManager.get().finishRecord(callback);
    }

    @Override
    public boolean isRecording() {
        return BleManager.get().isRecording();
    }

    @Override
    public void pause() {
        BleManager.get().pause();
    }

    @Override
    public void resume() {

    }

    @Override
    public RecodeType getRecordType() {
        return RecodeType.BLE;
    }
}
