/*
 * Runs the SDK's startup. init checks the access key, secret key and channel from Config on a
 * background thread. On success, initFramework runs on the main thread and sets up push, network
 * monitoring, configs and the AI model. The atomic flags isInitializing and isVerifyOK stop
 * overlapping or repeated init calls. mContext and mConfig keep the last arguments, so the network
 * listener, registered when the object is first used, can call init again after a reconnect.
 * Results reach the caller through ICallback as one of the AUTH_ constants.
 */
package com.fenrorex.sdk

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import fenrorex.AppPaths
import fenrorex.AuthManager
import fenrorex.ConfigRepository
import fenrorex.ExecutorManager
import fenrorex.AiModel
import fenrorex.LogLevel
import fenrorex.Logger
import fenrorex.NetworkMonitor
import fenrorex.NetworkUtils
import fenrorex.ProviderDetector
import fenrorex.PushSession
import fenrorex.PushState
import fenrorex.SdkProps
import fenrorex.UuidProvider
import java.util.concurrent.atomic.AtomicBoolean

@SuppressLint("StaticFieldLeak")
object Fenrorex {
    /**
     * Codes passed to ICallback.onReply: success after verification, failure for any other verify
     * state, and running when init is refused because verification is in progress or already done.
     */
    const val AUTH_SUCCESS = 0
    const val AUTH_FAILURE = 1
    const val AUTH_RUNNING = 2

    private var mConfig: Config? = null
    private var mContext: Context? = null
    var bleSerial: String? = null
    /**
     * Serves as both the logger tag and the key of the network listener.
     */
    private var TAG = "shsdk"

    /**
     * Main-thread handler for the reconnect retry, the success path of init and the delayed AI
     * model start.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val isVerifyOK = AtomicBoolean(false)
    private val isInitializing = AtomicBoolean(false)

    init {
        // retry the initialization once the network is back
        NetworkMonitor.addListener(TAG, object : NetworkMonitor.NetworkListener {
            override fun onNetworkTransform(connected: Boolean, type: Int) {
                if (connected) {
                    handler.postDelayed({
                        // Runs only if init was called before. After a success, init returns early
                        // with a null callback, so this retry only matters when verification
                        // failed or never finished.
                        mConfig?.let { mContext?.let { it1 -> init(it1, it, null) } }
                    }, 1000)
                }
            }
        })
    }

    fun init(context: Context, config: Config, callback: Fenrorex.ICallback?) {
        // compareAndSet lets just one caller start verifying. A second call during verification,
        // or any call after success, gets AUTH_RUNNING and changes nothing.
        if (!isInitializing.compareAndSet(false, true) || isVerifyOK.get()) {
            callback?.onReply(AUTH_RUNNING)
            return
        }

        // Sets the level back to WRAN, so enableLogger(true) must be called after init to keep
        // full output.
        initLogger()

        mContext = context
        mConfig = config

        Thread {
            AuthManager.obtain(context.applicationContext)
                .startVerify(config.accessKey, config.secretKey, config.softChannel)
            val authCallback = object : AuthManager.ResultCallback {
                override fun onResult(state: Int) {//认证后回调
                    when {
                        // both 0 and 8000 count as a successful authentication
                        state == 0 || state == 8000 -> {
                            // Success work runs on the main thread, while the failure reply comes
                            // on whatever thread delivered onResult.
                            handler.post {
                                Logger.d("*************** authentication success : $state ***************")
                                isVerifyOK.set(true)
                                initFramework(context.applicationContext)
                                callback?.onReply(AUTH_SUCCESS)
                            }
                        }

                        else -> {
                            Logger.d("*************** authentication failure : $state ***************")
                            callback?.onReply(AUTH_FAILURE)
                        }
                    }

                    // Cleared after both outcomes, so a failed attempt can be tried again by the
                    // caller or by the reconnect listener.
                    isInitializing.set(false)
                }
            }

            AuthManager.obtain(context.applicationContext)
                .verifyWithCallback(authCallback)
        }.start()
    }

    fun isVerifyOk(): Boolean {
        return isVerifyOK.get()
    }

    fun getDeviceId(context: Context): String? {
        return AuthManager.obtain(context)
            .markId
    }

    internal fun initFramework(context: Context) {
        // The same device id is used as both the device id and the alias.
        val markId = getDeviceId(context)
        val deviceInfo = PushSession()
        // The client id ends with the current time in milliseconds, so each call to initFramework
        // sets a new one.
        val cfg = deviceInfo.setPushUrl("https://push-server.example/api/push")
            .setUuid(UuidProvider.getUuid(context))
            .setDeviceId(markId)
            .setClientId("push-" + System.currentTimeMillis())
            .useDefaultPort()
            .enableHeartbeat()
            .setAlias(markId)
            .enableReconnect()
            .enableAutoUpdateConfig()
        cfg.commit()
        PushState.init(context.applicationContext, deviceInfo)
        val netMonitor = NetworkMonitor
        // Only the caller that flips the monitoring flag from false to true registers the
        // receiver, so a repeated initFramework does not register it again.
        if (netMonitor.monitoring.compareAndSet(false, true)) {
            netMonitor.registerReceiver(context.applicationContext)
        }

        // Seeds the monitor with the current connection state and type instead of waiting for a
        // broadcast.
        netMonitor.setConnected(NetworkUtils.isNetworkConnected(context.applicationContext))
        netMonitor.setNetworkType(NetworkUtils.getNetworkType(context.applicationContext))
        ConfigRepository.loadConfigs(context.applicationContext)

        PushState.updateStrategy(context.applicationContext)
        ProviderDetector.startDetect(-1)

        ExecutorManager.getInstance().getCommonExecutor().execute(PushState.bindIndentify(context.applicationContext))
        // AiModel starts 500 ms later on the main thread, after the push setup above has
        // been queued.
        handler.postDelayed({
            AiModel.initialize(context, SdkProps(10, false, true, true, true, 0))
        },500)
    }

    interface ICallback {
        fun onReply(state: Int)
    }

    /*
     * switch the logger between full output and warnings only
     */
    fun enableLogger(enable: Boolean) {
        // Rebuilds the whole logger setup; only the level differs between the two cases.
        initLogger(if (enable) LogLevel.FULL else LogLevel.WRAN)
    }

    private fun initLogger() {
        initLogger(LogLevel.WRAN)
    }

    /*
     * init logger framework
     */
    private fun initLogger(level: LogLevel) {
        Logger.init(TAG)
            .enableConsoleLog()
            .enableFileLog()
            .enableStackTrace()
            .setLevel(level)
            .enableThreadInfo()
            .setLogDir(AppPaths.loggerDir)
    }

}
