package com.cydetec.common.vr.bean;

/**
 * 刷新锁
 */

public class UpdateFlag {
  /**
   * 刷新的时间戳
   */
  public long actionTime;
  /**
   * 是否需要刷新
   */
  public boolean needUpdate;
}
