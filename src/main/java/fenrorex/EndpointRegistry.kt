/*
 * Holds three fixed, ordered tables of HostItem entries for translation, speech and TTS endpoints,
 * and answers per numeric provider type whether a language or language pair is supported. The
 * tables are built once, when the object is first used, and each getter returns that same list
 * instance, so any state inside an entry is shared by every caller. The support checks treat a few
 * hard-coded types as always supported and send every other type to a ConfigRepository lookup,
 * where a null result means unsupported.
 */
package fenrorex

import java.util.concurrent.atomic.AtomicBoolean

object EndpointRegistry {
    /**
     * Each entry gets its own AtomicBoolean starting at false, so changing one entry's flag leaves
     * the others untouched. The last argument counts up from 0 and equals the entry's position in
     * the list. The list is built with arrayListOf but exposed as List, so Kotlin callers cannot
     * add or remove entries through this type.
     */
    private val translationEndpoints: List<HostItem> = arrayListOf(
        HostItem(7, "", 443, "api.hcicloud.com", 8888, AtomicBoolean(false), 0),
        HostItem(1, "www.googleapis.com", 443, "translation.googleapis.com", 443, AtomicBoolean(false), 1),
        HostItem(2, "", 443, "api.cognitive.microsofttranslator.com", 443, AtomicBoolean(false), 2),
        HostItem(5, "", 443, "openapi.youdao.com", 443, AtomicBoolean(false), 3),
        HostItem(22, "", 443, "api.niutrans.vip", 443, AtomicBoolean(false), 4),
        HostItem(3, "", 443, "fanyi-api.baidu.com", 443, AtomicBoolean(false), 5),
        HostItem(17, "", 443, "www.cloud.partner.example", 9999, AtomicBoolean(false), 6),
        HostItem(16, "", 443, "translate-api.vendor.example", 443, AtomicBoolean(false), 7),
        HostItem(4, "www.speech.partner.example", 80, "hk.speech.partner.example", 80, AtomicBoolean(false), 8),
        HostItem(14, "", 443, "nmt.xmu.edu.cn", 443, AtomicBoolean(false), 9),
        HostItem(13, "", 443, "translate.classiii.info", 443, AtomicBoolean(false), 10),
        HostItem(15, "", 443, "gcp.mirai-api.net", 443, AtomicBoolean(false), 11),
        HostItem(18, "", 443, "api.open.newtranx.com", 443, AtomicBoolean(false), 12)
    )

    @JvmStatic
    fun getTranslationEndpoints() = translationEndpoints

    @JvmStatic
    fun isTranslationSupported(type: Int, language: Int): Boolean {
        // Type 4 returns true for any language without a lookup, while a type such as 1 counts as
        // supported only when ConfigRepository.getRecognizeIso finds an entry for that language.
        return when (type) {
            // these provider ids skip the language table lookup
            16, 4, 20, 17, 21 -> true
            else -> ConfigRepository.getRecognizeIso(type, language) != null
        }
    }

    @JvmStatic
    fun isTranslationPairSupported(type: Int, input: Int, output: Int): Boolean {
        return when (type) {
            // these provider ids skip the language table lookup
            16, 4, 17 -> true
            else -> {
                // The input is looked up first, and the && short-circuits, so the output is never
                // looked up when the input has no entry. Both lookups must be non-null for the
                // pair to count as supported.
                val from = ConfigRepository.getTranslateIso(type, input)
                from != null && ConfigRepository.getTranslateIso(type, output) != null
            }
        }
    }

    /**
     * Uses the same layout as the translation table: a fresh false AtomicBoolean for each entry
     * and a last argument equal to the list index, here 0 to 15.
     */
    private val speechEndpoints: List<HostItem> = arrayListOf(
        HostItem(0, "", 443, "openapi.openspeech.cn", 80, AtomicBoolean(false), 0),
        HostItem(1, "www.googleapis.com", 443, "speech.googleapis.com", 443, AtomicBoolean(false), 1),
        HostItem(102, "rtasr.xfyun.cn", 443, "rtasr.xfyun.cn", 443, AtomicBoolean(false), 2),
        HostItem(25, "api.zhiyin.sogou.com", 443, "api.zhiyin.sogou.com", 443, AtomicBoolean(false), 3),
        HostItem(21, "www.speech.partner.example", 80, "hk.speech.partner.example", 80, AtomicBoolean(false), 4),
        HostItem(10, "nls-meta.cn-shanghai.aliyuncs.com", 443, "nls-meta.cn-shanghai.aliyuncs.com", 443, AtomicBoolean(false), 5),
        HostItem(24, "wes.test.webank.com", 8443, "wes.test.webank.com", 8443, AtomicBoolean(false), 6),
        HostItem(20, "www.speech.partner.example", 80, "hk.speech.partner.example", 80, AtomicBoolean(false), 7),
        HostItem(2, "", 443, "eastasia.stt.speech.microsoft.com", 443, AtomicBoolean(false), 8),
        HostItem(17, "", 443, "www.cloud.partner.example", 9999, AtomicBoolean(false), 9),
        HostItem(16, "", 443, "stt-api.vendor.example", 443, AtomicBoolean(false), 10),
        HostItem(4, "www.speech.partner.example", 80, "hk.speech.partner.example", 80, AtomicBoolean(false), 11),
        HostItem(15, "", 80, "gcp.mirai-api.net", 443, AtomicBoolean(false), 12),
        HostItem(7, "", 443, "api.hcicloud.com", 8888, AtomicBoolean(false), 13),
        HostItem(3, "", 443, "vop.baidu.com", 80, AtomicBoolean(false), 14),
        HostItem(23, "websocket-shared.amivoice.com", 443, "websocket-shared.amivoice.com", 443, AtomicBoolean(false), 15)
    )

    @JvmStatic
    fun getSpeechEndpoints() = speechEndpoints

    @JvmStatic
    fun isSpeechSupported(type: Int, language: Int): Boolean {
        // Unlike the translation check, types 20 and 21 are not short-circuited here and go
        // through ConfigRepository.getSynthesisIso like any other type.
        return when (type) {
            // these provider ids skip the language table lookup
            16, 4, 17 -> true
            else -> ConfigRepository.getSynthesisIso(type, language) != null
        }
    }

    /**
     * Has nine entries, indexed 0 to 8 by their last argument; none of the support checks in this
     * object consult this table.
     */
    private val ttsEndpoints: List<HostItem> = arrayListOf(
        HostItem(0, "", 443, "openapi.openspeech.cn", 80, AtomicBoolean(false), 0),
        HostItem(3, "", 443, "vop.baidu.com", 80, AtomicBoolean(false), 1),
        HostItem(1, "www.googleapis.com", 443, "translate.google.com", 443, AtomicBoolean(false), 2),
        HostItem(2, "eastasia.api.cognitive.microsoft.com", 443, "eastasia.tts.speech.microsoft.com", 443, AtomicBoolean(false), 3),
        HostItem(17, "", 443, "www.cloud.partner.example", 9999, AtomicBoolean(false), 4),
        HostItem(16, "", 443, "tts-api.vendor.example", 443, AtomicBoolean(false), 5),
        HostItem(4, "www.speech.partner.example", 80, "hk.speech.partner.example", 80, AtomicBoolean(false), 6),
        HostItem(15, "", 80, "gcp.mirai-api.net", 443, AtomicBoolean(false), 7),
        HostItem(7, "", 443, "api.hcicloud.com", 8888, AtomicBoolean(false), 8)
    )

    @JvmStatic
    fun getTtsEndpoints() = ttsEndpoints
}
