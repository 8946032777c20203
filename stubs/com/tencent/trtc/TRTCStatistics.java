/*
 * Stand-in for Tencent TRTC's TRTCStatistics: the periodic statistics the stand-in TRTCCloud
 * reports while in a room, counted from what it really captured and sent.
 */
package com.tencent.trtc;

public class TRTCStatistics {
    /** Milliseconds since the room was entered. */
    public long roomTime;
    /** Bytes of local audio handed on while in the room (nothing while muted). */
    public long sendBytes;
    /** Bytes received from remote users; this stand-in has no remote users. */
    public long receiveBytes;
}
