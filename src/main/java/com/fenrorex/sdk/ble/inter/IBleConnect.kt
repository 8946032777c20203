/*
 * Declares connection control by MAC address: connect, disconnect, sending flagged commands, and
 * registering the callback that reports results.
 */
package com.fenrorex.sdk.ble.inter

import com.fenrorex.sdk.ble.ConnectBuilder
import com.fenrorex.sdk.ble.Flags

interface IBleConnect {

    /**
     * The builder is optional and defaults to null when omitted.
     */
    fun connectDevice(mac: String, builder: ConnectBuilder? = null)
    fun disconnectDevice(mac: String)
    fun removeConnectStatusListener()
    fun sendCmd(value: String, flags: Flags)

    fun setConnectCallback(callBack: IBleConnectCallback)

}
