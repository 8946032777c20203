package com.zalrevio.ykxjlib.manager;

/** 蓝牙执法仪指令集 */
public enum BleCmd {
  /** 获取电量 */
  ELECTRICITY("0"),
  /** 查询录制状态 */
  RECORD_STATUS("2"),
  /** 查询SN码 */
  SN_NUMBER("3"),
  /** 接收卡类型 */
  DEVICE_TYPE("4"),
  /** 设备编码 */
  DEVICE_ID("5"),
  /** 固件版本 */
  FIRMWARE_VERSION("6"),
  /** 协议版本 */
  PROTOCOL_VERSION("7"),
  /** 查询录制模式（视频还是音频） */
  GET_RECORD_MODE("8"),
  /** 设置录制模式（视频还是音频） */
  SET_RECORD_MODE("9");

  /** 指令代码 */
  public final String code;

  /**
   * Codes are one-digit strings and skip "1", so a constant's ordinal does not match its code.
   */
  BleCmd(String code) {
    this.code = code;
  }
}
