package com.cydetec.common.vr.trtc;

import android.support.annotation.Keep;

/**
 * Event details of a room answer: a status or code with its message, the user it is about, and
 * the audio routes of a route change.
 */
@Keep
public class TRtcInfoBean {
    public int status;
    public String msg;
    public String userId;
    public int fromRoute;
    public int toRoute;

    public TRtcInfoBean() {
    }

    public TRtcInfoBean(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    public TRtcInfoBean(String userId) {
        this.userId = userId;
    }

    public TRtcInfoBean(int status, String msg, String userId) {
        this(status, msg);
        this.userId = userId;
    }
}
