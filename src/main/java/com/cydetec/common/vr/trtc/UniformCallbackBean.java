package com.cydetec.common.vr.trtc;

import android.support.annotation.Keep;

import com.cydetec.common.vr.rtc.ErrorMsgBean;
import com.cydetec.common.vr.rtc.TimeCostStstatisticsBean;

/**
 * The one answer shape of the room calls and events: who, which room, the result code, and the
 * error, event details and timings where there are some.
 */
@Keep
public class UniformCallbackBean {
    public String userId;
    public int roomId;
    public int code;
    public int businessID;
    public ErrorMsgBean errorJson;
    public TRtcInfoBean info;
    public TimeCostStstatisticsBean timeCostStstatistics;

    public UniformCallbackBean(String userId, int roomId, int code) {
        this.userId = userId;
        this.roomId = roomId;
        this.code = code;
    }

    public void setTimeCostStstatistics(TimeCostStstatisticsBean timeCostStstatistics) {
        this.timeCostStstatistics = timeCostStstatistics;
    }
}
