/*
 * Declares client setup: service logo and tip setters, plus resource release.
 */
package com.fenrorex.sdk.ble.inter

import com.fenrorex.sdk.ble.impl.BleClientImpl

interface IBleClient {

    fun setServiceLogo(logo: Int): BleClientImpl
    fun setServiceTips(tips: String): BleClientImpl

    fun releaseResources()

}
