/*
 * Bridges one BLE device and the app: on creation it initialises the manager and subscribes to
 * five notify characteristics of one service, sending each characteristic's payload to a different
 * method of the shared `handler`. Outgoing traffic is wrapped in Runnable tasks: command strings
 * are encoded and written to the second characteristic, with the outcome reported to
 * `commandListener`, and raw bytes go to the fourth. Clients reach the instance through
 * `LocalBinder` and set `handler` and `commandListener` on it. On destruction the subscriptions
 * are dropped and the executor is shut down.
 */
package com.fenrorex.recorder.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import fenrorex.BleConstants
import fenrorex.BleManager
import fenrorex.CmdUtils
import fenrorex.CommandParser
import fenrorex.DataCallback
import fenrorex.Logger
import fenrorex.NotifyCallback
import fenrorex.UnnotifyCallback
import fenrorex.WriteCallback
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

class BleService : Service() {
    private val tag = "BleService"
    /**
     * Receives every incoming payload; while it is null, notifications still arrive but are
     * dropped.
     */
    var handler: DataCallback? = null
    /**
     * A one-thread pool, so tasks given to it run one at a time rather than in parallel.
     */
    val executor: ScheduledExecutorService = Executors.newScheduledThreadPool(1)

    private lateinit var binder: LocalBinder
    var commandListener: CommandListener? = null

    /**
     * Third characteristic: the bytes are decoded by `CmdUtils.bytesToCmd` before reaching
     * `onCommand`, unlike the other listeners, which pass raw bytes; status 0 counts as a
     * successful subscription.
     */
    private val commandNotifyListener = object : NotifyCallback {
        override fun onNotify(service: UUID, character: UUID, value: ByteArray) {
            val cmd = CmdUtils.bytesToCmd(value)
            handler?.onCommand(cmd)
        }

        override fun onResponse(status: Int) {
            if (status == 0) {
                Logger.log("读取指令通知开启")
            } else {
                Logger.log("读取指令通知失败")
            }
        }
    }

    /**
     * First characteristic: raw bytes go to `onAudio`, and the subscription status is ignored.
     */
    private val dataListener = object : NotifyCallback {
        override fun onNotify(service: UUID, character: UUID, value: ByteArray) {
            handler?.onAudio(value)
        }

        override fun onResponse(status: Int) {

        }
    }

    /**
     * Fourth characteristic, the same one `SendBytesTask` writes to; its notifications reach
     * `onRecord`.
     */
    private val responseListener = object : NotifyCallback {
        override fun onNotify(service: UUID, character: UUID, value: ByteArray) {
            handler?.onRecord(value)
        }

        override fun onResponse(status: Int) {

        }
    }

    /**
     * Fifth characteristic, routed to `onFile`.
     */
    private val realtimeFileListener = object : NotifyCallback {
        override fun onNotify(service: UUID, character: UUID, value: ByteArray) {
            handler?.onFile(value)
        }

        override fun onResponse(status: Int) {
            if (status == 0) {
                Logger.log("读手写板实时文件数据")
            } else {
                Logger.log("读手写板实时文件数据失败")
            }
        }
    }

    /**
     * Sixth characteristic, routed to `onData`.
     */
    private val offlineFileListener = object : NotifyCallback {
        override fun onNotify(service: UUID, character: UUID, value: ByteArray) {
            handler?.onData(value)
        }

        override fun onResponse(status: Int) {
            if (status == 0) {
                Logger.log("读手写板离线文件数据")
            } else {
                Logger.log("读手写板离线文件数据失败")
            }
        }
    }

    private val writeResultCallback = WriteCallback { status ->
        if (status == 0) {
            Logger.log("write 指令发送成功")
        } else {
            Logger.log("write 指令发送失败")
        }
    }

    /**
     * Keeps the command string so the listener learns which command finished; only status 0 is
     * reported as success.
     */
    private inner class CommandWriteCallback(private val cmd: String) : WriteCallback {
        override fun onResponse(status: Int) {
            commandListener?.onCommandResult(cmd, status == 0)
        }
    }

    /**
     * Logs the readable form of the command, then writes its `cmdToBytes` encoding to the second
     * characteristic.
     */
    inner class SendCommandTask(private val cmd: String) : Runnable {
        override fun run() {
            Logger.log("$tag sendBleCMD ${CommandParser.describe(cmd)}")
            BleManager.getInstance().requireClient().write(BleManager.sMac,
                    BleConstants.serviceUuid,
                    BleConstants.secondUuid,
                    CmdUtils.cmdToBytes(cmd),
                    CommandWriteCallback(cmd))
        }
    }

