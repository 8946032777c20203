/*
 * Authorizes the running device for the app. startVerify gathers device identifiers and derives an
 * encrypted markId. It then either accepts a still-valid cached authorization from
 * SharedPreferences or posts an encrypted DeviceInfo to the remote service and checks the
 * decrypted reply. The outcome is kept in state, where 0 means authorized and any other value is
 * an error code. verifyRunningState lets only one verification run at a time, and
 * verifyWithCallback answers at once, waits for a running verification, or starts one from the
 * stored keys.
 */
package fenrorex

import android.content.Context
import android.content.SharedPreferences
import com.fenrorex.model.ai.auth.IService
import com.fenrorex.model.ai.entity.AuthInfo
import com.fenrorex.model.ai.entity.DeviceInfo
import com.fenrorex.universal.entity.http.BaseMsg
import com.fenrorex.universal.entity.http.BaseReply
import com.fenrorex.universal.gson.GsonFactory
import java.io.IOException
import java.lang.ref.WeakReference
import java.security.InvalidParameterException
import java.security.SecureRandom
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AuthManager(context: Context) {
    private val mKey = "REPLACE_WITH_KEY18"
    private val keyPrefix = "646F73"
    private val keySuffix = "6D6F6E6F"
    private val keyLength = 32
    /**
     * With keyLength 32 and a prefix and suffix of 6 and 8 characters this is 18, the number of
     * characters a random key supplies so that prefix + random + suffix is exactly 32.
     */
    private val randomKeyLength = keyLength - keyPrefix.length - keySuffix.length
    private val prefsName = ".fenrorex.xml"
    private val cacheKey = "a"
    private val spareKey = "b"
    private var accessKey: String = ""
    private var secretKey: String = ""
    /**
     * Stays -1 until a verification finishes; 0 means authorized, 1005 marks missing keys, 1007 is
     * the fallback when no server reply is read, and other values are server codes.
     */
    private var state: Int = -1
    private var ctx: WeakReference<Context>? = WeakReference(context)
    private val STATE_IDLE = 0
    private val STATE_VERIFYING = 1
    /**
     * Holds STATE_IDLE or STATE_VERIFYING; startVerify switches it with compareAndSet, and
     * verifyWithCallback polls it.
     */
    private val verifyRunningState = AtomicInteger()
    /**
     * Only clientId is read, to choose how markId is built and which fields a cached entry must
     * match; while this is null the default branch applies.
     */
    private var mReqType: AuthRequest? = null

    companion object {
        private var instance: AuthManager? = null

        /**
         * Creates one shared instance under the class lock. A later context argument is stored
         * only when the weakly held one has been collected, so a live context is never replaced.
         */
        fun obtain(context: Context): AuthManager {
            if (instance == null) {
                synchronized(AuthManager::class.java) {
                    if (instance == null) instance = AuthManager(context)
                }
            }
            val auth = instance
            if (auth?.ctx?.get() == null) auth?.ctx = WeakReference(context)
            return instance!!
        }

        private fun sleep(time: Long) {
            try {
                Thread.sleep(time)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }

        /**
         * 解密
         */
        private fun decryptString(enStr: String, aes: String): String? {
            try {
                val aesSpec = db.a(aes.toByteArray(charset = Charsets.UTF_8))
                return aesSpec.b(enStr)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * 加密
         */
        private fun encryptString(plain: String, aes: String): String {
            val result = db.a(aes.toByteArray(charset = Charsets.UTF_8)).a(plain)
            return cz.a(cx.a(result), cw.b)
        }
    }

    internal var salt: String? = null
    @JvmField
    var markId: String? = null
    /**
     * 开始验证
     * 建议异步执行并调用[verifyWithCallback]方法获取验证结果
     * @param accessKey dosmono服务端分配
     * @param secretKey dosmono服务端分配
     * @param salt      加密盐值
     */
    fun startVerify(accessKey: String, secretKey: String, salt: String?) {
        // These are stored before the busy check, so a call made during a running verification
        // still replaces the values a later verifyWithCallback restart will use.
        this.accessKey = accessKey
        this.secretKey = secretKey
        this.salt = salt
        Logger.info("start verify, ${verifyRunningState.get()}")
        // Only the caller that moves the flag from idle to verifying does the work; other callers
        // return without touching state.
        if (verifyRunningState.compareAndSet(STATE_IDLE, STATE_VERIFYING)) {

            //get IMEI
            val context = ctx()
            // Identifier fallback order: IMEI, then device serial, then Bluetooth address, finally
            // the literal "unknown".
            var IMEI = DeviceInfo2.getImei(context)
            if (IMEI.isNullOrEmpty()) {
                IMEI = DeviceInfo2.getDeviceSerial(context)
                if (IMEI.isNullOrEmpty() || "unknown".equals(IMEI, true))
                    IMEI = DeviceInfo2.bluetoothAddress ?: "unknown"
            }

            val androidId = DeviceInfo2.getAndroidId(context)
            val serial = DeviceInfo2.getDeviceSerial(context)
            val package_Name = context.packageName
            var totalKey = keyPrefix + mKey + keySuffix

            //获取wifi mac
            var wifiMac = NetworkUtils.getMacAddress("wlan0")
            if (wifiMac.isNotEmpty()) wifiMac = wifiMac.uppercase()

            //获取唯一标识
            val markId = when (mReqType?.clientId) {
                1001 -> encryptString("$androidId$serial$IMEI", totalKey)
                1002 -> encryptString("$package_Name$wifiMac$secretKey", totalKey)
                1003 -> encryptString(HashUtils.SHA1("$package_Name$androidId$secretKey").toString(), totalKey)
                else -> encryptString(HashUtils.SHA1("$package_Name$androidId$secretKey$salt").toString(), totalKey)
            }

            //对设备进行基本的信息填充
            val info = DeviceInfo(serial, androidId, IMEI, DeviceInfo2.getSecondaryDeviceId(context)
                    ?: "novaline", DeviceInfo2.bluetoothAddress
                    ?: "novaline", wifiMac, NetworkUtils.getMacAddress("eth0"), package_Name, markId, 0L, wifiMac)
            this.markId = info.markId

            //获取缓存的授权信息, 并做基本的校验
            val auth = loadCachedInfo(secretKey)
            var needVerify = true
            // A cached entry is reused only before its expiredTime and when markId, deviceId,
            // appId and imei all equal the current values; client 1002 also requires the same
            // Wi-Fi MAC.
            if (auth != null && System.currentTimeMillis() < auth.expiredTime) {
                if (mReqType?.clientId == 1002) {
                    if (auth.markId == info.markId
                            && auth.appId == info.appId
                            && auth.imei == info.imei
                            && auth.deviceId == info.deviceId
                            && auth.wifiMac == info.wifiMac)
                        needVerify = false
                } else if (auth.markId == info.markId
                        && auth.deviceId == info.deviceId
                        && auth.appId == info.appId
                        && auth.imei == info.imei) {
                    needVerify = false
                }

                if (!needVerify) {
                    this.markId = auth.markId
                    Logger.info("key is valid")
                }
            }

            state = if (needVerify) {
                verify("https://www.auth-service.example/webapi/", info, accessKey, secretKey, salt)
            } else {
                0
            }

            // Returning to idle lets the next startVerify run and ends the wait loop in
            // verifyWithCallback.
            verifyRunningState.set(STATE_IDLE)
        }
    }

    /**
     * 验证结果回调
     * 异步获取验证结果
     * 授权失败仍然会回调。
     *
     * @see startVerify(String, String, String)
     */
    fun verifyWithCallback(callback: ResultCallback?) {
        if (state != 0) Logger.info("auth state : $state")
        // An authorized state is reported synchronously on the caller's thread; every other case
        // is answered from a coroutine on GlobalScope.
        if (state == 0) {
            callback?.onResult(state)
            return
        }
        GlobalScope.launch {
            if (verifyRunningState.get() != STATE_IDLE) {
                Logger.info("verify running : ${verifyRunningState.get()}")
                // Waits at most 60 polls of 100 ms, about six seconds, then reports whatever state
                // holds at that moment.
                var timeout = 60
                while (verifyRunningState.get() == STATE_VERIFYING && timeout-- > 0) {
                    sleep(100)
                }
            } else {
                val accessKey = accessKey
                val secretKey = secretKey
                // With no stored keys there is nothing to verify, so state becomes 1005 instead.
                if (accessKey.isNullOrEmpty() || secretKey.isNullOrEmpty()) {
                    markAuthFailed()
                } else startVerify(accessKey, secretKey, salt)
            }
            callback?.onResult(state)
        }
    }

    private fun markAuthFailed() {
        state = 1005
    }

    /**
     * Returns 0 after a matching reply, otherwise the server code or 1007; on success it also
     * writes the cache and sets state.
     */
    private fun verify(url: String, info: DeviceInfo, accessKey: String, secretKey: String, salt: String?): Int {
        //auth device in cloud
        var code = 1007
        // 9 random bytes, each formatted as two uppercase hex digits, give an 18-character key;
        // bytes 0x0A and -1 become "0A" and "FF".
        val cipherSum = ByteArray(randomKeyLength / 2).also { SecureRandom().nextBytes(it) }
        val randomKey = with(StringBuilder()) {
            for (v in cipherSum) {
                append("%02X".format(v))
            }
            toString()
        }
        val cipherText = encryptString(GsonFactory.getGson().toJson(info), keyPrefix + randomKey + keySuffix)
        val appVersion = ctx?.get()?.let { DeviceInfo2.getAppVersionName(it) }
        val authInfo = AuthInfo(cipherText, randomKey, accessKey, secretKey, salt, appVersion)
        val root = BaseMsg(authInfo)
        val reply: BaseReply<AuthInfo>?
        try {
            Logger.info("cloud verify")
            reply = IService.ServiceFactory.createService(url).verify(root).execute().body()
            code = reply?.code ?: 1007
            // Any code other than 8000 clears the cached authorization and becomes the result.
            if (code != 8000) {
                Logger.warn("auth failure : $code")
                saveCache("")
                return code
            }
            val resp = reply?.body
            // A success code without a body returns 8000, which is not 0, so the device does not
            // count as authorized.
            if (resp == null) {
                Logger.warn("auth info is null")
                return code
            }
            // A failed decryption yields "", which makes the field check below throw and land in
            // the catch.
            val decodeInfo = decryptString(resp.deviceInfo, keyPrefix + resp.decryptKey + keySuffix) ?: ""
            try {
                val root1 = GsonFactory.getGson().fromJson(decodeInfo, DeviceInfo::class.java)
                if (root1.markId != info.markId
                        || root1.deviceId != info.deviceId
                        || root1.appId != info.appId
                        || root1.imei != info.imei) {
                    Logger.warn("auth device info invalid, $root1")
                    return code
                }

                // The cache holds decryptKey followed by the still-encrypted deviceInfo, encrypted
                // again under normalizeKey(secretKey); loadCachedInfo splits it after 18
                // characters, so the round trip works only when decryptKey has that length.
                val toCache = encryptString(resp.decryptKey + resp.deviceInfo, normalizeKey(secretKey))
                saveCache(toCache)
                state = 0
            } catch (e: Exception) {
                e.printStackTrace()
                return code
            }
            Logger.info("auth device info is valid")
            return 0
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return code
    }

    /**
     * Longer than 32 keeps the first and last 16 characters; shorter than 16 is padded with hex
     * digits counting up from 0; 16 to 32 passes unchanged. E.g. 10 characters gain
     * "0123456789ABCDEF012345", giving 32.
     */
    private fun normalizeKey(key: String): String {
        var raw = key
        val len = raw.length
        if (len > keyLength) {
            raw = raw.substring(0, 16) + raw.substring(len - 16, len)
        } else if (len < 16) {
            val remains = keyLength - len
            val sb = with(StringBuilder()) {
                for (v in 0 until remains) {
                    append(String.format("%01X", v % 16))
                }
                toString()
            }
            raw += sb
        }
        return raw
    }

    /**
     * ctx() throws InvalidParameterException once the weakly held context has been collected.
     */
    private fun prefs(): SharedPreferences = ctx().getSharedPreferences(prefsName, Context.MODE_PRIVATE)

    /**
     * here save encrypt string
     */
    private fun saveCache(toString: String) {
        // apply() writes asynchronously; an empty string means no cached authorization.
        prefs().edit().putString(cacheKey, toString).apply()
    }

    /**
     * Returns null when the cache is empty, cannot be decrypted, is 18 characters or shorter, or
     * does not parse as DeviceInfo.
     */
    private fun loadCachedInfo(key: String): DeviceInfo? {
        val cache = prefs().getString(cacheKey, "")
        if (!cache.isNullOrEmpty()) {
            val plain = decryptString(cache, normalizeKey(key)) ?: ""
            if (plain.length > randomKeyLength) {
                // The first 18 characters, framed by the prefix and suffix, form the key for the
                // rest, which is the server's encrypted device info.
                val aesPart1 = keyPrefix + plain.substring(0, randomKeyLength) + keySuffix
                val aesPart2 = plain.substring(randomKeyLength, plain.length)
                val decodeInfo = decryptString(aesPart2, aesPart1) ?: ""
                if (decodeInfo.isNotEmpty()) {
                    try {
                        return GsonFactory.getGson().fromJson(decodeInfo, DeviceInfo::class.java)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        return null
    }

    private fun ctx(): Context {
        return ctx?.get() ?: throw InvalidParameterException("authentication, context is null")
    }

    /**
     * Receives state: 0 when authorized, otherwise the error code.
     */
    interface ResultCallback {
        fun onResult(state: Int)
    }
}
