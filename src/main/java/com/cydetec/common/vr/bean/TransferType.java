package com.cydetec.common.vr.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 消息传输类型
 */

@Retention(RetentionPolicy.SOURCE)
public @interface TransferType {
  /**
   * 类型：未定义
   */
  int TYPE_NONE = 0;
  /**
   * 类型：请求
   */
  int TYPE_REQUEST = 1;
  /**
   * 类型：响应
   */
  int TYPE_RESPONSE = 2;
  /**
   * 类型：转发
   */
  int TRANSFER = 3;
}
