/*
 * Timing record for one API call, set through the only constructor: the API name, the elapsed
 * time, the microphone permission and SDK start-up times, and the network state.
 */
package com.cydetec.common.vr.bean;

/**
 * 耗时
 */

public class VrCostInfo {

  /**
   * API方法名
   */
  private String apiName;

  /**
   * 耗时
   */
  private long costTime;

  /**
   * SDK 获取麦克风权限耗时
   */
  private long audioPermissionCostTime;
  /**
   * SDK 启动耗时
   */
  private long sdkInitTime;

  /**
   * 网络状态
   */
  private String netState;

  public String getApiName() {
    return apiName;
  }

  public void setApiName(String apiName) {
    this.apiName = apiName;
  }

  public long getCostTime() {
    return costTime;
  }

  public void setCostTime(long costTime) {
    this.costTime = costTime;
  }

  public String getNetState() {
    return netState;
  }

  public void setNetState(String netState) {
    this.netState = netState;
  }

  public VrCostInfo(String apiName, long costTime, String netState, long sdkInitTime, long
      audioPermissionCostTime) {
    this.apiName = apiName;
    this.costTime = costTime;
    this.netState = netState;
    this.sdkInitTime = sdkInitTime;
    this.audioPermissionCostTime = audioPermissionCostTime;
  }

  public long getSdkInitTime() {
    return sdkInitTime;
  }

  public void setSdkInitTime(long sdkInitTime) {
    this.sdkInitTime = sdkInitTime;
  }

  @Override
  public String toString() {
    // Builds a query-like string whose API name has no key. Example: name "init", cost 120,
    // permission 30 and network "wifi" give
    // init&costTime=120&audioPerssionCostTime=30&netState=wifi. sdkInitTime is left out.
    return apiName + "&costTime=" + costTime + "&audioPerssionCostTime=" +
        audioPermissionCostTime +
        "&netState=" + netState;
  }
}
