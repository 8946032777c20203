/*
 * Reads local language entries from its JSON file into a SparseArray keyed by position rather than
 * by any field of the entry, then broadcasts a change once the cache is ready. The single instance
 * comes from Factory.getInstance, which also restores the weak context that createCache reads.
 */
package fenrorex

import android.content.Context
import android.content.Intent
import android.util.SparseArray
import com.fenrorex.universal.entity.language.LocalBean
import com.fenrorex.universal.entity.language.LocalLanguage
import java.lang.ref.WeakReference

class LocalLanguageConfig private constructor(context: Context) :
    ConfigCache<LocalLanguage>(context) {

    override fun onCacheReady() {
        contextRef?.get()?.sendBroadcast(Intent("com.fenrorex.universal.LocalLanguageChange"))
    }

    /**
     * Returns an empty array if the context has been collected, the bean is missing, or its list
     * is null or empty.
     */
    override fun createCache(): SparseArray<LocalLanguage> {
        val array = SparseArray<LocalLanguage>()
        val context = contextRef?.get()
        if (context != null) {
            var languages: List<LocalLanguage>? = null

            val bean: LocalBean? = loadFromFile(context, LocalBeanType().type)
            if (bean != null) {
                languages = bean.language
            }
            if (languages?.isNotEmpty() == true) {
                // Keys run 0, 1, 2 in file order, so three entries occupy keys 0 to 2, and
                // reordering the file changes every key.
                var i = 0
                for (config in languages) {
                    array.put(i++, config)
                }
            }
        }
        return array
    }


    override fun getFileName(): String {
        return "mono_local_language.json"
    }


    companion object Factory {
        @Volatile
        private var instance: LocalLanguageConfig? = null


        fun getInstance(context: Context): LocalLanguageConfig {
            if (instance == null) {
                synchronized(LocalLanguageConfig::class.java) {
                    if (instance == null) {
                        instance =
                            LocalLanguageConfig(context.applicationContext)
                    }
                }
            }
            if (instance?.contextRef?.get() == null) {
                instance?.contextRef = WeakReference(context)
            }
            return instance!!
        }
    }

}
