/*
 * Carries one report event: a source tag, event type and code, any payload object and a
 * millisecond timestamp, all set once by the constructor.
 */
package com.cydetec.common.vr.trtc.report.bean;

public class ReportEvent {
    private String source;
    private int eventType;
    private int eventCode;
    private Object payload;
    private long timestamp;

    public ReportEvent(String source, int eventType, int eventCode, Object payload, long timestamp) {
        this.source = source;
        this.eventType = eventType;
        this.eventCode = eventCode;
        this.payload = payload;
        this.timestamp = timestamp;
    }
}
