/*
 * Reports search start, stop, cancel and found devices, where the list may be null.
 */
package com.fenrorex.sdk.ble.inter

import com.fenrorex.sdk.ble.bean.DeviceBean

interface IBleSearchCallback {
    fun onFoundDevices(list: List<DeviceBean>?)
    fun onSearchCancel()
    fun onSearchStart()
    fun onSearchStop()

}
