/*
 * Loads module entries from a JSON file into a SparseArray keyed by each entry's module number,
 * and also keeps the parsed list in modules. getInstance hands out one shared instance, and
 * onCacheReady sends a change broadcast through the weakly held context.
 */
package fenrorex

import android.content.Context
import android.content.Intent
import android.util.SparseArray
import com.fenrorex.universal.entity.module.Module
import com.fenrorex.universal.entity.module.ModuleBean
import com.google.gson.reflect.TypeToken
import java.lang.ref.WeakReference

class ModuleConfigManager private constructor(context: Context) :
    ConfigCache<Module>(context) {
    override fun onCacheReady() {
        contextRef.get()?.sendBroadcast(Intent("com.fenrorex.universal.ModuleChange"))
    }

    private var modules: List<Module>? = null

    override fun getFileName(): String {
        return "mono_module_config.json"
    }

    override fun createCache(): SparseArray<Module> {
        val cache = SparseArray<Module>()
        val ctx = contextRef.get()
        if (ctx != null) {
            val moduleBean =
                loadFromFile(ctx, object : TypeToken<ModuleBean>() {}.type) as ModuleBean?
            if (moduleBean != null) {
                modules = moduleBean.config
                if (!modules.isNullOrEmpty()) {
                    for (module in modules!!) {
                        // A later entry with the same module number replaces the earlier one, so
                        // two entries with module 3 leave only the second.
                        cache.put(module.module, module)
                    }
                }
            }
        }
        return cache
    }

    companion object ModuleConfigFactory {
        @Volatile
        private var instance: ModuleConfigManager? = null

        fun getInstance(context: Context): ModuleConfigManager {
            if (instance == null) {
                synchronized(ModuleConfigManager::class.java) {
                    if (instance == null) {
                        instance = ModuleConfigManager(
                            context.applicationContext
                        )
                    }
                }
            }
            // If the weakly held context was cleared, the caller's context takes its place so
            // loading and broadcasting can work again.
            if (instance?.contextRef?.get() == null) {
                instance?.contextRef = WeakReference(context)
            }
            return instance!!
        }
    }
}
