/*
 * Source-only annotation grouping the int codes for conversation types; nothing of it remains at
 * runtime.
 */
package com.cydetec.common.vr.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 会话类型
 */

@Retention(RetentionPolicy.SOURCE)
public @interface ConvTypeDef {
    int CONV_TYPE_SINGLE = 0;       //单聊
    int CONV_TYPE_GROUP = 1;        //群聊
}
