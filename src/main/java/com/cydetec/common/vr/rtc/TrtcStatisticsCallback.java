/*
 * Callback receiving RTC statistics reports as a single errorReason string.
 */
package com.cydetec.common.vr.rtc;

public interface TrtcStatisticsCallback {

    void onStatistics(String errorReason);
}
