/*
 * Contract for starting and stopping audio recording, with a nested callback that reports a
 * successful start and per-signId upload progress as a rate.
 */
package com.zalrevio.ykxjlib.interf;

import com.zalrevio.ykxjlib.bean.RecordParams;
import com.zalrevio.ykxjlib.library.dsbridge.CompletionHandler;

public interface IAudioPersenter {

    String getXJmainUrl();

    void startRecord(RecordParams recordParams, CompletionHandler recordHandler, AudioViewCallBack callBack);

    void stopRecord(RecordParams recordParams);

    boolean isRecording();

    void onDestrory();

    interface AudioViewCallBack {
        void starRecordAudioSuccess(RecordParams params);

        void upLoadProgress(String signId, float rate);
    }

}
