package fenrorex

import java.net.InetSocketAddress
import java.net.Socket

/** One TCP probe result: reachable or not, the connect time, and the provider it was taken for. */
data class TcpingResult(val connected: Boolean, val elapsedMillis: Long, val provider: Int = -1)

/**
 * "tcping": times TCP connects to a host's port.
 */
object NetworkProbe {
    private const val TIMEOUT_MS = 1500
    private const val ATTEMPTS = 3

    /** The fastest of a few connects; not connected when none succeeds (or the host is empty). */
    fun tcpingBest(host: String?, port: Int): TcpingResult {
        var best: TcpingResult = TcpingResult(false, TIMEOUT_MS.toLong())
        if (host.isNullOrEmpty()) return best
        repeat(ATTEMPTS) {
            val start = System.currentTimeMillis()
            try {
                Socket().use { it.connect(InetSocketAddress(host, port), TIMEOUT_MS) }
                val elapsed = System.currentTimeMillis() - start
                if (!best.connected || elapsed < best.elapsedMillis) best = TcpingResult(true, elapsed)
            } catch (e: Exception) {
                Logger.debug("tcping $host:$port failed : $e")
            }
        }
        return best
    }
}
