/*
 * Hands out one lazily created BLE record, search and connect object each. They are cached in
 * public companion fields, so every caller shares the same instance until a field is set back to
 * null.
 */
package com.fenrorex.sdk.ble

import android.content.Context
import com.fenrorex.sdk.ble.impl.BleConnectImpl
import com.fenrorex.sdk.ble.impl.BleRecordImpl
import com.fenrorex.sdk.ble.impl.BleSearchImpl
import com.fenrorex.sdk.ble.inter.IBleConnect
import com.fenrorex.sdk.ble.inter.IBleRecord
import com.fenrorex.sdk.ble.inter.IBleSearch

class BleFactory {
    companion object {
        var mBleRecordImpl: BleRecordImpl? = null
        var mBleSearchImpl: BleSearchImpl? = null
        var mBleConnectImpl: BleConnectImpl? = null

        /**
         * The context is used only on the first call; later calls return the cached object and
         * ignore their argument.
         */
        fun getBleRecord(context: Context): IBleRecord {
            if(mBleRecordImpl == null) {
                mBleRecordImpl = BleRecordImpl(context)
            }
            return mBleRecordImpl!!
        }

        fun getBleSearch(): IBleSearch {
            if (mBleSearchImpl == null) {
                mBleSearchImpl = BleSearchImpl()
            }
            return mBleSearchImpl!!
        }

        fun getBleConnect(): IBleConnect {
            if(mBleConnectImpl == null) {
                mBleConnectImpl = BleConnectImpl()
            }
            return mBleConnectImpl!!
        }
    }
}
