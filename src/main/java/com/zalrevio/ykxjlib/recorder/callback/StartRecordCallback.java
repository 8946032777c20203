/*
 * Single-method callback through which a recorder reports a file path.
 */
package com.zalrevio.ykxjlib.recorder.callback;

public interface StartRecordCallback {
    void isRecording(String filePath);
}
