/*
 * Resolves the app id, app key and API secret for the websocket recognizer, and builds the signed
 * websocket URL. Each getter rereads ConfigRepository's key config and uses its recognizer field
 * when present. Otherwise it falls back to KeyProvider or to a built-in value decrypted with the
 * paddle key. buildAuthUrl signs the current GMT time, so each call yields a different URL.
 */
package fenrorex

import android.content.Context
import java.net.URL
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.HttpUrl.Companion.toHttpUrl

object IflytekHelper {


    /**
     * AesDecryptor decrypts the given embedded value with the key from KeyProvider.getPaddleKey.
     */
    private fun decryptPaddleKey(code: String): String {
        val key = KeyProvider.getPaddleKey()
        return AesDecryptor.decrypt(code, key)
    }


    /**
     * A null config, a null recognizer section or a null field each falls through to the built-in
     * value.
     */
    fun getAppId(context: Context): String {
        return ConfigRepository.getKeyConfig(context)?.recognizer?.wsAppid
                ?: KeyProvider.getIflytekAppid()
    }

    fun getAppKey(context: Context): String {
        return ConfigRepository.getKeyConfig(context)?.recognizer?.wsAppkey
                ?: decryptPaddleKey("l/6tmXiAw1J2ptGfGtStx+G7OdpUcXx5uRaNCUpdiBiQLk6ng5l033cAkdKvnJdW")
    }

    fun getApiSecret(context: Context): String {
        return ConfigRepository.getKeyConfig(context)?.recognizer?.wsApiSecret
                ?: decryptPaddleKey("eMr/Yprvp9HFlhbRHgFqfWaIoy/do0LOwqnhPI0n2VaQLk6ng5l033cAkdKvnJdW")
    }

    fun getProvider0WsUrl(): String {
        return KeyProvider.getProvider0WsUrl()
    }

    fun getProvider0WsNicheUrl(): String {
        return KeyProvider.getProvider0WsNicheUrl()
    }

    fun encodeBase64(content: ByteArray): String {
        return Base64Util.encode(content)
    }

    /**
     * Signs host, date and request line with HMAC-SHA256 and returns the websocket url
     * carrying the authorization, date and host query parameters.
     */
    @Throws(Exception::class)
    fun buildAuthUrl(hostUrl: String, apiKey: String, apiSecret: String): String {
        val url = URL(hostUrl)
        // The date uses the US locale, so day and month names are English, and it is formatted in
        // GMT. The same string is both signed and sent as the date parameter.
        val format = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US)
        format.timeZone = TimeZone.getTimeZone("GMT")
        val date = format.format(Date())
        val builder = StringBuilder()
        // The signed text is three lines joined by \n: host, date and the request line. For
        // example, the path /v2/iat gives "GET /v2/iat HTTP/1.1". Any query in hostUrl is not
        // signed, because url.path excludes it.
        builder.append("host: ").append(url.host).append("\n")
        builder.append("date: ").append(date).append("\n")
        builder.append("GET ").append(url.path).append(" HTTP/1.1")
        val charset = Charset.forName("UTF-8")
        val mac = Mac.getInstance("hmacsha256")
        val spec = SecretKeySpec(apiSecret.toByteArray(charset), "hmacsha256")
        mac.init(spec)
        val bytes = mac.doFinal(builder.toString().toByteArray(charset))
        val sha = encodeBase64(bytes)
        // The header names the signed parts in signing order. The whole string is then Base64
        // encoded before it goes into the query.
        val authorization =
                String.format("api_key=\"%s\", algorithm=\"%s\", headers=\"%s\", signature=\"%s\"",
                              apiKey,
                              "hmac-sha256",
                              "host date request-line",
                              sha)
        // toHttpUrl accepts only http and https, so the result carries https;
        // addQueryParameter percent-encodes the values.
        val httpUrl = ("https://" + url.host + url.path).toHttpUrl().newBuilder().run {
            addQueryParameter("authorization",
                              encodeBase64(authorization.toByteArray(Charset.forName("UTF-8"))))
            addQueryParameter("date", date)
            addQueryParameter("host", url.host)
            build()
        }
        return httpUrl.toString()
    }


    /**
     * Returns true only for an accent of zh_cn whose language is not mandarin. A null entry gives
     * false.
     */
    fun isChineseDialect(context: Context, id: Int): Boolean {
        val lang = ConfigRepository.getDefaultIso(context, id)
        return lang?.accent == "zh_cn" && lang.language != "mandarin"
    }
}
