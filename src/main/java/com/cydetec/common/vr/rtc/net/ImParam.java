package com.cydetec.common.vr.rtc.net;

/**
 * Settings of the RTC and IM session, handed to LiveRoomManager.setRtcIMParam. isDebug and si
 * (use the secondary gateway) choose the sign server's base URL.
 */
public class ImParam {
    public String appId;
    public String extra;
    public String ucid;
    public String token;
    public int env;
    public boolean isDebug;
    public boolean si;
}
