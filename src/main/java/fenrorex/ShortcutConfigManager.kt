/*
 * Loads device shortcuts from a JSON file into a SparseArray keyed by each shortcut's index, and
 * keeps the parsed bean and list in fields. getInstance shares one instance, and onCacheReady
 * sends a change broadcast through the weakly held context.
 */
package fenrorex

import android.content.Context
import android.content.Intent
import android.util.SparseArray
import com.fenrorex.universal.entity.shortcut.Shortcut
import com.fenrorex.universal.entity.shortcut.ShortcutBean
import com.google.gson.reflect.TypeToken
import java.lang.ref.WeakReference

/**
 * device shortcut config
 */
class ShortcutConfigManager private constructor(context: Context) :
    ConfigCache<Shortcut>(context) {
    override fun onCacheReady() {
        contextRef.get()?.sendBroadcast(Intent("com.fenrorex.universal.ShortcutChange"))
    }

    /**
     * Both fields are written only by createCache and stay null until a bean has been read.
     */
    private var shortcuts: List<Shortcut>? = null
    private var bean: ShortcutBean? = null


    override fun getFileName(): String {
        return "mono_shortcut_config.json"
    }

    override fun createCache(): SparseArray<Shortcut> {
        val cache = SparseArray<Shortcut>()
        val ctx = contextRef.get()
        if (ctx != null) {
            // Each of the three failure cases, missing context, null bean and empty list, is
            // logged separately, and all of them return an empty cache.
            bean =
                loadFromFile(
                    ctx,
                    object : TypeToken<ShortcutBean>() {}.type
                ) as ShortcutBean?
            if (bean != null) {
                shortcuts = bean?.config
                if (!shortcuts.isNullOrEmpty()) {
                    for (shortcut in shortcuts!!) {
                        // A duplicate index keeps the last shortcut read, so index 2 listed twice
                        // maps to the second entry.
                        cache.put(shortcut.index, shortcut)
                    }
                } else {
                    Logger.d("shortcuts config is null")
                }
            } else {
                Logger.d("shortcuts bean is null")
            }
        } else {
            Logger.d("shortcuts context is null")
        }
        return cache
    }

    companion object ShortcutConfigFactory {
        @Volatile
        private var instance: ShortcutConfigManager? = null

        fun getInstance(context: Context): ShortcutConfigManager {
            if (instance == null) {
                synchronized(ShortcutConfigManager::class.java) {
                    if (instance == null) {
                        instance = ShortcutConfigManager(
                            context.applicationContext
                        )
                    }
                }
            }

            // Restores a usable context when the weak reference was cleared, using whatever
            // context the caller passed.
            if (instance?.contextRef?.get() == null) {
                instance?.contextRef = WeakReference(context)
            }
            return instance!!
        }
    }
}
