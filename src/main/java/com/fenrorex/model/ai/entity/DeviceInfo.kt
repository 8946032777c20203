package com.fenrorex.model.ai.entity

/**
 * 设备基础信息
 */

data class DeviceInfo(val sn: String,
                      val deviceId: String,
                      val imei: String,
                      val imei2: String,
                      val bluetooth: String,
                      val wifiMac: String,
                      val ethMac: String,
                      val appId: String,
                      val markId: String,
                      val expiredTime: Long,
                      val thirdSn: String? = null)
