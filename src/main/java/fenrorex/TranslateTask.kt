/*
 * As a Runnable, this task carries one translation request from provider choice to delivery. It
 * first chooses a provider, then skips translation when both languages map to the same language
 * code. Otherwise it asks the engine's provider for a result and may retry once. A failed result
 * goes to the engine's reportError, the exception reporter and network detection. A successful one
 * becomes a TransRespone that is handed to the engine's listener. The engine's providers map and
 * listener are the state it shares with other code.
 */
package fenrorex

import android.os.SystemClock
import android.text.TextUtils
import com.fenrorex.universal.entity.logger.ExceptionBody
import com.fenrorex.universal.entity.translate.Result
import com.fenrorex.universal.entity.translate.TransRequest
import com.fenrorex.universal.entity.translate.TransRespone
import com.fenrorex.universal.entity.translate.TransResult

class TranslateTask(private val translateEngine: TranslateEngine, private val request: TransRequest) : Runnable {

    override fun run() {
        val start = SystemClock.uptimeMillis()
        // A missing source language becomes -1, which skips the translate-pair lookup below and
        // keeps the same-language check from running.
        val srcLangId = request.srcLang?.id ?: -1
        val dstLangId = request.dstLang.id
        var provider = request.defaultProvider
        // The request's default provider is kept only when it is non-negative and the registry
        // says it supports this language pair; in every other case the whole selection block below
        // runs.
        if (provider < 0
                || !EndpointRegistry.isTranslationPairSupported(provider, srcLangId, dstLangId)) {
            val priorityEngine = if (srcLangId != -1) {
                // A configured translate pair decides the engine, in either direction
                var pairEngine = -1
                val pairs = ConfigRepository.getTranslatePairs(translateEngine.context)
                if (pairs != null && pairs.isNotEmpty()) {
                    // The first pair in list order that matches wins, in either direction.
                    // Example: for a pair with src 5, dst 9, engine 3 and reverse 4, a request
                    // from 9 to 5 fails the first test, passes the second and takes 4.
                    for (pair in pairs) {
                        if (pair.src == srcLangId && pair.dst == dstLangId) {
                            pairEngine = pair.engine
                            break
                        }
                        if (pair.dst == srcLangId && pair.src == dstLangId) {
                            pairEngine = pair.reverse
                            break
                        }
                    }
                }
                Log.debug("priority engine $pairEngine, src: $srcLangId, dst: $dstLangId")
                pairEngine
            } else {
                -1
            }
            provider = if (priorityEngine == -1) {  //No priority engine, use the providers of the languages
                // A language with no translate provider counts as provider 17.
                val srcTran = request.srcLang?.translate?.provider ?: 17
                val dstTran = request.dstLang.translate?.provider ?: 17
                // When both languages name the same provider, it is used without a support check.
                // Otherwise the first endpoint, in registry order, that belongs to either
                // language's provider and supports the pair is taken. Example: src provider 3, dst
                // provider 5, endpoints ordered 5 then 3, and 5 supports the pair, so 5 is chosen.
                val found = when {
                    srcTran == dstTran -> {
                        srcTran
                    }
                    else -> {
                        var findProvider = -1
                        for (endpoint in EndpointRegistry.getTranslationEndpoints()) {
                            if (srcTran != endpoint.provider && dstTran != endpoint.provider) {
                                continue
                            }
                            if (EndpointRegistry.isTranslationPairSupported(endpoint.provider, srcLangId, dstLangId)) {
                                findProvider = endpoint.provider
                                break
                            }
                        }
                        findProvider
                    }
                }
                // If no endpoint qualified, the choice falls back to 17.
                when (found) {
                    -1 -> {
                        17
                    }
                    else -> {
                        found
                    }
                }
            } else {
                priorityEngine
            }

            // The choice made before detection is kept here, so it can be restored if the detector
            // picks a provider the engine holds no instance for. Provider 7 is never passed to the
            // detector.
            val engine = provider
            if (provider != 7) {
                //Dynamic processing Provider
                provider = ProviderDetector.chooseProvider(provider, request.srcLang!!.id, request.dstLang.id)
            }
            if (translateEngine.providers.get(provider) == null) {
                provider = engine
            }
        }
        Log.info("translate provider : $provider")
        var translateSame = false
        val srcLangSize = request.srcLang?.id ?: -1
        if (srcLangSize >= 0) {
            val srcLanguage: String?
            val dstLanguage: String?

            if (provider == 4 || provider == 20
                    || provider == 16 || provider == 17) {
                val localProvider = 1
                srcLanguage = ConfigRepository.getTranslateIso(localProvider, request.srcLang!!.id)?.language
                dstLanguage = ConfigRepository.getTranslateIso(localProvider, request.dstLang.id)?.language
            } else {
                srcLanguage = ConfigRepository.getTranslateIso(provider, request.srcLang!!.id)?.language
                dstLanguage = ConfigRepository.getTranslateIso(provider, request.dstLang.id)?.language
            }

            if (srcLanguage != null && srcLanguage == dstLanguage) {
                Log.info("translate src language equal dst language")
                translateSame = true
            }
        }

        var transResult: TransResult? = null

        when {
            translateSame -> {
                Log.info("The translation language is the same and returns directly")

                // The same-language result echoes the request text as both source and translation,
                // with error code 0, so it follows the success path below.
                transResult = TransResult(request.session,
                        TranslateEngine.getLanguageName(request.dstLang, request.srcLang?.translate?.provider ?: -1),
                        TranslateEngine.getLanguageName(request.dstLang, request.dstLang.translate.provider),
                        0,
                        "",
                        arrayOf(Result(request.text, request.text)))
            }
            else -> {
                val srcLang = request.srcLang!!.id
                val dstLang = request.dstLang.id
                when {
                    // Provider 7 is called only when both languages are 108 or 0. For any other
                    // pair transResult stays null and later becomes error 59003.
                    provider == 7 -> {
                        //This provider only handles the languages 108 and 0
                        if ((srcLang == 108 || srcLang == 0) && (dstLang == 108 || dstLang == 0)) {
                            val currentProvider = translateEngine.getProvider(provider, srcLang, dstLang)
                            Log.debug("translate provider : $provider, translate : $currentProvider")
                            transResult = currentProvider?.getResult()
                        }
                    }
                    else -> {
                        val currentProvider = translateEngine.getProvider(provider, srcLang, dstLang)
                        Log.debug("translate provider : $provider, translate : $currentProvider")
                        transResult = currentProvider?.getResult()
                        // A null result or a nonzero code leads to at most one retry. No retry
                        // happens when provider 13 was also the request's default, or when
                        // PushState reports it is not available. A retry goes to 17 from any other
                        // provider, and to 22 from 17, and its result stands even if it fails too.
                        if (transResult == null || transResult.error_code != 0) {
                            if (provider == 13 && provider == request.defaultProvider) {
                                Log.debug("classiii translate failure, Don't try again")
                            } else {
                                Log.debug("translate failure, code : " + transResult?.error_code)
                                //translate failure, try again
                                if (PushState.isAvailable()) {
                                    provider = when {
                                        provider != 17 -> 17
                                        else -> 22
                                    }
                                    Log.debug("retry translate, provider : $provider")
                                    val newTranslate = translateEngine.getProvider(provider, srcLang, dstLang)
                                    transResult = newTranslate?.getResult()
                                }
                            }
                        }
                    }
                }
            }
        }

        // A missing result, from an absent provider instance or a null answer, is turned into code
        // 59003 so the failure branch handles it like any other error.
        if (transResult == null) {
            val getResultExceptionResult = TransResult(request.session,
                    TranslateEngine.getLanguageName(request.dstLang, provider),
                    TranslateEngine.getLanguageName(request.dstLang, provider),
                    59003)
            transResult = getResultExceptionResult  //Translator returns an exception prompt
        }

        // On any nonzero code, network-class codes start detection for the provider actually used
        // last, and every failure is reported with modules 3.
        if (transResult.error_code != 0) {
            if (ProviderDetector.isNetworkError(transResult.error_code)) {
                ProviderDetector.startDetect(provider)
            }
            val exception = ExceptionBody().apply {
                modules = 3
                detail = "translate failure, error code : ${transResult.error_code}, provider : $provider, " +
                        "source language : $srcLangSize, target language : " + "${request.dstLang.id};network info : ${NetworkMonitor.getDetailsValue()} "
            }
            ExceptionReporter.reportException(exception)
        }

        // On success the text is the optional prefix followed by each segment's dst, with a
        // newline between segments. Example: no prefix and segments "a" and "b" give "a\nb". After
        // that, the numeric entities for the quote, apostrophe, ampersand, less-than and
        // greater-than signs are turned back into those characters.
        val respone = if (transResult.error_code == 0) {
            //translate success, check result
            val result = transResult.trans_result
            if (result != null) {
                val stringBuilder = StringBuilder(request.prefix ?: "")
                var first = true
                for (value in result) {
                    if (!first) {
                        stringBuilder.append("\n")
                    }
                    stringBuilder.append(value.dst)
                    first = false
                }
                var text = stringBuilder.toString()
                if (!TextUtils.isEmpty(text)) {
                    //Convert special symbols
                    text = text.replace("&#34;", "\"")
                    text = text.replace("&#39;", "'")
                    text = text.replace("&#38;", "&")
                    text = text.replace("&#60;", "<")
                    text = text.replace("&#62;", ">")
                }
                TransRespone(request.session, request.srcLang, request.dstLang, text, request.text)
            } else {
                //translate result is null
                Log.error("translate result is null")
                // A success code paired with a null segment list is reported as 59001.
                translateEngine.reportError(request.session, 59001)
                null
            }

        } else {
            //translate failure, return error code
            Log.error("translate failure, code = ${transResult.error_code}")
            // reportError sends codes 58000, 58001, 54004, 54001, 52002 and 52003 to onProgress
            // and all other codes to onError, so some failures reach the listener only as
            // progress.
            translateEngine.reportError(request.session, transResult.error_code)
            null
        }
        respone?.srcText = request.text
        Log.debug("translate time : ${SystemClock.uptimeMillis() - start}")
        // The listener gets onResponse only for a built response; failures have already been
        // reported through reportError.
        if (respone != null) {
            translateEngine.listener?.onResponse(respone)
        }
    }

}
