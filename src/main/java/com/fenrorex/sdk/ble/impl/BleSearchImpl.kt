package com.fenrorex.sdk.ble.impl

import android.location.LocationManager

import com.fenrorex.sdk.ble.bean.DeviceBean
import com.fenrorex.sdk.ble.inter.IBleSearch
import com.fenrorex.sdk.ble.inter.IBleSearchCallback
import com.inuker.bluetooth.library.search.SearchRequest
import com.inuker.bluetooth.library.search.SearchResult

import fenrorex.BleManager2
import fenrorex.Logger
import fenrorex.SearchCallback

class BleSearchImpl : IBleSearch {

    private var mDeviceList = mutableListOf<DeviceBean>()

    override fun setDuration(duration: Int) {
        BleManager2.instance.duration = duration
    }

    override fun setTimes(times: Int) {
        BleManager2.instance.times = times
    }

    override fun startSearch(filterName: String?) {
        BleManager2.instance.filterName = filterName ?: ""
        val manager = BleManager2.instance
        // Clears results from the previous search before the new one starts.
        manager.deviceMap?.clear()
        manager.deviceList?.clear()
        // duration and times must be set before startSearch. Changes made afterwards do not affect
        // a running search.
        val request = SearchRequest.Builder().a(manager.duration, manager.times).build()
        // bleClient must be non-null, or this throws.
        manager.bleClient!!.search(request, manager.searchResponse)
    }

    override fun stopSearch() {
        val manager = BleManager2.instance
        Logger.i("\u505c\u6b62\u641c\u7d22\u8bbe\u5907")
        manager.bleClient!!.stopSearch()
    }


    override fun isOpenBle(): Boolean {
        return BleManager2.instance.isOpenBle()
    }

    override fun isOpenGps(): Boolean {
        val systemService = BleManager2.instance.context?.getSystemService("location")
        if (systemService != null && systemService is LocationManager) {
            val gpsEnabled = systemService.isProviderEnabled("gps")
            val networkEnabled = systemService.isProviderEnabled("network")
            // Either provider counts, so network location alone returns true.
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
        BleManager2.instance.searchCallback = mBleSearchCallBack
    }

    private val mBleSearchCallBack = object : SearchCallback {
        override fun devices(devices: List<SearchResult>?) {
            // The same list object is cleared and refilled on every report. A list handed to
            // onFoundDevices changes on the next report.
            mDeviceList.clear()
            // devices must be non-null, or this throws.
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
