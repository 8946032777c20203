/*
 * Receives network quality as a status string; LiveRoomManager passes it to the active RtcEngine.
 */
package com.cydetec.common.vr.rtc;

public interface NetworkQualityCallback {
    void onNetworkQuality(String status);
}
