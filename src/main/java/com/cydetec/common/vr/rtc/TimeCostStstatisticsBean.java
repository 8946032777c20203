package com.cydetec.common.vr.rtc;

import android.support.annotation.Keep;

/**
 * Time spent getting the signature and entering the room, in milliseconds.
 */
@Keep
public class TimeCostStstatisticsBean {
    public long enterCostTime;
    public long sigCostTime;
}
