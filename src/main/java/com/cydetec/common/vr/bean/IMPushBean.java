/*
 * Pairs a conversation with one message for a push event; both references are stored as given and
 * may be null.
 */
package com.cydetec.common.vr.bean;

public class IMPushBean {
    public ConvBean convBean;
    public MsgBean msg;

    public IMPushBean(ConvBean convBean, MsgBean msg) {
        this.convBean = convBean;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "IMPushBean{" +
                "convBean=" + convBean +
                ", msg=" + msg +
                '}';
    }
}
