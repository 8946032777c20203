/*
 * Loads a flag list from the JSON file named by getFileName through the base loadFromFile, indexes
 * each Flag by its id in a SparseArray, and announces readiness with a broadcast. The single
 * process-wide instance is reached only through Factory.getInstance, which also refreshes the weak
 * context reference that createCache and onCacheReady depend on.
 */
package fenrorex

import android.content.Context
import android.content.Intent
import android.util.SparseArray
import com.fenrorex.universal.entity.flag.Flag
import com.fenrorex.universal.entity.flag.FlagBean
import java.lang.ref.WeakReference

class FlagConfig private constructor(context: Context) : ConfigCache<Flag>(context) {

    override fun onCacheReady() {
        contextRef?.get()?.sendBroadcast(Intent("com.fenrorex.universal.FlagConfigChange"))
    }

    /**
     * Returns an empty array when the context has been collected, the file yields no bean, or its
     * language list is null or empty. When two flags share an id, the later one replaces the
     * earlier.
     */
    override fun createCache(): SparseArray<Flag> {

        val array = SparseArray<Flag>()
        val context = contextRef?.get()
        if (context != null) {
            var languageList: List<Flag>? = null

            val flagBean: FlagBean? =
                loadFromFile(context, FlagBeanType().type)
            if (flagBean != null) {
                languageList = flagBean.language
            }
            if (languageList?.isNotEmpty() == true) {
                for (config in languageList) {
                    array.put(config.id, config)
                }
            }
        }
        return array
    }

    override fun getFileName(): String {
        return "mono_flag_config.json"
    }


    companion object Factory {
        @Volatile
        private var instance: FlagConfig? = null


        fun getInstance(context: Context): FlagConfig {
            if (instance == null) {
                synchronized(FlagConfig::class.java) {
                    if (instance == null) {
                        instance =
                            FlagConfig(context.applicationContext)
                    }
                }
            }
            if (instance?.contextRef?.get() == null) {
                instance?.contextRef = WeakReference(context.applicationContext)
            }
            return instance!!
        }
    }
}