    /**
     * Writes the bytes unchanged to the fourth characteristic and discards the write status.
     */
    inner class SendBytesTask(private val bytes: ByteArray) : Runnable {
        override fun run() {
            BleManager.getInstance().requireClient().write(BleManager.sMac,
                    BleConstants.serviceUuid,
                    BleConstants.fourthUuid,
                    bytes,
                    noopCallback)
        }
    }

    private val noopCallback = WriteCallback {
        //不做处理
    }

    /**
     * The third, first, fourth, fifth and sixth characteristics are all unsubscribed here.
     */
    private fun resetNotifications() {
        BleManager.getInstance().requireClient().unnotify(BleManager.sMac, BleConstants.serviceUuid, BleConstants.thirdUuid, UnnotifyCallback { })
        BleManager.getInstance().requireClient().unnotify(BleManager.sMac, BleConstants.serviceUuid, BleConstants.firstUuid, UnnotifyCallback { })
        BleManager.getInstance().requireClient().unnotify(BleManager.sMac, BleConstants.serviceUuid, BleConstants.fourthUuid, UnnotifyCallback { })
        BleManager.getInstance().requireClient().unnotify(BleManager.sMac, BleConstants.serviceUuid, BleConstants.fifthUuid, UnnotifyCallback { })
        BleManager.getInstance().requireClient().unnotify(BleManager.sMac, BleConstants.serviceUuid, BleConstants.sixthUuid, UnnotifyCallback { })
    }

    private fun startNotifications() {
        // Clearing all five subscriptions first means a repeat call from `onStartCommand`
        // re-registers each listener from an unsubscribed state.
        resetNotifications()
        BleManager.getInstance().requireClient().notify(BleManager.sMac, BleConstants.serviceUuid, BleConstants.firstUuid, dataListener)
        BleManager.getInstance().requireClient().notify(BleManager.sMac, BleConstants.serviceUuid, BleConstants.fourthUuid, responseListener)
        BleManager.getInstance().requireClient().notify(BleManager.sMac, BleConstants.serviceUuid, BleConstants.thirdUuid, commandNotifyListener)
        BleManager.getInstance().requireClient().notify(BleManager.sMac, BleConstants.serviceUuid, BleConstants.fifthUuid, realtimeFileListener)
        BleManager.getInstance().requireClient().notify(BleManager.sMac, BleConstants.serviceUuid, BleConstants.sixthUuid, offlineFileListener)
    }

    /**
     * Service被创建时调用
     */
    override fun onCreate() {
        super.onCreate()
        Logger.log("$tag 蓝牙服务创建 onCreate")
        // Runs before subscribing, since every subscription goes through the manager's client.
        BleManager.getInstance().init(applicationContext)
        // Created here so `onBind`, which always follows `onCreate`, never reads the lateinit
        // field uninitialised.
        binder = LocalBinder()
        startNotifications()
    }

    /**
     * Service被启动时调用
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.log("$tag 服务开启onStartCommand")
        startNotifications()
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Service被绑定时调用
     */
    override fun onBind(intent: Intent?): IBinder? {
        Logger.log("$tag 服务绑定onBind")
        return binder
    }

    /**
     * 当该Service上绑定的所有客户端都断开连接时调用（需要返回true接受之后绑定）
     */
    override fun onUnbind(intent: Intent?): Boolean {
        Logger.log("$tag 解绑服务onUnbind")
        // The base implementation returns false, so the platform will not call `onRebind` for
        // later binds.
        return super.onUnbind(intent)
    }

    /**
     * 重新绑定时调用
     */
    override fun onRebind(intent: Intent?) {
        super.onRebind(intent)
        Logger.log("$tag 重新绑定服务onRebind")
    }

    /**
     * 当Service不再使用时调用
     */
    override fun onDestroy() {
        Logger.log("$tag 蓝牙服务结束 onDestroy")
        resetNotifications()
        // Tasks queued earlier may still run, but any new submission is rejected with
        // `RejectedExecutionException`.
        executor.shutdown()
        // The manager stops handing commands to this instance's executor until a new bind.
        if (BleManager.getInstance().service === this) BleManager.getInstance().service = null
        stopSelf()
        super.onDestroy()
    }

    /**
     * Hands the bound service to the client that binds it.
     */
    inner class LocalBinder : Binder() {
        /**
         * Returns the outer instance, which gives a bound client direct access to `handler`,
         * `commandListener` and `executor`.
         */
        val service: BleService get() = this@BleService
    }

    /**
     * Called once per finished command write with the original string and whether the status was
     * 0.
     */
    interface CommandListener {
        fun onCommandResult(cmd: String, success: Boolean)
    }
}
