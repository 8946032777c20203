/*
 * Resolves a country ISO code and caches it, re-resolving only when the cache is marked dirty or
 * five minutes of uptime have passed. getCountryIso lets one thread at a time do the refresh,
 * while concurrent callers get the cached value at once. On a mobile network the code comes from
 * the SIM, with an HTTP lookup as the fallback. On any other network it comes from the HTTP lookup
 * alone. markDirty, and the network listener registered when the object is first used, both set
 * needsRefresh under the object's monitor.
 */
package fenrorex

import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.text.TextUtils
import androidx.annotation.RequiresApi
import com.fenrorex.universal.entity.http.BaseMsg
import com.fenrorex.universal.location.IService
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean

object CountryCodeResolver {

    /**
     * 300000 ms, measured against SystemClock.uptimeMillis, which stops advancing during deep
     * sleep.
     */
    private const val REFRESH_INTERVAL_MS = 5 * 60 * 1000

    /**
     * Only the thread that wins compareAndSet refreshes. Every other caller returns the cached
     * countryIso, which is null before the first resolve.
     */
    private val resolving = AtomicBoolean(false)

    /**
     * Volatile so the unlocked check in getCountryIso sees a markDirty made on another thread.
     */
    @Volatile
    private var needsRefresh = true
    private var lastRefreshTime = 0L
    /**
     * Overwritten on every refresh attempt, including with null or an empty string.
     */
    private var countryIso: String? = null

    init {
        // Keyed by the class name. Any callback with state true forces the next getCountryIso call
        // to refresh.
        NetworkMonitor.addListener(
            CountryCodeResolver::class.java.name,
            object : NetworkMonitor.NetworkListener {
                override fun onNetworkTransform(state: Boolean, subType: Int) {
                    if (state) {
                        markDirty()
                    }
                }
            })
    }

    @JvmStatic
    fun markDirty() {
        synchronized(this) { needsRefresh = true }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    private fun getActiveSimInfo(context: Context): SubscriptionInfo? {
        val manager = context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
        var simInfo: SubscriptionInfo? = null
        try {
            val subscriptionInfoList = manager.activeSubscriptionInfoList
            if (subscriptionInfoList.isNullOrEmpty()) {
                return null
            }
            for (info in subscriptionInfoList) {
                if (info.simSlotIndex == 0) {
                    simInfo = info
                }
            }
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
        return simInfo
    }

    @JvmStatic
    fun getCountryIso(context: Context): String? {
        if (resolving.compareAndSet(false, true)) {
            var wasDirty = false
            try {
            if (needsRefresh || SystemClock.uptimeMillis() - lastRefreshTime >= REFRESH_INTERVAL_MS) {
                // Reads and clears the flag in one locked step. A markDirty that arrives during
                // the resolve sets it again and is not lost. wasDirty records that this pass took
                // a dirty mark, so the finally block can put it back if resolution fails.
                wasDirty = synchronized(this) { needsRefresh.also { needsRefresh = false } }
                val networkType = NetworkUtils.getNetworkType(context)
                val mobileNetwork = NetworkUtils.getNetworkMobile()
                var countryIso: String?
                if (networkType == mobileNetwork) {
                    Logger.log("get country iso by sim")

                    val type = PushState.session()?.type()
                    if (type == 7) {
                        countryIso = getActiveSimInfo(context)?.countryIso
                        // 判断网络请求直接分流
                        requestCountryIso("https://www.api-host.example/webapi/")?.let {
                        } ?: run {
                            // A null HTTP result discards the SIM value. The emptiness check below
                            // then issues a second lookup.
                            countryIso = null
                        }
                        Logger.log("t2 get country iso : $countryIso")
                    } else {
                        Logger.log("other device get country iso")
                        var mTelephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                        countryIso = mTelephonyManager.simCountryIso
                    }

                    if (TextUtils.isEmpty(countryIso)) {
                        //查不到用url的方式来获取
                        countryIso = requestCountryIso("https://www.api-host.example/webapi/")
                    }
                } else {
                    Logger.log("get country iso by network")
                    //非运营商直接用url的方式来获取
                    countryIso = requestCountryIso("https://www.api-host.example/webapi/")
                }

                Logger.info("country iso : $countryIso")

                // Stored even when null or empty, so callers see a failed attempt's result until
                // the next refresh.
                this.countryIso = countryIso

                // Only a 2 to 10 character code leaves needsRefresh cleared and restarts the five-minute
                // interval. Otherwise both stay as they were.
                countryIso?.takeIf { it.length in 2..10 }?.let {
                    // For example, "us" (length 2) passes this check. Clearing wasDirty stops the
                    // finally block from re-marking the cache as dirty.
                    wasDirty = false
                    lastRefreshTime = SystemClock.uptimeMillis()
                }

            }
            } finally {
                // Runs even if an exception escapes, so the dirty mark is restored and the
                // resolving guard is always released.
                if (wasDirty) needsRefresh = true
                resolving.set(false)
            }
        }
        return countryIso
    }

    /**
     * A synchronous Retrofit call on the caller's thread. It returns body.countryCode for reply
     * code 8000, "" for any other code or a null body, and null on IOException.
     */
    private fun requestCountryIso(url: String): String? {
        val call = IService.ServiceFactory.create2(url)
        val location = call.getLocation(BaseMsg())
        var countryIso: String? = null
        try {
            val response = location.execute()
            val baseReply = response.body()
            when (baseReply?.code) {
                8000 -> {
                    countryIso = baseReply?.body?.countryCode
                }
                else -> {
                    countryIso = ""
                }
            }
            Logger.info("location : $countryIso")
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return countryIso
    }

}
