package com.zalrevio.ykxjlib.recorder;

/**
 * Each mode carries a fixed numeric code in val, from 1 to 3.
 */
public enum RecordMode {  //录音的3种模式  双通道/主通道/近场通道

    RECORD_MODE_DUAL(1),

    RECORD_MODE_MASTER(2),

    RECORD_MODE_NEAR(3);

    public final int val;

    RecordMode(int val){
        this.val = val;
    }
}
