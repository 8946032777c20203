/*
 * Loads per-provider key settings from its JSON file, copies each KeyConfig while passing its
 * credential fields through ConfigCipher.decrypt, and indexes the copies by provider in a
 * SparseArray. The cache therefore holds the transformed copies, not the parsed objects.
 * Factory.getInstance supplies the single instance and restores its weak context when it has been
 * cleared.
 */
package fenrorex

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.SparseArray
import com.fenrorex.universal.entity.key.Key
import com.fenrorex.universal.entity.key.KeyBean
import com.fenrorex.universal.entity.key.KeyConfig
import java.lang.ref.WeakReference

class KeyConfigStore private constructor(context: Context) : ConfigCache<KeyConfig>(context) {

    override fun onCacheReady() {
        contextRef?.get()?.sendBroadcast(Intent("com.fenrorex.universal.KeyConfigChange"))
    }

    override fun createCache(): SparseArray<KeyConfig> {
        val array = SparseArray<KeyConfig>()
        val context = contextRef?.get()
        if (context != null) {
            var keyConfigs: List<KeyConfig>? = null

            val bean: KeyBean? = loadFromFile(context, KeyBeanType().type)
            if (bean != null) {
                // Null source entries are dropped here, so the loop below only sees copies.
                keyConfigs = copyConfigs(bean.key)
            }
            if (keyConfigs?.isNotEmpty() == true) {
                // When two configs name the same provider, the later one in file order wins.
                for (config in keyConfigs) {
                    array.put(config.provider, config)
                }
            }
        }

        return array
    }


    override fun getFileName(): String {
        return "mono_key_config.json"
    }


    companion object Factory {
        @Volatile
        private var instance: KeyConfigStore? = null


        /**
         * Double-checked locking on the class with a volatile field yields one instance. Later
         * calls ignore their context unless the weak reference has been cleared.
         */
        fun getInstance(context: Context): KeyConfigStore {
            if (instance == null) {
                synchronized(KeyConfigStore::class.java) {
                    if (instance == null) {
                        instance =
                            KeyConfigStore(context.applicationContext)
                    }
                }
            }
            if (instance?.contextRef?.get() == null) {
                instance?.contextRef = WeakReference(context)
            }
            return instance!!
        }


        /**
         * Returns null for a null or empty list. Otherwise it returns a new list with one copy per
         * non-null element, in source order.
         */
        private fun copyConfigs(key: List<KeyConfig>?): List<KeyConfig>? {
            val size = key?.size ?: 0
            if (size > 0) {
                val result = mutableListOf<KeyConfig>()
                for (i in 0 until size) {
                    val keyConfig = key?.get(i)
                    val copyKeyConfig = keyConfig?.copy()
                    copyKeyConfig?.let {
                        result.add(it)
                    }

                }
                return result
            }
            return null
        }


        /**
         * Copies provider directly and each of the four service keys through copyKey. It always
         * returns a new object, even though the return type is nullable.
         */
        private fun KeyConfig.copy(): KeyConfig? {
            val keyConfig = KeyConfig()
            keyConfig.provider = this.provider
            keyConfig.recognizer = this.recognizer.copyKey()
            keyConfig.synthesis = this.synthesis.copyKey()
            keyConfig.translate = this.translate.copyKey()
            keyConfig.ocr = this.ocr.copyKey()

            return keyConfig

        }

        /**
         * A null key maps to null. Glossary is always copied. Every other field is filled only
         * when both pdk and that field are non-empty, so a key without pdk comes back with just
         * glossary and the rest at Key's defaults.
         */
        private fun Key?.copyKey(): Key? {
            this?.let {
                val copyKey = Key()
                copyKey.glossary = it.glossary
                if (!TextUtils.isEmpty(it.pdk)) {
                    val pdk = it.pdk
                    if (!TextUtils.isEmpty(it.appid)) {
                        copyKey.appid = protectField(pdk, it.appid)
                    }
                    if (!TextUtils.isEmpty(it.key)) {
                        copyKey.key = protectField(pdk, it.key)
                    }
                    if (!TextUtils.isEmpty(it.secret)) {
                        copyKey.secret = protectField(pdk, it.secret)
                    }
                    if (it.credentials != null && it.credentials?.isNotEmpty() == true) {
                        copyKey.credentials = protectField(pdk, it.credentials)
                    }
                    if (it.wsAppkey != null && it.wsAppkey?.isNotEmpty() == true) {
                        copyKey.wsAppkey = protectField(pdk, it.wsAppkey)
                    }
                    if (it.wsApiSecret != null && it.wsApiSecret?.isNotEmpty() == true) {
                        copyKey.wsApiSecret = protectField(pdk, it.wsApiSecret)
                    }
                    if (it.wsAppid != null && it.wsAppid?.isNotEmpty() == true) {
                        copyKey.wsAppid = protectField(pdk, it.wsAppid)
                    }
                }

                return copyKey
            }
            return null
        }

        /**
         * Hands the stored field value and pdk to ConfigCipher.decrypt and returns its result
         * unchanged.
         */
        private fun protectField(secretKey: String, source: String): String {
            return ConfigCipher.decrypt(source, secretKey)
        }
    }

}
