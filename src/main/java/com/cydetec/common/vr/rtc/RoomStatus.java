/*
 * Keeps process-wide static state about the current RTC room and about one room marked for reuse,
 * along with that reused room's channel and reconnect flag. setReusedRoomId records the reused
 * room. isReusedRoom, isReconnect and getReusedChannel give a real answer only for a room id equal
 * to it; otherwise they fall back to false or channel "0". setRoomStatus records the current room
 * and its connection state, which this class only logs. clearStatus resets every field to its
 * default.
 */
package com.cydetec.common.vr.rtc;

import android.text.TextUtils;

import com.cydetec.common.vr.log.VrLogger;

public class RoomStatus {

    private static final String DEFAULT_CHANNEL = "0";
    private static final String CHANNEL_ACTIVE = "1";
    private static String currentRoomId = "";
    private static boolean currentConnect = false;
    private static String reusedRoomId = "";
    private static String reusedChannel = DEFAULT_CHANNEL;
    private static boolean reconnect = false;

    public static boolean isReusedRoom(String roomId) {
        VrLogger.d("%s isReusedRoom roomId %s sReusedRoomId %s sCurrentRoomId %s currentConnect %s",
                "vr_rtc", roomId, reusedRoomId, currentRoomId, currentConnect);
        // Guards the cleared state: reusedRoomId resets to an empty string, so without this check
        // an empty roomId would match it and report true.
        if (TextUtils.isEmpty(roomId)) {
            return false;
        } else {
            return TextUtils.equals(reusedRoomId, roomId);
        }
    }

    public static boolean isReconnect(String roomId) {
        if (TextUtils.equals(roomId, reusedRoomId)) {
            return reconnect;
        }
        return false;
    }

    public static void setReusedRoomId(String roomId, String channel, boolean isReconnect) {
        VrLogger.d("%s setReusedRoomId roomId %s channel %s isReconnect %s preReusedRoomId %s PreChannel %s sCurrentRoomId %s currentConnect %s",
                "vr_rtc", roomId, channel, isReconnect, reusedRoomId, reusedChannel,
                currentRoomId, currentConnect);
        reusedRoomId = roomId;
        reusedChannel = channel;
        // reconnect is only set here and a false argument never clears it; only clearStatus resets
        // it.
        if (isReconnect) {
            reconnect = true;
        }
    }

    public static String getReusedChannel(String roomId) {
        if (TextUtils.isEmpty(reusedRoomId)) {
            return DEFAULT_CHANNEL;
        }
        if (TextUtils.equals(roomId, reusedRoomId)) {
            return reusedChannel;
        } else {
            return DEFAULT_CHANNEL;
        }
    }

    public static void setRoomStatus(String roomId, boolean connect) {
        currentRoomId = roomId;
        currentConnect = connect;
        VrLogger.d("%s setRoomStatus roomId %s isConnect %s sReusedRoomId %s",
                "vr_rtc", roomId, connect, reusedRoomId);
    }

    public static void clearStatus() {
        currentRoomId = "";
        currentConnect = false;
        reusedRoomId = "";
        reusedChannel = DEFAULT_CHANNEL;
        reconnect = false;
        VrLogger.d("%s clearStatus", "vr_rtc");
    }

}
