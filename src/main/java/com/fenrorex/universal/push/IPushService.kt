/*
 * Runs a push client inside an Android Service and keeps its connection alive. onCreate builds the
 * client through createPush, attaches this service as its callback, listens for screen-on and
 * network changes, and arms a heartbeat alarm. Each later start is either that heartbeat alarm or
 * a request to start the client with a PushConfig or reconnect it. Incoming payloads are parsed
 * into Packet objects and routed by msgName and query to handlers that sendWithHandler adds and
 * send removes. onDestroy arms an alarm that restarts the service after restartDelay seconds, and
 * each failed start adds 5 seconds to that delay.
 */
package com.fenrorex.universal.push

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.SystemClock
import com.alibaba.fastjson.JSON
import com.fenrorex.universal.entity.http.BaseReply
import com.fenrorex.universal.entity.logger.LoggerDescBody
import com.fenrorex.universal.entity.logger.QueryLoggerBody
import com.fenrorex.universal.entity.push.Content
import com.fenrorex.universal.entity.push.Packet
import com.fenrorex.universal.gson.GsonFactory
import com.fenrorex.universal.logger.UploadLogger
import com.google.gson.reflect.TypeToken
import fenrorex.AppPaths
import fenrorex.DeviceInfo2
import fenrorex.Logger
import fenrorex.NetworkMonitor
import fenrorex.PacketHandler
import fenrorex.PushCallback
import fenrorex.PushClient
import fenrorex.PushRequestCallback
import fenrorex.PushState
import java.nio.ByteBuffer

/**
 * 消息推送Service基类.
 */
abstract class IPushService : Service(), PushRequestCallback, PushCallback {
    /**
     * Assigned in onCreate, so any use before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var push: PushClient
    @JvmField
    var userId: String? = null
    /**
     * Updated only by the NetworkMonitor listener. It decides whether a heartbeat re-arms the
     * alarm and whether isOnline tries to connect.
     */
    private var networkConnected = false
    /**
     * uptimeMillis of the last connect attempt made by isOnline, compared with minPingInterval to
     * space out attempts.
     */
    private var lastRetryTime: Long = 0
    /**
     * Only onDisconnected can set this to true, using its state argument. onConnectionChanged,
     * onClose and onConnected clear it, and isOnline needs it to be true.
     */
    private var bound = false
    private var deviceId: String? = null
    /**
     * uptimeMillis of the last keepAlive sent by refreshActivity. onScreenOn uses it to measure
     * the idle time.
     */
    private var lastActiveTime: Long = 0
    private val defaultHeartbeat = 30 * 1000
    private val minPingInterval = 6 * 1000
    private val gson = GsonFactory.newGson()
    private val observers: MutableMap<String, Any> = mutableMapOf()
    private val callbacks: MutableMap<String, Any> = mutableMapOf()
    /**
     * Handlers keyed by query, one map per msgName, read by dispatchPacket.
     */
    private val iqHandlers: MutableMap<String, PacketHandler> = mutableMapOf()
    private val pushHandlers: MutableMap<String, PacketHandler> = mutableMapOf()
    private val messageHandlers: MutableMap<String, PacketHandler> = mutableMapOf()
    /**
     * Heartbeat interval in milliseconds. It starts at defaultHeartbeat and onStatus replaces it.
     */
    private var heartbeatInterval = defaultHeartbeat
    private val screenReceiver = ScreenOnReceiver()
    /**
     * 失败重试时间设置
     * 默认5秒
     */
    private var restartDelay = 5
    /**
     * 创建推送SDK初始对象
     * @return 推送SDK
     */
    abstract fun createPush(): PushClient

    /**
     * 获取心跳广播Action
     * Responsible for implementing
     */
    abstract fun getHeartbeatAction(): String

    /**
     * Creates and attaches the client first, because the receivers and the alarm below can call
     * into push.
     */
    override fun onCreate() {
        super.onCreate()
        bound = false
        push = createPush()
        push.attach(this)
        val context = applicationContext
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Cancels any restart alarm left by an earlier onDestroy, since the service is already
        // running. That PendingIntent has no action, so it never matches the heartbeat one.
        am.cancel(createServicePendingIntent(context))

        //广播监听灭屏点亮
        val filter = IntentFilter()
        // Only screen-on is watched, and onScreenOn uses it to check the connection when the user
        // returns.
        filter.addAction(Intent.ACTION_SCREEN_ON)
        registerReceiver(screenReceiver, filter)

        // The listener is keyed by class name, keeps networkConnected current and passes every
        // change on to the client.
        NetworkMonitor.addListener(javaClass.simpleName,object : NetworkMonitor.NetworkListener {
            override fun onNetworkTransform(connected: Boolean, type: Int) {
                 Logger.error("onNetworkTransform, connected = $connected, type = $type")
                networkConnected = connected
                push.onNetworkChanged(connected)
            }
        })
        // The first heartbeat uses the 30 s default until onStatus reports a session time.
        scheduleAlarm(this, heartbeatInterval)
    }

