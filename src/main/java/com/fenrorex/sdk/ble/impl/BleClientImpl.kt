/*
 * Exposes the BleManager singleton through the IBleClient interface. initClient lazily builds one
 * shared client and initialises BleManager with a context, so it must run before the setters or
 * releaseResources rely on that context. The setters store the notification icon and title on
 * BleManager and return the client for chaining. releaseResources turns off the observer, disables
 * and unbinds the service, stops it and disconnects the stored MAC.
 */
package com.fenrorex.sdk.ble.impl

import android.content.Context
import android.content.Intent
import com.fenrorex.recorder.service.BleService
import com.fenrorex.sdk.ble.inter.IBleClient
import fenrorex.BleManager
import fenrorex.Logger

/**
 * 蓝牙客户端接口的具体实现类
 */
class BleClientImpl : IBleClient {

    companion object {
        private var mClient: BleClientImpl? = null

        /**
         * Only the first call creates the client and passes its context to BleManager; later
         * contexts are ignored.
         */
        fun initClient(context: Context): BleClientImpl {

            if (null == mClient) {
                // The second null check inside the lock keeps two racing threads from both
                // creating a client and re-initialising BleManager.
                synchronized(BleClientImpl::class.java) {
                    if (null == mClient) {
                        mClient = BleClientImpl()
                        BleManager.getInstance().init(context)
                    }
                }
            }

            return mClient!!
        }
    }

    /**
     * 设置服务通知栏的图标
     *
     * @param logo         图标
     */
    override fun setServiceLogo(logo: Int): BleClientImpl {
        BleManager.getInstance().notifyIcon = logo
        return this
    }

    /**
     * 设置服务通知栏的标题
     *
     * @param tips  标题
     */
    override fun setServiceTips(tips: String): BleClientImpl {
        BleManager.getInstance().notifyTitle = tips
        return this
    }

    override fun releaseResources() {
        val manager = BleManager.getInstance()
        manager.observerEnabled = false
        Logger.i("ble remove observer")
        manager.disableService()
        Logger.i("\u505c\u6b62\u84dd\u7259\u670d\u52a1")
        // Android's unbindService throws for a connection that is not bound, so it is only called
        // while the flag says bound.
        if (manager.serviceBound) {
            manager.context?.unbindService(manager.serviceConnection)
        }
        manager.service?.stopForeground(true)
        val intent = Intent(manager.context!!, BleService::class.java)
        manager.context?.stopService(intent)
        manager.serviceBound = false
        // Disconnect is skipped when no MAC is stored.
        BleManager.sMac?.let { manager.client?.disconnect(it) }
    }
}
