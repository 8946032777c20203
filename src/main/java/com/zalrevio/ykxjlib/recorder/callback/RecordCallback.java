/*
 * Callbacks a recorder gives: one for each stored recording, and one at the end.
 */
package com.zalrevio.ykxjlib.recorder.callback;

import com.zalrevio.ykxjlib.db.entity.RecordInfo;

public interface RecordCallback {

    /**
     * 存储一个录音文件
     */
    void onStoreFinish(RecordInfo recordInfo);

    /**
     * 转换完成
     */
    void onFinish();
}
