/*
 * Tracks device connectivity from system connectivity broadcasts and pushes changes to registered
 * listeners. Once registerReceiver has run, each broadcast re-reads whether the network is
 * connected and what type it is. Listeners keyed by tag are notified only when the state changes
 * or, while connected, when the type changes. Each notification also starts a coroutine that
 * builds a text description of the network, including fetched public IP info, and stores it as the
 * details string.
 */
package fenrorex

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.NetworkInfo
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object NetworkMonitor {

    private var connected = false

    private val TYPE_WIFI = NetworkUtils.getNetworkWifi()

    private val TYPE_MOBILE = NetworkUtils.getNetworkMobile()

    private val TYPE_ETHERNET = NetworkUtils.getNetworkEthernet()

    private val TYPE_UNKNOWN = NetworkUtils.getNetworkNone()

    /**
     * Relies on TYPE_UNKNOWN being declared above, since object properties are initialized in
     * declaration order.
     */
    private var networkType = getUnknownType()

    /**
     * Starts as UNKNOWN, so the first broadcast differs from both CONNECTED and DISCONNECTED and
     * always notifies listeners.
     */
    private var networkState = NetworkInfo.State.UNKNOWN

    /**
     * Keyed by tag, so adding with an existing tag replaces that listener; the concurrent map lets
     * listeners be added or removed while a broadcast iterates.
     */
    private val listeners = ConcurrentHashMap<String, NetworkListener>()

    /**
     * Set only by logNetworkState's coroutine, so it is null before the first change and may lag
     * behind the latest broadcast.
     */
    private var details: String? = null

    val monitoring = AtomicBoolean(false)

    fun getDetails(): String? {
        return details
    }

    fun getConnected(): Boolean {
        return connected
    }

    fun getDetailsValue(): String? {
        return details
    }

    interface NetworkListener {
        fun onNetworkTransform(connected: Boolean, type: Int)
    }

    fun setConnected(connected: Boolean) {
        NetworkMonitor.connected = connected
    }

    fun setNetworkType(type: Int) {
        NetworkMonitor.networkType = type
    }

    fun getNetworkType(): Int {
        return networkType
    }

    private fun getUnknownType(): Int {
        return TYPE_UNKNOWN
    }

    private fun setNetworkState(state: NetworkInfo.State) {
        NetworkMonitor.networkState = state
    }

    private fun setDetails(details: String) {
        NetworkMonitor.details = details
    }

    fun getNetworkState(): NetworkInfo.State {
        return networkState
    }

    fun addListener(tag: String, callback: NetworkListener) {
        listeners[tag] = callback
    }

    fun removeListener(tag: String) {
        listeners.remove(tag)
    }

    /**
     * Until this is called, connected stays false and the type stays unknown.
     */
    fun registerReceiver(context: Context) {
        val intentFilter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        intentFilter.addAction("android.net.conn.INET_CONDITION_ACTION")
        context.registerReceiver(connectivityReceiver, intentFilter)
    }

    private val connectivityReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "android.net.conn.CONNECTIVITY_CHANGE", "android.net.conn.INET_CONDITION_ACTION" -> {
                    // The context must be non-null here; it is also passed to the type lookup
                    // below.
                    setConnected(NetworkUtils.isNetworkConnected(context!!))
                    /** network available. */
                    val newType = if (getConnected()) {
                        val newNetType = NetworkUtils.getNetworkType(context)
                        // Example: going from Wi-Fi to mobile while connected keeps the state
                        // CONNECTED but changes the type, so listeners hear (true, mobile); a
                        // repeat broadcast with the same type notifies nobody.
                        if (getNetworkState() != NetworkInfo.State.CONNECTED || getNetworkType() != newNetType) {
                            setNetworkState(NetworkInfo.State.CONNECTED)
                            setNetworkType(newNetType)
                            logNetworkState()
                            listeners.forEach {
                                it.value.onNetworkTransform(getConnected(), getNetworkType())
                            }
                        }
                        getNetworkType()
                    } else {
                        /** network gone. */
                        if (getNetworkState() != NetworkInfo.State.DISCONNECTED) {
                            setNetworkState(NetworkInfo.State.DISCONNECTED)
                            logNetworkState()
                            listeners.forEach {
                                it.value.onNetworkTransform(getConnected(), getUnknownType())
                            }
                        }
                        getUnknownType()
                    }
                    /** set network type. */
                    setNetworkType(newType)
                }
            }
        }
    }

    /**
     * For a connected Wi-Fi link this yields "network  connected; Type : WiFi, Details : " plus
     * the fetched info; when disconnected it stops after "network  disconnected; ".
     */
    private fun describeNetwork(): String {
        val buffy = StringBuilder()
            .append("network ").append(if (getConnected()) " connected" else " disconnected").append("; ")
        if (getConnected()) {
            val info = NetworkUtils.fetchPublicIpInfo()
            if (getNetworkType() == NetworkUtils.getNetworkWifi()) {
                buffy.append("Type : WiFi, ")
            } else if (getNetworkType() == NetworkUtils.getNetworkMobile()) {
                buffy.append("Type : Mobile, ")
            } else if (getNetworkType() == NetworkUtils.getNetworkEthernet()) {
                buffy.append("Type : Ethernet, ")
            } else {
                buffy.append("Type : Unknown, ")
            }
            buffy.append("Details : " + info)
        }
        return buffy.toString()
    }

    private fun logNetworkState() {
        // Runs on a coroutine so the public IP lookup stays off the thread running onReceive.
        GlobalScope.launch {
            val info = describeNetwork()
            setDetails(info)
            Logger.debug(getDetails() ?: " ")
        }
    }
}