    override fun onDestroy() {
        super.onDestroy()
        observers.forEach { (_, obj) -> }
        Logger.warn(this.javaClass.name + " onDestroy")
        // Stops heartbeats and the screen receiver before the client is destroyed, so neither
        // reaches a destroyed client.
        cancelAlarm(this)
        unregisterScreenReceiver()
        push.destroy()
        observers.clear()
        val context = applicationContext
        // For example, after two failed starts restartDelay is 15, so the restart alarm fires
        // 15,000 ms from now on the wall clock.
        val delay = restartDelay
        val pendingIntent = createServicePendingIntent(context)
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        am.cancel(pendingIntent)
        // From KitKat on, plain set may be batched and delayed, so setExact keeps the restart on
        // time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay * 1000, pendingIntent)
        } else{
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay * 1000, pendingIntent)
        }
    }

    /**
     * Handles two kinds of intent: the heartbeat alarm, matched by getHeartbeatAction, and every
     * other start, which starts or reconnects the client.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        var ret = super.onStartCommand(intent, flags, startId)
        // After a heartbeat, the alarm is re-armed only while the network is up. Otherwise the
        // chain stops until onStatus or onScreenOn arms it again.
        if (intent?.action == getHeartbeatAction()) {
            onHeartbeat()
            push.keepAlive()
            if (networkConnected) {
                scheduleAlarm(this, heartbeatInterval)
            }
        } else {
            logMessage("onStartCommand, flags = $flags")
            var succeed = false
            if (intent != null) {
                // A start carrying a config stores it in PushState and starts the client. If start
                // throws IllegalArgumentException, the code falls through to the reconnect path
                // below.
                val config: PushConfig? = intent.getParcelableExtra("push_config")
                if (config != null) {
                    try {
                        PushState.setConfig(config)
                        logMessage("start push")
                        push.start(config)
                        userId = config.account
                        deviceId = config.devid
                        succeed = true
                    } catch (e: IllegalArgumentException) {
                        e.printStackTrace()
                    }
                }
            }
            // Without a usable config it connects if the client is not started. A started but
            // disconnected client is reconnected only when NetworkMonitor reports a connection
            // right now.
            if (!succeed) {
                if (!push.isStarted) {
                    push.connect()
                }
                if (push.isStarted) {
                    if (push.isConnected) {
                        succeed = true
                    } else {
                        val networkConnected = NetworkMonitor.getConnected()
                        if (networkConnected) {
                            push.reconnect()
                            succeed = true
                        }
                    }
                }
            }
            // On success the delay goes back to 5 s and START_STICKY asks the system to recreate
            // the service if it is killed. On failure super's return value stays.
            if (succeed) {
                restartDelay = 5
                ret = START_STICKY
            } else {
                // Each failed start adds 5 s. From 5, three failures give 20 s before onDestroy's
                // restart alarm fires.
                restartDelay += 5
            }
        }
        return ret
    }

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    internal inner class ScreenOnReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            if (Intent.ACTION_SCREEN_ON == action) {
                onScreenOn()
            }
        }
    }

    /**
     * Request code 0 and an intent with no action; FLAG_CANCEL_CURRENT replaces any earlier
     * PendingIntent that matches.
     */
    private fun createServicePendingIntent(context: Context): PendingIntent {
        return PendingIntent.getService(context, 0, Intent(context, javaClass), PendingIntent.FLAG_CANCEL_CURRENT)
    }

    /**
     * unregisterReceiver throws when the receiver is not registered, so the exception is caught
     * and printed instead of breaking onDestroy.
     */
    private fun unregisterScreenReceiver() {
        try {
            unregisterReceiver(screenReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs only while isOnline holds; reading it may start a connect. With a 30 s interval and 70
     * s since the last keepAlive (more than 60 s), a second keepAlive must also succeed before the
     * alarm is re-armed. Otherwise one successful keepAlive is enough.
     */
    open fun onScreenOn() {
        if (isOnline) {
            val elapsed = SystemClock.uptimeMillis() - lastActiveTime
            val suc = refreshActivity()
            if (suc && elapsed > heartbeatInterval * 2) {
                if (refreshActivity()) {
                    scheduleAlarm(this@IPushService, heartbeatInterval)
                }
            } else if (suc) {
                scheduleAlarm(this@IPushService, heartbeatInterval)
            }
        }
    }

    /**
     * Hook called on each heartbeat alarm before keepAlive; empty by default.
     */
    open fun onHeartbeat() {
    }

    /**
     * Records the time before sending, so lastActiveTime changes even when keepAlive fails.
     */
    private fun refreshActivity(): Boolean {
        lastActiveTime = SystemClock.uptimeMillis()
        return push.keepAlive()
    }

    /**
     * Returns bound && connected as computed first. When offline with the network up, it calls
     * connect at most once every 6 s, so a successful connect only shows on a later read.
     */
    val isOnline: Boolean
        get() {
            var online = bound && push.isConnected
            if (!online && networkConnected) {
                val now = SystemClock.uptimeMillis()
                if (now - lastRetryTime >= minPingInterval) {
                    lastRetryTime = now
                    push.connect()
                }
            }
            return online
        }

    /**
     * The heartbeat is half the reported session time: 120000 gives 60000 ms, and zero or a
     * negative value falls back to 30000. The alarm is re-armed at once with the new interval.
     */
    final override fun onStatus(sessionTime: Int) {
        logMessage("onHandshakeOk, heartbeat = $sessionTime")

        //计算心跳间隔
        val interval = if (sessionTime > 0) sessionTime / 2 else defaultHeartbeat
        heartbeatInterval = interval

        scheduleAlarm(this, interval)
    }

    /**
     * bound takes the reported state, so a false state also marks the service offline.
     */
    override fun onDisconnected(state: Boolean, account: String?) {
        bound = state
        logMessage("onBind, state = $state, account: $account")
        observers.forEach { (_, obj) -> }
    }

    final override fun onMessage(devid: String?, account: String?) {
        logMessage("onKickUser, devid = $devid, account: $account")
        observers.forEach { (_, obj) -> }
    }

    final override fun onConnectionChanged(state: Boolean, account: String?) {
        bound = false
        logMessage("onUnbind, state = $state, account: $account")
        observers.forEach { (_, obj) -> }
    }

    /**
     * Besides clearing bound, it cancels the heartbeat alarm so that no keepAlive is sent while
     * closed.
     */
    final override fun onClose() {
        bound = false
        cancelAlarm(this)
        logMessage("onDisconnected")
        observers.forEach { (_, obj) -> }
    }

    final override fun onConnected() {
        bound = false
        logMessage("onConnected")
        observers.forEach { (_, obj) -> }
    }

    /**
     * The whole payload is JSON in AppPaths.defaultCharset with no length prefix. Parse errors are
     * caught and printed.
     */
    final override fun onPacketData(msgType: Int, bytes: ByteArray?) {
        try {
            if (bytes != null) {
                // 数据包不含长度
                val jsonStr: String = String(bytes, AppPaths.defaultCharset)
                dispatchPacket(msgType, gson.fromJson(jsonStr, Packet::class.java))
            }
            observers.forEach { (_, obj) -> }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The payload starts with a 4-byte int length read by ByteBuffer in big-endian order, followed
     * by the JSON. For example, 00 00 00 0A is followed by 10 bytes of JSON. A length larger than
     * what remains drops the packet without dispatching.
     */
    final override fun onResponseData(msgType: Int, bytes: ByteArray?) {
        try {
            if (bytes != null) {
                // 数据包含长度
                val buffer = ByteBuffer.wrap(bytes)
                val lJsonLen = buffer.getInt()
                if (lJsonLen > buffer.remaining()) {
                    return
                }
                val jsonBytes = ByteArray(lJsonLen)
                buffer[jsonBytes]
                val `object` = gson.fromJson(String(jsonBytes, AppPaths.defaultCharset), Packet::class.java)
                if (`object` != null) {
                    // 取剩余字节
                    val remain = buffer.remaining()
                    if (remain > 0) {
                        val remainBytes = ByteArray(remain)
                        buffer[remainBytes]
                    }
                }
                dispatchPacket(msgType, `object`)
            }
            observers.forEach { (_, obj) -> }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Routes by msgName ("iq", "push" or "message") and then by query. An unknown msgName or a
     * query with no handler is ignored, and a null packet is only logged.
     */
    private fun dispatchPacket(msgType: Int, packet: Packet<*>?) {
        if (packet != null) {
            when (packet.msgName) {
                "iq" -> {
                    val handler: PacketHandler? = iqHandlers.get(packet.query)
                    if (handler != null) {
                        handler.handle(packet, this)
                    }
                }
                "push" -> {
                    when (packet.query) {
                        "com.fenrorex.mpush.query.logger" -> {
                            val right = packet.body
                            if (right != null) {
                                val str = right.toString()
                                Logger.info("receiver query logger message : $str")
                                val body = JSON.parseObject(str, Content::class.java)
                                if (body != null) {
                                    val contentStr = body.content
                                    Logger.info("receiver query content message : $contentStr")
                                    val queryLoggerReply = gson.fromJson<BaseReply<QueryLoggerBody>?>(contentStr, QueryLoggerReplyType().type)
                                    if (queryLoggerReply != null) {
                                        queryLoggerReply.body?.let {
                                            val dateIndex = it.dateIndex
                                            val logBody = LoggerDescBody()
                                            logBody.deviceid = deviceId
                                            logBody.userId = userId
                                            logBody.versionname = DeviceInfo2.getAppVersionName(this)
                                            UploadLogger.upload(dateIndex, logBody)
                                            val replyPacket = Packet("push","com.fenrorex.mpush.query.logger",null,userId,null,null)
                                            val replyJson = gson.toJson(replyPacket);
                                            push.sendPacket(msgType, replyJson.toByteArray(AppPaths.defaultCharset))
                                        }?: Logger.warn("query logger body is null")
                                    } else {
                                        Logger.warn("query logger reply is null")
                                    }
                                } else {
                                    Logger.info("query logger content is null")
                                }
                            }
                        }
                        else -> {
                            val handler: PacketHandler? = pushHandlers.get(packet.query)
                            if (handler != null) {
                                handler.handle(packet, this)
                            }
                        }
                    }
                }
                "message" -> {
                    val handler: PacketHandler? = messageHandlers.get(packet.query)
                    if (handler != null) {
                        handler.handle(packet, this)
                    }
                }
            }
        }
        else{
            Logger.error("parser packet is null")
        }
    }

   /**
    * The subclass keeps the generic type BaseReply<QueryLoggerBody> at runtime, so Gson can build
    * the nested body.
    */
   private class QueryLoggerReplyType : TypeToken<BaseReply<QueryLoggerBody>?>() {
       // anon class just to make the generic type
   }

    final override fun onKicked() {
        callbacks.forEach { (_, value) -> }
    }

    /**
     * Removes the handler registered for this type and query. Unknown types change nothing.
     */
    final override fun send(type: String, query: String) {
        when (type) {
            "iq" -> iqHandlers.remove(query)
            "push" -> pushHandlers.remove(query)
            "message" -> messageHandlers.remove(query)
        }
    }

    /**
     * Registers a handler for dispatchPacket. A second handler for the same type and query
     * replaces the first.
     */
    final override fun sendWithHandler(type: String, query: String, handler: PacketHandler) {
        when (type) {
            "iq" -> iqHandlers.put(query, handler)
            "push" -> pushHandlers.put(query, handler)
            "message" -> messageHandlers.put(query, handler)
        }
    }

    /**
     * Rebuilds the same component, action, request code and flags as scheduleAlarm, so the
     * PendingIntent matches and the cancel works.
     */
    private fun cancelAlarm(context: Context) {
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(context, javaClass)
        intent.action = this.getHeartbeatAction()
        val sender = PendingIntent.getService(context, 0, intent, 0)
        am.cancel(sender)

    }

    /**
     * Cancelling first leaves at most one pending heartbeat. ELAPSED_REALTIME_WAKEUP counts during
     * sleep and wakes the device; from M on, setAndAllowWhileIdle lets it fire in Doze. time is in
     * milliseconds.
     */
    private fun scheduleAlarm(context: Context, time: Int) {
        val intent = Intent(context, javaClass)
        intent.action = this.getHeartbeatAction()
        val sender = PendingIntent.getService(context, 0, intent, 0)
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        am.cancel(sender)
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> am.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + time, sender)
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT -> am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + time, sender)
            else -> am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + time, sender)
        }
    }


    /**
     * Prefixes the class name and logs at error level, so these lines show up even with filtered
     * logs.
     */
    private fun logMessage(msg: String) {
        Logger.error(this.javaClass.simpleName + ", " + msg)
    }
}
