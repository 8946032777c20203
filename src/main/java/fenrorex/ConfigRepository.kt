package fenrorex

import android.content.Context
import android.util.SparseArray
import com.fenrorex.universal.entity.flag.Flag
import com.fenrorex.universal.entity.iso.LanguageISO
import com.fenrorex.universal.entity.key.KeyConfig
import com.fenrorex.universal.entity.language.LangRecognize
import com.fenrorex.universal.entity.language.LangSynthesis
import com.fenrorex.universal.entity.language.LangTranslate
import com.fenrorex.universal.entity.language.Language
import com.fenrorex.universal.entity.ocr.OCRConfig
import com.fenrorex.universal.entity.pair.TranslatePair

/**
 *@description config manager
 *Load and manage all configuration files
 */
object ConfigRepository {

    /**
     * Get a list of languages that can be translated
     */
    @JvmStatic
    fun getTranslatePairs(context: Context): List<TranslatePair>? {
        // Null when the pair config holds no pairs; callers must handle both null and empty.
        return TranslatePairConfigManager.getInstance(context).pairs
    }

    /**
     * Initialize the configuration file
     */
    @JvmStatic
    fun loadConfigs(context: Context) {
        // Parsing runs on a new thread, so this returns before any config is loaded.
        Thread {
            Log.info("start parser config")
            LanguageConfig.getInstance(context)
            //National logo
            FlagConfig.getInstance(context)
            KeyConfigStore.getInstance(context)
            OcrConfigManager.getInstance(context)
            LocalLanguageConfig.getInstance(context)
            ImageConfig.getInstance(context)
            TranslatePairConfigManager.getInstance(context)
            ShortcutConfigManager.getInstance(context)
            // IsoConfig is loaded last; while getInstance() yields null, the ISO getters return
            // null.
            IsoConfig.getInstance(context)
            Log.info("finish parser config")
        }.start()


    }

    /***************************************OCR config***************************************/
    @JvmStatic
    fun getOcrConfigs(context: Context): SparseArray<OCRConfig>? {
        return OcrConfigManager.getInstance(context).ensureCache()
    }

    private fun getOcrConfig(context: Context, ocrId: Int): OCRConfig? {
        val s = getOcrConfigs(context)
        return s?.get(ocrId)
    }

    private fun getOcrLanguage(context: Context, config: OCRConfig): Language {
        val id = config.langId
        // A language missing from the language list is built from the OCR config's TTS and NMT
        // providers.
        val language = getLanguages(context)?.get(id)
                ?: createLanguage(context, id, config.ttsProvider, config.nmtProvider)
        return language
    }

    /**
     * The built language has no recognition (both providers 0); name and subname are set only when
     * a flag exists for the id.
     */
    private fun createLanguage(context: Context, id: Int, tts: Int, trans: Int): Language {
        val language = Language()
        language.id = id
        val flag = getFlag(context, id)
        if (flag != null) {
            language.name = flag.name
            language.subname = flag.subname_zh
        }

        val recognition = LangRecognize()
        //No recognition provider
        recognition.provider = 0
        recognition.streamProvider = 0
        language.recognition = recognition

        val translate = LangTranslate()
        translate.provider = trans
        language.translate = translate

        val synthesis = LangSynthesis()
        synthesis.provider = tts
        language.synthesis = synthesis

        return language
    }

    private fun resolveLanguage(context: Context, id: Int): Language? {
        return getOcrConfig(context, id)?.let {
            getOcrLanguage(context, it)
        }
    }
    /***************************************************************************************/

    /**
     * Get language, falling back to the OCR configuration
     */
    fun getLanguage(context: Context, id: Int): Language? {
        // The language list is checked first, then the OCR config; the result is null when neither
        // has the id.
        val language = getLanguages(context)?.get(id)
        return language ?: resolveLanguage(context, id)
    }

    /**
     * Obtain the language list corresponding to the current key
     */
    @JvmStatic
    fun getLanguages(context: Context): SparseArray<Language>? {
        return LanguageConfig.getInstance(context).ensureCache()
    }

    /**
     * Obtain the ISO language for recognition based on provider
     */
    @JvmStatic
    fun getRecognizeIso(type: Int, id: Int): LanguageISO? {
        // The ISO cache is indexed 0 for recognition, 1 for synthesis and 2 for translation, then
        // by provider type and language id.
        val iso = IsoConfig.getInstance()?.ensureCache()?.get(0)?.get(type)?.get(id)
        Log.debug("recognize iso : $iso")
        return iso
    }

    /**
     * Get the ISO language name corresponding to the speech synthesis based on provider
     */
    @JvmStatic
    fun getSynthesisIso(type: Int, id: Int): LanguageISO? {
        val iso = IsoConfig.getInstance()?.ensureCache()?.get(1)?.get(type)?.get(id)
        Log.debug("synthesis iso : $iso")
        return iso
    }

    /**
     * Get the ISO language name corresponding to the machine translation type, based on provider
     */
    @JvmStatic
    fun getTranslateIso(type: Int, id: Int): LanguageISO? {
        return IsoConfig.getInstance()?.ensureCache()?.get(2)?.get(type)?.get(id)
    }

    /**
     * Get the default language for different Provider
     */
    @JvmStatic
    fun getDefaultIso(context: Context, type: Int): LanguageISO? {
        // Unlike the other ISO getters, this goes through load(context) and reads the entry at
        // [0][0][type].
        return IsoConfig.getInstance(context).ensureCache()?.get(0)?.get(0)?.get(type)
    }

    /**
     * Get the flag of a language id
     */
    @JvmStatic
    fun getFlag(context: Context, id: Int): Flag? {
        return FlagConfig.getInstance(context).ensureCache()?.get(id)
    }

    /**
     * Get the key config
     */
    @JvmStatic
    fun getKeyConfig(context: Context): KeyConfig? {
        // Only entry 0 of the key config is used.
        val config = KeyConfigStore.getInstance(context).ensureCache()?.get(0)
        return config
    }


    /**
     * Collects the non-null values of a SparseArray; null when it is empty
     */
    @JvmStatic
    fun <T> sparseArrayToList(sparse: SparseArray<T>?): List<T>? {
        // A null or empty array yields null, not an empty list.
        val size = sparse?.size() ?: 0
        return if (size > 0) {
            val list = ArrayList<T>()
            for (index in 0..(size - 1)) {
                val key = sparse?.keyAt(index)
                // Null values are skipped, so the list can be shorter than size().
                val value = sparse?.get(key ?: 0)
                if (value != null) {
                    list.add(value)
                }
            }
            list
        } else {
            null
        }
    }
}
