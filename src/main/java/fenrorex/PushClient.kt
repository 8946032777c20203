package fenrorex

import com.fenrorex.universal.entity.push.Packet
import com.fenrorex.universal.push.PushConfig

/** A push channel client, driven by its service (IPushService). */
interface PushClient {
    val isStarted: Boolean
    val isConnected: Boolean
    fun attach(callback: PushCallback)
    fun start(config: PushConfig)
    fun connect()
    fun reconnect()
    fun keepAlive(): Boolean
    fun destroy()
    fun onNetworkChanged(connected: Boolean)
    fun sendPacket(type: Int, bytes: ByteArray)
    /** Sends one packet; 0, or 10002 when it could not be sent. */
    fun send(bytes: ByteArray): Int
}

/** What a push client tells its service. */
interface PushCallback {
    /** Handshake done; the server's session time (ms) sets the heartbeat. */
    fun onStatus(sessionTime: Int)
    fun onDisconnected(state: Boolean, account: String?)
    fun onMessage(devid: String?, account: String?)
    fun onConnectionChanged(state: Boolean, account: String?)
    fun onClose()
    fun onConnected()
    fun onPacketData(msgType: Int, bytes: ByteArray?)
    fun onResponseData(msgType: Int, bytes: ByteArray?)
    fun onKicked()
}

/** Registers (or drops) the handler of a packet type and query. */
interface PushRequestCallback {
    fun send(type: String, query: String)
    fun sendWithHandler(type: String, query: String, handler: PacketHandler)
}

interface PacketHandler {
    fun handle(packet: Packet<*>, push: PushRequestCallback)
}
