/*
 * Declares device search: Bluetooth and GPS state checks, start and stop with an optional name
 * filter, repeat count and duration settings, and callback registration.
 */
package com.fenrorex.sdk.ble.inter

interface IBleSearch {

    fun isOpenBle(): Boolean
    fun isOpenGps(): Boolean

    fun startSearch(filterName: String?)
    fun stopSearch()

    fun setTimes(times: Int)
    fun setDuration(duration: Int)

    fun setBleSearchCallBack(callback: IBleSearchCallback)

}
