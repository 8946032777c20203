package com.cydetec.common.vr.bean;

/**
 * A voice IM message as the page names it.
 */
public class VRIMMsg {
    public String convId;
    public String msgId;
}
