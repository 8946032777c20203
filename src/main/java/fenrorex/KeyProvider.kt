package fenrorex

import kotlin.math.log10
import kotlin.math.sqrt

/**
 * The Kotlin side of KeyJNI's natives. It holds no built-in key: [getPaddleKey] is empty, so the
 * strings the code keeps hidden stay closed; the recogniser's app id and websocket URLs are
 * settings that point at this machine unless set otherwise.
 */
object KeyProvider {
    private var iflytekAppid = ""
    private var provider0WsUrl = "ws://127.0.0.1:18230/v2/iat"
    private var provider0WsNicheUrl = "ws://127.0.0.1:18230/v2/iat"

    @JvmStatic fun getPaddleKey(): String = ""
    @JvmStatic fun getIflytekAppid(): String = iflytekAppid
    @JvmStatic fun getProvider0WsUrl(): String = provider0WsUrl
    @JvmStatic fun getProvider0WsNicheUrl(): String = provider0WsNicheUrl

    @JvmStatic
    fun setRecognizerServer(appid: String, wsUrl: String, nicheUrl: String = wsUrl) {
        iflytekAppid = appid
        provider0WsUrl = wsUrl
        provider0WsNicheUrl = nicheUrl
    }

    /** Level of 16-bit PCM in dB (0 for silence), as KeyJNI.getVolumeDB gives it. */
    @JvmStatic
    fun computeLevel(pcm: ShortArray): Int {
        if (pcm.isEmpty()) return 0
        var sum = 0.0
        for (s in pcm) sum += s.toDouble() * s
        val rms = sqrt(sum / pcm.size)
        return if (rms < 1.0) 0 else (20 * log10(rms)).toInt()
    }
}
