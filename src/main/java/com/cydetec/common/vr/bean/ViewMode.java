package com.cydetec.common.vr.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @desc 用来标识 VR 场景是单眼模式还是双眼模式
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ViewMode {
  /**
   * 单眼模式
   */
  int MODE_SINGLE = 0x1;
  /**
   * 双眼模式
   */
  int MODE_DUAL = 0x1 << 1;

}
