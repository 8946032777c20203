/*
 * Parses language definitions from its JSON file, indexes each Language by id in a SparseArray,
 * and sends a change broadcast when the cache is ready. Factory.getInstance creates the one
 * instance lazily and swaps in a new weak context if the old one was collected.
 */
package fenrorex

import android.content.Context
import android.content.Intent
import android.util.SparseArray
import com.fenrorex.universal.entity.language.LangBean
import com.fenrorex.universal.entity.language.Language
import java.lang.ref.WeakReference

class LanguageConfig private constructor(context: Context) : ConfigCache<Language>(context) {

    /**
     * Holds the last list read by createCache. It is left untouched when no bean loads, and set to
     * null when the bean has no list.
     */
    private var languages: List<Language>? = null

    override fun onCacheReady() {
        contextRef?.get()?.sendBroadcast(Intent("com.fenrorex.universal.LanguageConfigChange"))
    }

    /**
     * Returns an empty result when the context is gone or the list is empty. Entries that share an
     * id keep the last one.
     */
    override fun createCache(): SparseArray<Language> {
        val array = SparseArray<Language>()
        val context = contextRef?.get()
        if (context != null) {

            val langBean: LangBean? =
                loadFromFile(context, LangBeanType().type)
            if (langBean != null) {
                languages = langBean.language
                if (languages?.isNotEmpty() == true) {
                    for (language in languages!!) {
                        array.put(language.id, language)
                    }
                }
            }
        }
        return array
    }

    override fun getFileName(): String {
        return "mono_language_config.json"
    }


    companion object Factory {
        @Volatile
        private var instance: LanguageConfig? = null


        fun getInstance(context: Context): LanguageConfig {
            if (instance == null) {
                synchronized(LanguageConfig::class.java) {
                    if (instance == null) {
                        instance =
                            LanguageConfig(context.applicationContext)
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
