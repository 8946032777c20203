package fenrorex

/**
 * The push session of the SDK: built by chained setters, then [commit]ted; read back through
 * [PushState.session].
 */
class PushSession {
    var pushUrl: String? = null
        private set
    var uuid: String? = null
        private set
    var deviceId: String? = null
        private set
    var clientId: String? = null
        private set
    var alias: String? = null
        private set
    var port: Int = -1
        private set
    var heartbeat = false
        private set
    var reconnect = false
        private set
    var autoUpdateConfig = false
        private set
    private var committed = false

    /** Audio capture settings of the session (mode 0: plain PCM). */
    var encodeMode: Int = 0
    var encodeEnabled: Boolean = false
    val isEnabled: Boolean get() = committed && autoUpdateConfig

    fun setPushUrl(url: String) = apply { pushUrl = url }
    fun setUuid(uuid: String?) = apply { this.uuid = uuid }
    fun setDeviceId(id: String?) = apply { deviceId = id }
    fun setClientId(id: String) = apply { clientId = id }
    fun setAlias(alias: String?) = apply { this.alias = alias }
    fun useDefaultPort() = apply { port = DEFAULT_PORT }
    fun enableHeartbeat() = apply { heartbeat = true }
    fun enableReconnect() = apply { reconnect = true }
    fun enableAutoUpdateConfig() = apply { autoUpdateConfig = true }

    fun commit(): PushSession = apply { committed = true }

    fun isActive(): Boolean = committed && !pushUrl.isNullOrEmpty()
    fun type(): Int = SESSION_TYPE
    fun from(): Int = FROM_SDK
    fun deviceType(): Int = DEVICE_TYPE
    fun onlyMark(): Int = if (deviceId.isNullOrEmpty()) 0 else 1
    fun identification(): String? = deviceId ?: uuid

    companion object {
        const val DEFAULT_PORT = 443
        const val SESSION_TYPE = 1
        const val FROM_SDK = 1
        const val DEVICE_TYPE = 1
    }
}
