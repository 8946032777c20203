/*
 * Implements IBleSearch on top of the shared BleManager. Setters store the timeout and retry count
 * there, and startSearch resets BleManager's device collections and runs a search through its
 * client. setBleSearchCallBack installs a forwarder that turns each SearchResult batch into
 * DeviceBeans for the caller's callback. isOpenGps and isOpenBle only report system state.
 */
package com.fenrorex.sdk.ble.impl

import android.location.LocationManager

import com.fenrorex.sdk.ble.bean.DeviceBean
import com.fenrorex.sdk.ble.inter.IBleSearch
import com.fenrorex.sdk.ble.inter.IBleSearchCallback
import com.inuker.bluetooth.library.search.SearchRequest
import com.inuker.bluetooth.library.search.SearchResult

import fenrorex.BleManager
import fenrorex.Logger
import fenrorex.SearchCallback

class BleSearchImpl : IBleSearch {

    /**
     * Reused for every batch: it is cleared and refilled, and the same list object is passed to
     * onFoundDevices, so a reference kept by the caller changes with the next batch.
     */
    private var mDeviceList = mutableListOf<DeviceBean>()

    override fun setDuration(duration: Int) {
        BleManager.getInstance().searchTimeoutMs = duration
    }

    override fun setTimes(times: Int) {
        BleManager.getInstance().retryCount = times
    }

    override fun startSearch(filterName: String?) {
        // A null filter becomes an empty string, and both collections are emptied before the new
        // search starts.
        BleManager.getInstance().deviceFilter = filterName ?: ""
        val manager = BleManager.getInstance()
        manager.deviceMap.clear()
        manager.devices.clear()
        val request = SearchRequest.Builder().a(manager.searchTimeoutMs, manager.retryCount).build()
        // client must be non-null, or this throws.
        manager.client!!.search(request, manager.searchListener)
    }

    override fun stopSearch() {
        val manager = BleManager.getInstance()
        Logger.i("\u505c\u6b62\u641c\u7d22\u8bbe\u5907")
        // Like startSearch, this needs a non-null client.
        manager.client!!.stopSearch()
    }


    override fun isOpenBle(): Boolean {
        return BleManager.isBluetoothEnabled()
    }

    override fun isOpenGps(): Boolean {
        // Returns true when either the GPS or the network provider is on, and false when the
        // context or the location service is missing.
        val systemService = BleManager.getInstance().context?.getSystemService("location")
        if (systemService != null && systemService is LocationManager) {
            val gpsEnabled = systemService.isProviderEnabled("gps")
            val networkEnabled = systemService.isProviderEnabled("network")
            if (gpsEnabled || networkEnabled) {
                return true
            }
        } else {
            Logger.e("isOpenGps, location manager is null")
        }
        return false
    }


    private var mBleSearchCallback: IBleSearchCallback? = null
    override fun setBleSearchCallBack(callback: IBleSearchCallback) {
        mBleSearchCallback = callback
        // Installs the shared forwarder on BleManager, replacing any search callback set there
        // before.
        BleManager.getInstance().searchCallback = mBleSearchCallBack
    }

    private val mBleSearchCallBack = object : SearchCallback {
        override fun devices(devices: List<SearchResult>?) {
            mDeviceList.clear()
            // devices must be non-null; the !! throws on null.
            devices!!.forEach {
                mDeviceList.add(DeviceBean(it.a(), it.b()))
            }
            mBleSearchCallback?.onFoundDevices(mDeviceList)
        }

        override fun cancel() {
            mBleSearchCallback?.onSearchCancel()
        }

        override fun start() {
            mBleSearchCallback?.onSearchStart()
        }

        override fun stop() {
            mBleSearchCallback?.onSearchStop()
        }
    }
}
