/*
 * Holds BLE connect settings: connect retry 3, timeouts 8000 and 10000, 3 discovery retries.
 */
package com.fenrorex.sdk.ble

class ConnectBuilder {
    private var mRetryTimes: Int = 3
    var connectTimeout = 8000
    var serviceDiscoverTimeout = 10000
    var serviceDiscoverRetry = 3
    fun setConnectRetry(retry: Int): ConnectBuilder {
        mRetryTimes = retry
        return this
    }

    fun getConnectRetry() = mRetryTimes
}
