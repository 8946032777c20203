/*
 * Reads image entries from its JSON file via loadFromFile, keys each Image by its key field in a
 * SparseArray, and broadcasts a change intent when the cache is ready. Factory.getInstance hands
 * out one shared instance and sets the weak context again if it was cleared.
 */
package fenrorex

import android.content.Context
import android.content.Intent
import android.util.SparseArray
import com.fenrorex.universal.entity.image.Image
import com.fenrorex.universal.entity.image.ImageBean
import java.lang.ref.WeakReference

class ImageConfig private constructor(context: Context) : ConfigCache<Image>(context) {

    /**
     * Holds the last list read by createCache. It keeps its previous value when no bean is loaded,
     * and becomes null when the bean has no config list.
     */
    private var images: List<Image>? = null

    override fun onCacheReady() {
        contextRef?.get()?.sendBroadcast(Intent("com.fenrorex.universal.ImageChange"))
    }

    /**
     * Yields an empty array if the context has been collected or the config list is empty.
     * Duplicate keys keep the last image in file order.
     */
    override fun createCache(): SparseArray<Image> {

        val array = SparseArray<Image>()
        val context = contextRef?.get()
        if (context != null) {

            val imageBean: ImageBean? =
                loadFromFile(context, ImageBeanType().type)
            if (imageBean != null) {
                images = imageBean.config
                if (images?.isNotEmpty() == true) {
                    for (image in images!!) {
                        array.put(image.key, image)
                    }
                }
            }
        }
        return array
    }

    override fun getFileName(): String {
        return "mono_image_config.json"
    }


    companion object Factory {
        @Volatile
        private var instance: ImageConfig? = null


        fun getInstance(context: Context): ImageConfig {
            if (instance == null) {
                synchronized(ImageConfig::class.java) {
                    if (instance == null) {
                        instance =
                            ImageConfig(context.applicationContext)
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
