/*
 * Message with an event name, a payload of mode and result, and an RTC room id; the event
 * constants name the messages and the payload constants name modes and results. Getters never
 * return null: a missing event, mode or result reads as "", so callers can compare against the
 * constants directly.
 */
package com.zalrevio.ykxjlib.bean;

public class CommandMessage {

    // 切换显示模式
    public static final String EVENT_REQUEST_MODE_CHANGE = "requestModeChange";
    // 还原VR中的3D视图交角
    public static final String EVENT_RESTORE_VR = "restoreVR";
    // 切换模式的响应
    public static final String EVENT_RESPONSE_MODE_CHANGE = "responseModeChange";
    // 查询RTC房间Id
    public static final String EVENT_FETCH_RTC_IN_ROOM = "fetchRTCInRoom";
    // 处于RTC房间
    public static final String EVENT_RTC_IN_ROOM = "RTCInRoom";

    private String event;
    private Payload payload;
    // 当前所处的RTC房间Id
    private int rtcRoomId;

    /**
     * Returns "" when unset, so a null event matches no constant.
     */
    public String getEvent() {
        return event == null ? "" : event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public int getRtcRoomId() {
        return rtcRoomId;
    }

    public void setRtcRoomId(int rtcRoomId) {
        this.rtcRoomId = rtcRoomId;
    }

    /**
     * When unset, a new empty Payload is returned on each call and not stored, so values set on it
     * are lost; use setPayload to keep one.
     */
    public Payload getPayload() {
        return payload == null ? new Payload() : payload;
    }

    public void setPayload(Payload payload) {
        this.payload = payload;
    }

    /**
     * Mode and result strings, matched against the constants below; each getter returns "" for
     * null.
     */
    public static class Payload {

        // 申请直播
        public static final String MODE_LIVE = "live";
        // 申请VR
        public static final String MODE_VR = "vr";

        // 授权通过
        public static final String RESULT_GRANT = "grant";
        // 拒绝访问
        public static final String RESULT_DENIED = "denied";
        // 超时错误
        public static final String RESULT_TIMEOUT = "timeout";

        public String getMode() {
            return mode == null ? "" : mode;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        private String mode;

        public String getResult() {
            return result == null ? "" : result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        private String result;

    }
}
