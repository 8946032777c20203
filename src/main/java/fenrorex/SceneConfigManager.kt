/*
 * Loads scene configurations from a JSON file into a SparseArray keyed by provider, and shares one
 * instance through getInstance. onCacheReady sends a change broadcast using the weakly held
 * context. The constructor is public, so callers can also build separate instances outside the
 * shared one.
 */
package fenrorex

import android.content.Context
import android.content.Intent
import android.util.SparseArray
import com.fenrorex.universal.entity.scene.SceneBean
import com.fenrorex.universal.entity.scene.SceneConfig
import com.google.gson.reflect.TypeToken
import java.lang.ref.WeakReference

/**
 * scene config cache
 */
class SceneConfigManager(context: Context) :
    ConfigCache<SceneConfig>(context) {
    override fun onCacheReady() {
        contextRef.get()?.sendBroadcast(Intent("com.fenrorex.universal.SceneConfigChange"))
    }

    override fun getFileName(): String {
        return "mono_scene_config.json"
    }

    override fun createCache(): SparseArray<SceneConfig> {
        val cache = SparseArray<SceneConfig>()
        val ctx = contextRef.get()
        if (ctx != null) {
            val sceneBean =
                loadFromFile(ctx, object : TypeToken<SceneBean>() {}.type) as SceneBean?
            if (sceneBean != null) {
                val configs = sceneBean.config
                // An empty or absent config list is only logged; the cache comes back empty and no
                // exception is thrown.
                if (!configs.isNullOrEmpty()) {
                    for (scene in configs) {
                        // Scenes with the same provider overwrite each other, leaving the last in
                        // file order.
                        cache.put(scene.provider, scene)
                    }
                } else {
                    Logger.d("scene config is null")
                }
            }
        }
        return cache
    }

    companion object SceneConfigFactory {
        @Volatile
        private var instance: SceneConfigManager? = null

        fun getInstance(context: Context): SceneConfigManager {
            if (instance == null) {
                synchronized(SceneConfigManager::class.java) {
                    if (instance == null) {
                        instance = SceneConfigManager(
                            context.applicationContext
                        )
                    }
                }
            }

            // A cleared context reference is replaced by the caller's context, which may be an
            // activity rather than the application context.
            if (instance?.contextRef?.get() == null) {
                instance?.contextRef = WeakReference(context)
            }
            return instance!!
        }
    }
}
