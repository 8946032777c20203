/*
 * Loads OCR configurations from a JSON file into a SparseArray keyed by language id, and shares
 * one instance per process through getInstance. onCacheReady sends a change broadcast through the
 * weakly held context.
 */
package fenrorex

import android.content.Context
import android.content.Intent
import android.util.SparseArray
import com.fenrorex.universal.entity.ocr.OCRBean
import com.fenrorex.universal.entity.ocr.OCRConfig
import com.google.gson.reflect.TypeToken
import java.lang.ref.WeakReference

/**
 * ocr config manager
 */
class OcrConfigManager private constructor(context: Context) :
    ConfigCache<OCRConfig>(context) {
    override fun getFileName(): String {
        return "mono_ocr_config.json"
    }

    override fun onCacheReady() {
        contextRef.get()?.sendBroadcast(Intent("com.fenrorex.universal.OCRConfigChange"))
    }

    @SuppressWarnings("deprecated")
    override fun createCache(): SparseArray<OCRConfig> {
        val cache = SparseArray<OCRConfig>()
        val ctx = contextRef.get()
        if (ctx != null) {
            // The anonymous TypeToken keeps the generic OCRBean type for Gson; a null result or an
            // empty ocr list returns an empty cache.
            val ocrBean = loadFromFile(ctx, object : TypeToken<OCRBean>() {}.type) as OCRBean?
            if (ocrBean != null) {
                if (!ocrBean.ocr.isNullOrEmpty()) {
                    for (ocr in ocrBean.ocr!!) {
                        // Two configurations with the same langId collapse to the last one read.
                        cache.put(ocr.langId, ocr)
                    }
                }
            }
        }
        return cache
    }

    companion object OcrConfigFactory {
        @Volatile
        private var instance: OcrConfigManager? = null

        fun getInstance(context: Context): OcrConfigManager {
            // Double-checked locking on the class, with instance marked volatile, builds the
            // manager only once even when first calls run concurrently.
            if (instance == null) {
                synchronized(OcrConfigManager::class.java) {
                    if (instance == null) {
                        instance = OcrConfigManager(
                            context.applicationContext
                        )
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
