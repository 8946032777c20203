/*
 * Loads translate pairs from a JSON file into a SparseArray keyed by list position, and mirrors
 * the non-null pairs into the public pairs list. One instance is shared through getInstance, and
 * onCacheReady sends a change broadcast via the weakly held context.
 */
package fenrorex

import android.content.Context
import android.content.Intent
import android.util.SparseArray
import com.fenrorex.universal.entity.pair.TranslatePair
import com.fenrorex.universal.entity.pair.TranslatePairBean
import com.google.gson.reflect.TypeToken
import java.lang.ref.WeakReference

class TranslatePairConfigManager private constructor(context: Context) :
    ConfigCache<TranslatePair>(context) {

    override fun onCacheReady() {
        contextRef.get()?.sendBroadcast(Intent("com.fenrorex.universal.TranslatePairChange"))
    }

    /**
     * Reset to a new list only when the file yields a non-empty config, so an empty or failed load
     * keeps the previous list.
     */
    var pairs: MutableList<TranslatePair>? = null

    override fun getFileName(): String {
        return "mono_translate_pair_config.json"
    }

    override fun createCache(): SparseArray<TranslatePair> {
        val cache = SparseArray<TranslatePair>()
        val ctx = contextRef.get()
        if (ctx != null) {
            val languages =
                loadFromFile(
                    ctx,
                    object : TypeToken<TranslatePairBean>() {}.type
                ) as TranslatePairBean?
            if (languages != null) {
                if (!languages.config.isNullOrEmpty()) {
                    pairs = ArrayList()
                    // The key is the position in the file, not a field of the pair, and null
                    // entries still use up a position: for [A, null, B] the cache maps 0 to A and
                    // 2 to B, while pairs holds [A, B].
                    var index = 0
                    for (pair in languages.config) {
                        pair?.let {
                            cache.put(index, it)
                            pairs?.add(it)
                        }
                        index++
                    }
                }
            }
        }
        return cache
    }

    companion object TranslatePairConfigFactory {
        @Volatile
        private var instance: TranslatePairConfigManager? = null

        fun getInstance(context: Context): TranslatePairConfigManager {
            if (instance == null) {
                synchronized(TranslatePairConfigManager::class.java) {
                    if (instance == null) {
                        instance = TranslatePairConfigManager(
                            context.applicationContext
                        )
                    }
                }
            }

            // A cleared context reference is replaced by the caller's context.
            if (instance?.contextRef?.get() == null) {
                instance?.contextRef = WeakReference(context)
            }
            return instance!!
        }
    }
}
