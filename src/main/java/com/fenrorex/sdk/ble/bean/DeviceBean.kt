/*
 * Mutable holder pairing a nullable device name with a MAC string.
 */
package com.fenrorex.sdk.ble.bean

class DeviceBean(var name: String?, var mac: String?)
