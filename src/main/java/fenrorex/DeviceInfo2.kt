/*
 * Static helpers for 16-bit PCM audio, URLs, the locale and device identity. The audio helpers
 * read a byte array as shorts in the device's native byte order. They then pass the shorts to
 * KeyProvider.computeLevel or scale them by an integer gain with clamping. The identity helpers
 * read the Android ID, IMEI, secondary device id and serial numbers from system services and
 * Build. They fall back to system properties, a saved preference, "unknown" or an empty string
 * when a source is missing or access is refused. The rest map the default locale to a language
 * tag, cut a URL to its root, look up MIME types and read the app version name.
 */
package fenrorex

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager

import java.net.URLConnection
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Locale
import java.util.UUID

object DeviceInfo2 {
    private val bigEndian = ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN

    /**
     * Turns each pair of bytes into a short in native order; an odd trailing byte is dropped, so 5
     * bytes give 2 shorts.
     */
    private fun bytesToShorts(data: ByteArray): ShortArray {
        val shorts = ShortArray(data.size / 2)
        val bb = ByteBuffer.wrap(data)
        bb.order(ByteOrder.nativeOrder())
        bb.asShortBuffer().get(shorts)
        return shorts
    }

    /**
     * Computes the level of the given PCM audio buffer.
     * @param audio byte[]
     * @return int
     */
    @JvmStatic
    fun measureLevel(audio: ByteArray?): Int {
        // A null buffer is passed on as an empty short array.
        return KeyProvider.computeLevel(bytesToShorts(audio ?: ByteArray(0)))
    }

    /**
     * 获取蓝牙的mac地址
     * @return String
     */
    @JvmStatic
    val bluetoothAddress: String?
        get() {
            val adapter = BluetoothAdapter.getDefaultAdapter()
            return adapter?.address
        }

    /**
     * Returns the scheme and host of [baseUrl], up to and including the first slash after the host.
     */
    @JvmStatic
    fun getUrlRoot(baseUrl: String): String {
        var prefix = ""
        var s = baseUrl

        val protocolIdx = s.indexOf("://")
        if (protocolIdx != -1) {
            prefix = s.substring(0, protocolIdx + 3)
            s = s.substring(protocolIdx + 3)
        }

        val slashIdx = s.indexOf("/")
        if (slashIdx != -1) {
            s = s.substring(0, slashIdx + 1)
        }

        return prefix + s
    }

    @JvmStatic
    fun applyGain(pcmAudio: ByteArray, gain: Int): ByteArray {
        val shorts = bytesToShorts(pcmAudio)
        for (i in shorts.indices) {
            // The product is an Int, so it can leave the short range before clamping; for example
            // 20000 * 2 = 40000 is stored as 32767, and -20000 * 2 is stored as -32768.
            val scaledValue = shorts[i].toInt() * gain
            when {
                scaledValue <= Short.MAX_VALUE && scaledValue >= Short.MIN_VALUE -> shorts[i] = scaledValue.toShort()
                scaledValue > Short.MAX_VALUE -> {
                    shorts[i] = Short.MAX_VALUE
                    Logger.debug("pcm out of range +")
                }
                scaledValue < Short.MIN_VALUE -> {
                    shorts[i] = Short.MIN_VALUE
                    Logger.debug("pcm out of range -")
                }
            }
        }

        // Samples are written back little-endian: low byte first.
        val output = ByteArray(shorts.size shl 1)
        // The output has exactly 2 bytes per sample, so an odd trailing input byte is not copied
        // back.
        for (i in shorts.indices) {
            output[i * 2] = shorts[i].toByte()
            output[i * 2 + 1] = (shorts[i].toInt() shr 8).toByte()
        }
        return output
    }

    @JvmStatic
    fun getAndroidId(context: Context): String = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    @JvmStatic
    fun generateUuid(): String {
        // Gives 32 hex characters: the random UUID's 36-character form without its four dashes.
        val uuid = UUID.randomUUID().toString()
        val num = uuid.replace("-", "")
        return num
    }

