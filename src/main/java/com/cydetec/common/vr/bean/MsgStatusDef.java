/*
 * Source-retained annotation grouping message status codes; the unknown code is negative, below
 * both sending and success.
 */
package com.cydetec.common.vr.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 描述：消息状态
 */
@Retention(RetentionPolicy.SOURCE)
public @interface MsgStatusDef {
    int UNKNOWN = -1;                    //未知状态
    int STATUS_SUCCESS = 1;              //发送成功
    int STATUS_SENDING = 0;        //发送中
}
