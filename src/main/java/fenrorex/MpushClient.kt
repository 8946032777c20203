package fenrorex

import android.content.Context
import com.fenrorex.universal.push.PushConfig
import java.io.DataInputStream
import java.io.DataOutputStream
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URI

/**
 * The push channel client: a TCP connection to the push server of the config's URL carrying
 * frames of [type:int][length:int][bytes]. Type 0 is the heartbeat, 1 the bind of the account
 * (answered by the server's session time: the handshake, then the account is bound), 2 a packet,
 * 3 a response; a received packet or response goes to the service.
 */
open class MpushClient(private val context: Context) : PushClient {
    private var callback: PushCallback? = null
    private var config: PushConfig? = null
    @Volatile private var socket: Socket? = null
    @Volatile private var output: DataOutputStream? = null
    @Volatile private var network = true
    override var isStarted = false
        protected set
    override val isConnected: Boolean get() = socket?.isConnected == true && socket?.isClosed == false

    override fun attach(callback: PushCallback) {
        this.callback = callback
    }

    override fun start(config: PushConfig) {
        val url = config.url
        require(!url.isNullOrEmpty()) { "push url is empty" }
        this.config = config
        isStarted = true
        connect()
    }

    override fun connect() {
        val url = config?.url ?: return
        if (!network || isConnected) return
        Thread {
            var s: Socket? = null
            try {
                val uri = URI(url)
                val port = if (uri.port > 0) uri.port else if (uri.scheme == "https") 443 else 80
                s = Socket()
                s.connect(InetSocketAddress(uri.host, port), 10000)
                socket = s
                output = DataOutputStream(s.getOutputStream())
                callback?.onConnected()
                val bind = "{\"account\":\"${config?.account}\",\"devid\":\"${config?.devid}\",\"tags\":\"${config?.tags}\"}"
                sendPacket(1, bind.toByteArray(Constant.PUSH_ENCODE))
                read(DataInputStream(s.getInputStream()))
            } catch (e: Exception) {
                Logger.warn("push connect : $e")
            } finally {
                if (socket === s) close() else try { s?.close() } catch (e: Exception) { }
            }
        }.start()
    }

    private fun read(input: DataInputStream) {
        while (true) {
            val type = input.readInt()
            val bytes = ByteArray(input.readInt())
            input.readFully(bytes)
            when (type) {
                1 -> {
                    callback?.onStatus(String(bytes, Constant.PUSH_ENCODE).trim().toIntOrNull() ?: 0)
                    callback?.onDisconnected(true, config?.account)
                }
                3 -> callback?.onResponseData(type, bytes)
                0 -> {}
                else -> callback?.onPacketData(type, bytes)
            }
        }
    }

    private fun close() {
        val s = socket ?: return
        socket = null
        output = null
        try { s.close() } catch (e: Exception) { }
        callback?.onClose()
    }

    override fun reconnect() {
        close()
        connect()
    }

    override fun keepAlive(): Boolean = send(0, ByteArray(0)) == 0

    override fun destroy() {
        isStarted = false
        close()
    }

    override fun onNetworkChanged(connected: Boolean) {
        network = connected
        if (connected && isStarted) connect()
    }

    override fun sendPacket(type: Int, bytes: ByteArray) {
        send(type, bytes)
    }

    override fun send(bytes: ByteArray): Int = send(2, bytes)

    @Synchronized
    private fun send(type: Int, bytes: ByteArray): Int {
        val out = output ?: return 10002
        return try {
            out.writeInt(type)
            out.writeInt(bytes.size)
            out.write(bytes)
            out.flush()
            0
        } catch (e: Exception) {
            10002
        }
    }
}

/** The B channel's client: the same wire protocol. */
class BpushClient(context: Context) : MpushClient(context)
