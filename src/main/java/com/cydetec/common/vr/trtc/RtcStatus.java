/*
 * Names six RTC lifecycle states as int constants 0 to 5, from idle to error; uses of this
 * source-retention annotation are dropped at compile time.
 */
package com.cydetec.common.vr.trtc;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Rtc当前状态
 */
@Retention(RetentionPolicy.SOURCE)
public @interface RtcStatus {
    int STATE_IDLE = 0;
    int STATE_STARTING = 1;
    int STATE_RUNNING = 2;
    int STATE_PAUSED = 3;
    int STATE_STOPPING = 4;
    int STATE_ERROR = 5;
}
