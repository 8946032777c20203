package fenrorex

import com.fenrorex.sdk.ble.bean.ExtraBean
import com.fenrorex.universal.gson.GsonFactory
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Sends a recognised sentence's extra record (file, text, accuracy, times, badge serial) as JSON
 * to the caller's own server (ExtraBean.serverUrl), off the caller's thread. No URL, no upload.
 */
object ExtraUploader {
    private val client by lazy { RetrofitFactory.createHttpClient() }

    fun upload(bean: ExtraBean) {
        val url = bean.serverUrl
        if (url.isNullOrEmpty()) return
        val json = GsonFactory.getGson().toJson(bean)
        ExecutorManager.getInstance().getCommonExecutor().execute {
            try {
                val request = Request.Builder().url(url)
                    .apply { bean.externalToken?.let { header("Authorization", it) } }
                    .post(json.toRequestBody("application/json; charset=utf-8".toMediaType())).build()
                client.newCall(request).execute().use { Logger.info("extra upload : ${it.code}") }
            } catch (e: Exception) {
                Logger.error("extra upload failure : $e")
            }
        }
    }
}
