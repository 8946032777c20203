package fenrorex

import com.google.gson.JsonParser
import okhttp3.Request

/**
 * The websocket hosts ("host:port") of a service, as its dispatch address lists them (a JSON array
 * of hosts, or an object with "hosts"). [dispatcher], a setting, answers instead of the given
 * address when set (e.g. a local server).
 */
class HostResolver {
    private var hosts: MutableList<String> = mutableListOf()

    fun getHosts(): MutableList<String> = hosts

    fun setHosts(hosts: MutableList<String>?) {
        this.hosts = hosts ?: mutableListOf()
    }

    companion object {
        @JvmStatic
        var dispatcher: String? = null

        @JvmStatic
        fun resolve(url: String): List<String>? = try {
            val request = Request.Builder().url(dispatcher ?: url).build()
            RetrofitFactory.createHttpClient().newCall(request).execute().use { response ->
                if (!response.isSuccessful) return null
                val json = JsonParser.parseString(response.body?.string() ?: return null)
                val array = if (json.isJsonArray) json.asJsonArray else json.asJsonObject.getAsJsonArray("hosts")
                array?.map { it.asString }
            }
        } catch (e: Exception) {
            Logger.warn("resolve hosts of $url : $e")
            null
        }
    }
}
