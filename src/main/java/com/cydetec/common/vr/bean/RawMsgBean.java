/*
 * Plain message record with public fields for sender, receiver, content, type, three long times
 * and an extra string.
 */
package com.cydetec.common.vr.bean;

/**
 * 描述：原始消息实体类
 */

public class RawMsgBean {
    public static final int FLAG_ENABLED = 1;

    public String extra;

    public long readTime;
    public long receiptTime;
    public long time;

    public int type;

    public String sender;
    public String receiver;
    public String content;
}
