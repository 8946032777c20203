package fenrorex

import android.content.Context
import android.content.Intent
import com.fenrorex.universal.push.PushConfig

/**
 * The state of the SDK's push channel: the committed session, the config the push service runs
 * with, and whether the channel may be used. Only set up after the device is verified.
 */
object PushState {
    @Volatile
    private var session: PushSession? = null
    @Volatile
    private var config: PushConfig? = null
    @Volatile
    private var networkOk = false

    /** Keeps the session and starts the push service with its config ("push_config"). */
    fun init(context: Context, session: PushSession) {
        this.session = session
        val cfg = PushConfig(session.pushUrl, session.clientId, session.deviceId, session.alias)
        config = cfg
        updateStrategy(context)
        if (session.isActive()) {
            context.startService(Intent().setClassName(context, "com.fenrorex.universal.push.mpush.MPushService").putExtra("push_config", cfg))
        }
    }

    /** Re-reads the network: the channel is used only while it is up. */
    fun updateStrategy(context: Context) {
        networkOk = NetworkUtils.isNetworkConnected(context)
    }

    /** Binds the device identity to the session's alias, on the caller's executor. */
    fun bindIndentify(context: Context): Runnable = Runnable {
        val s = session ?: return@Runnable
        if (s.alias.isNullOrEmpty()) s.setAlias(AuthManager.obtain(context).markId)
        Logger.info("push bind identity : ${s.identification()}")
    }

    fun setConfig(config: PushConfig) {
        this.config = config
    }

    fun getSession(): PushSession? = session

    fun session(): PushSession? = session

    fun isActive(): Boolean = session?.isActive() == true

    fun isAvailable(): Boolean = isActive() && networkOk && config != null
}
