/*
 * Builds a three-level lookup of LanguageISO entries from its JSON file: service kind first, then
 * provider, then language id. Loading also pushes the file's enabled flag into ProviderDetector,
 * so createCache has a side effect beyond the array it returns. The shared instance comes from
 * Factory.getInstance(context), while the no-argument getInstance only reads it.
 */
package fenrorex

import android.content.Context
import android.content.Intent
import android.util.SparseArray
import com.fenrorex.universal.entity.iso.ISOBean
import com.fenrorex.universal.entity.iso.ISOItem
import com.fenrorex.universal.entity.iso.LanguageISO
import java.lang.ref.WeakReference

class IsoConfig private constructor(context: Context) :
    ConfigCache<SparseArray<SparseArray<LanguageISO>>>(context) {

    override fun onCacheReady() {
        contextRef?.get()?.sendBroadcast(Intent("com.fenrorex.universal.LanguageISOConfigChange"))
    }

    override fun createCache(): SparseArray<SparseArray<SparseArray<LanguageISO>>> {
        val array = SparseArray<SparseArray<SparseArray<LanguageISO>>>()
        val context = contextRef?.get()
        if (context != null) {
            val isoBean: ISOBean? = loadFromFile(context, IsoBeanType().type)
            if (isoBean != null) {
                // Only the exact value 1 enables providers; any other value, including 0, disables
                // them.
                val providerStatus = isoBean.enabled == 1
                ProviderDetector.setEnabled(providerStatus)

                // Slots 0, 1 and 2 hold recognize, synthesis and translate. A null or empty list
                // leaves its slot absent rather than empty.
                buildProviderMap(isoBean.recognize)?.let { array.put(0, it) }
                buildProviderMap(isoBean.synthesis)?.let { array.put(1, it) }
                buildProviderMap(isoBean.translate)?.let { array.put(2, it) }
            }

        }

        return array
    }

    override fun getFileName(): String {
        return "mono_language_iso_config.json"
    }


    companion object Factory {
        @Volatile
        private var instance: IsoConfig? = null

        /**
         * Items with null or empty content are skipped, and languages with an empty language
         * string are dropped. A later duplicate of a provider or langId replaces the earlier one.
         * An item whose languages are all dropped still adds an empty inner array for its
         * provider.
         */
        private fun buildProviderMap(items: List<ISOItem>?): SparseArray<SparseArray<LanguageISO>>? {
            if (items.isNullOrEmpty()) {
                return null
            }

            val providerArray = SparseArray<SparseArray<LanguageISO>>()
            for (item in items) {
                val content = item.content
                if (content.isNullOrEmpty()) {
                    continue
                }

                val content_array = SparseArray<LanguageISO>()
                for (consultor in content) {
                    if (consultor.language.isNotEmpty()) {
                        content_array.put(consultor.langId, consultor)
                    }
                }
                providerArray.put(item.provider, content_array)
            }
            return providerArray
        }


        /**
         * Returns null until the context overload has created the instance.
         */
        fun getInstance(): IsoConfig? = instance

        fun getInstance(context: Context): IsoConfig {
            if (instance == null) {
                synchronized(IsoConfig::class.java) {
                    if (instance == null) {
                        instance = IsoConfig(context.applicationContext)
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