    /**
     * Returns the device IMEI, or "unknown" when it is not available.
     *
     * @param context context
     * @return imei
     */
    @JvmStatic
    fun getImei(context: Context): String? {
        var imei: String? = "unknown"
        // Only SecurityException is caught, which keeps the "unknown" default; any other exception
        // reaches the caller.
        try {
            val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            imei = manager.deviceId
            if (imei == null) {
                imei = "unknown"
            }
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
        return imei
    }

    @JvmStatic
    val languageTag: String?
        get() {
            val locale = Locale.getDefault()
            val countryCode = locale.country
            val languageTag = locale.language
            // Example: zh_TW gives "zh-TW", zh_CN gives "zh", and a language not listed, such as
            // de, is returned as its bare code.
            when (languageTag) {
                "zh" -> return when (countryCode) {
                    "TW" -> "zh-TW"
                    "HK" -> "zh-HK"
                    else -> "zh"
                }
                "ru" -> return "ru-RU"
                "en" -> return "en"
                "pt" -> return "pt-PT"
                "ko" -> return "ko-KR"
                "fr" -> return "fr-FR"
                "vi" -> return "vi"
                "nl" -> return "nl-NL"
                "it" -> return "it-IT"
                "es" -> return "es-ES"
                "ja" -> return "ja-JP"
                else -> return languageTag
            }
        }

    @JvmStatic
    fun getMimeType(path: String): String {
        // The file name map works from the path's extension; an unknown extension falls back to
        // application/octet-stream.
        val contentType = URLConnection.getFileNameMap().getContentTypeFor(path)
        return contentType ?: "application/octet-stream"
    }

    @JvmStatic
    fun toShortArray(byteArray: ByteArray?): ShortArray {
        // A null input gives an empty array.
        return bytesToShorts(byteArray ?: ByteArray(0))
    }

    private var cachedSerial: String? = null

    /**
     * Uses the serial stored under the "serial" preference only when the live one fails
     * ImeiValidator.isValidImei. The value "invalid" marks that no stored serial exists.
     */
    @SuppressLint("MissingPermission")
    @JvmStatic
    fun getDeviceSerial(context: Context): String {
        // When validation fails and no serial was saved, the live value that failed is still
        // returned.
        var serial = getSerial(context)
        if (!ImeiValidator.isValidImei(serial)) {
            val saved = PreferenceReader.getStringPreference(context, "serial", "invalid")
            if ("invalid" != saved) {
                serial = saved
            }
        }
        return serial
    }

    /**
     * Tries gsm.serial first, then ro.serialno when that is null, empty or "unknown"; spaces are
     * stripped, and null or an empty string is returned unchanged.
     */
    private fun getSystemProperty(context: Context): String? {
        var s =
                SystemPropertyReader.getSystemProperty(
                        context,
                        "gsm.serial"
                )
        if (s == null || s.isEmpty() || s == "unknown") {
            s = SystemPropertyReader.getSystemProperty(context, "ro.serialno")
        }
        var num = s
        if (s != null && s.length > 0) {
            num = s.replace(" ", "")
        }
        return num
    }

    // Hardware serial, falling back to the serial system properties.
    @SuppressLint("MissingPermission")
    private fun getSerial(context: Context): String {
        var t = "unknown"
        // On API 28 and later, Build.getSerial can throw SecurityException when the permission is
        // missing, so the catch also falls back to the system properties.
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                val buildSerial: String? = Build.getSerial()
                t = if (buildSerial == null || buildSerial.isEmpty() || buildSerial == "unknown") {
                    getSystemProperty(context) ?: "unknown"
                } else {
                    buildSerial
                }
                Logger.debug("q get serial: $t")
            } catch (e: Exception) {
                e.printStackTrace()
                t = getSystemProperty(context) ?: "unknown"
            }
        } else {
            // Below API 28 the order is cachedSerial, then the system properties, then
            // Build.SERIAL.
            val tn = cachedSerial
            if (tn != null && tn.length > 0) {
                t = tn
            } else {
                val fromProperty = getSystemProperty(context)
                if (fromProperty == null || fromProperty.length <= 0) {
                    val old = Build.SERIAL
                    t = old
                } else {
                    t = fromProperty
                }
            }
        }
        return t
    }

    @JvmStatic
    fun getAppVersionName(content: Context): String? {
        // Returns null when the package manager cannot find this app's own package.
        return try {
            val pi = content.packageManager.getPackageInfo(content.packageName, 0)
            pi.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            null
        }
    }

    @JvmStatic
    fun getSerialNumber(): String? {
        // A Build.SERIAL equal to this fixed string, in any letter case, is reported as null.
        if (Build.SERIAL.equals("0123456789ABCDEF", ignoreCase = true)) {
            return null
        }
        return Build.SERIAL
    }

    @JvmStatic
    fun getSecondaryDeviceId(context: Context): String? {
        // Stays an empty string below API 23, when slot 1 has no id, or when SecurityException is
        // thrown.
        var deviceId: String? = ""
        try {
            val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            if (Build.VERSION.SDK_INT >= 23) {
                deviceId = manager.getDeviceId(1)
                if (deviceId == null) {
                    deviceId = ""
                }
            }
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
        return deviceId
    }
}
