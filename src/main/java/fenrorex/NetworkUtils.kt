/*
 * Offers connectivity helpers: fixed network-type codes with getters, a MAC address lookup by
 * interface name, connection and type checks on ConnectivityManager's active network, and a
 * blocking HTTP GET for public IP information. getNetworkType returns one of the four codes, so
 * callers compare its result against the getters.
 */
package fenrorex

import android.content.Context
import android.net.ConnectivityManager
import android.text.TextUtils
import java.net.HttpURLConnection
import java.net.NetworkInterface
import java.net.SocketException
import java.io.IOException
import okhttp3.Request
import okhttp3.Response

object NetworkUtils {

    /**
     * NONE is 0 and is the fallback for any state not mapped to another code.
     */
    private const val NETWORK_NONE = 0
    private const val NETWORK_ETHERNET = 2
    private const val NETWORK_MOBILE = 3
    private const val NETWORK_WIFI = 1

    @JvmStatic
    fun getNetworkNone(): Int {
        return NETWORK_NONE
    }

    @JvmStatic
    fun getNetworkEthernet(): Int {
        return NETWORK_ETHERNET
    }

    @JvmStatic
    fun getNetworkMobile(): Int {
        return NETWORK_MOBILE
    }

    @JvmStatic
    fun getNetworkWifi(): Int {
        return NETWORK_WIFI
    }

    @JvmStatic
    fun getMacAddress(name: String): String {
        val sb = StringBuffer()
        try {
            val en =
                NetworkInterface.getNetworkInterfaces()
            while (en.hasMoreElements()) {
                val intf = en.nextElement()
                val netName = intf.name
                if (TextUtils.isEmpty(netName)) {
                    continue
                }
                // Matching is by substring, so the first enumerated interface whose name contains
                // name wins. Interfaces with a null or empty hardware address are skipped, and the
                // search continues.
                if (netName.contains(name)) {
                    val mac = intf.hardwareAddress ?: continue
                    if (mac.isNotEmpty()) {
                        for (i in mac.indices) {
                            // Each byte becomes two uppercase hex digits plus a colon, and a
                            // negative byte shows as its unsigned value. For example, bytes 0x02,
                            // 0x00, 0xAB give "02:00:AB:", and the trailing colon is removed
                            // below.
                            sb.append(String.format("%02X:", mac[i]))
                        }
                    } else {
                        continue
                    }
                    if (sb.isNotEmpty()) {
                        sb.deleteCharAt(sb.length - 1)
                    }
                    return sb.toString()
                }
            }
        } catch (e: SocketException) {
            e.printStackTrace()
        }
        // Reached only when no interface gave a usable address or after a SocketException, while
        // the buffer is still empty, so the result is an empty string.
        return sb.toString()
    }

    @JvmStatic
    fun isNetworkConnected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = cm.activeNetworkInfo
        if (info != null) {
            return info.isConnected
        }
        return false
    }

    @JvmStatic
    fun getNetworkType(context: Context): Int {
        var netWorkState = NETWORK_NONE
        // 获取手机所有连接管理对象
        val manager = context.applicationContext
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // 获取NetworkInfo对象
        val networkInfo = manager.activeNetworkInfo
        // A null active network, or one that is not connected, leaves NETWORK_NONE. Connected
        // types other than Wi-Fi, Ethernet and mobile also stay NONE.
        if (networkInfo?.isConnected == true) {
            if (networkInfo.type == ConnectivityManager.TYPE_WIFI) {
                netWorkState = NETWORK_WIFI
            } else if (networkInfo.type == ConnectivityManager.TYPE_ETHERNET) {
                netWorkState = NETWORK_ETHERNET
            } else if (networkInfo.type == ConnectivityManager.TYPE_MOBILE) {
                netWorkState = NETWORK_MOBILE
            }
        }
        return netWorkState
    }

    /**
     * 公网 IP 地址查询
     */
    @JvmStatic
    fun fetchPublicIpInfo(): String? {
        // The call runs synchronously on the calling thread, so it must not be made on the main
        // thread.
        val request: Request = Request.Builder()
            .get()
            .url("http://pv.sohu.com/cityjson")
            .build()
        return try {
            val response: Response =
                RetrofitFactory.createHttpClient().newCall(request).execute()
            if (response.code == HttpURLConnection.HTTP_OK) {
                val content: String? = response.body?.string()
                // Keeps everything from the first '{' onward, so a body like abc{"k":1} yields
                // {"k":1}. A non-200 status, a null body or a body with no brace gives null, and
                // so does an IOException.
                val index = content?.indexOf("{")
                if (index != null && index >= 0 && content != null) {
                    return content.substring(index)
                }
            }
            response.close()
            null
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }
}
