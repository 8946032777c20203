/*
 * Contract for a recorder that starts, pauses, resumes and stops recording, reports whether it is
 * recording, and names its source.
 */
package com.zalrevio.ykxjlib.recorder.callback;

import android.content.Context;

import com.zalrevio.ykxjlib.bean.RecordParams;
import com.zalrevio.ykxjlib.manager.IBleManager;

public interface IRecorder {
    void resume();

    void pause();

    void startRecording(Context context, RecordParams recordParams, RecordCallback callback);

    void startRecording(Context context, RecordParams recordParams, StartRecordCallback callback);

    void stopRecording(IBleManager.finishRecordCallback callback);

    boolean isRecording();


    RecodeType getRecordType();

    /**
     * The source type selects the upload path in UploadThread, and whether incoming calls pause
     * the recorder.
     */
    enum RecodeType {
        PHONE,
        BLE
    }

}
