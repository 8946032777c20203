/*
 * Routes one recognition session to a single registered Recognizer3, chosen as the default
 * provider on each start or update, and relays every callback from the registered recognizers to
 * one outside callback. register adds a recognizer, wires it to the internal forwarder and
 * triggers provider detection. start and update resolve the provider, run the matching recognizer
 * and cancel any other that is running. The configured provider is used when the endpoint registry
 * supports the language; otherwise chooseProvider picks at random among alternatives in mode 1 or
 * consults detection results. The chosen provider and language stay stored for feed, getParam and
 * failure reports.
 */
package fenrorex

import com.fenrorex.universal.entity.language.Language
import com.fenrorex.universal.entity.logger.ExceptionBody

object RecognizerManager : Recognizer3 {

    /**
     * Set by start and cleared by stop and cancel; update acts only while it is true, and
     * isRunning reports it.
     */
    private var started = false

    /**
     * Keyed by provider id; registering an id again replaces the earlier recognizer, and insertion
     * order sets the order of the start, update, stop and cancel passes.
     */
    private val recognizers = LinkedHashMap<Int, Recognizer3>()
    private var callback: RecognizeCallback2? = null
    /**
     * -1 until the first start or update; feed and getParam go to the recognizer registered under
     * this id.
     */
    var defaultProvider = -1
       private set
    /**
     * Language of the latest provider choice, used only in failure reports.
     */
    private var languageId = -1

    /**
     * Given to every registered recognizer, so their events reach whichever callback was set last.
     */
    private val forwarder = object : RecognizeCallback2 {
        override fun onError2(errorCode: Int) {
            callback?.onError2(errorCode)
        }

        override fun onProviderSwitch(src: Int, target: Int) {
            callback?.onProviderSwitch(src, target)
            // A switch to a network-error code restarts detection for the default provider, and
            // every switch is reported as a failure.
            if (ProviderDetector.isNetworkError(target)) {
                ProviderDetector.startDetect(defaultProvider)
            }
            reportFailure(target)
        }

        override fun onInterimResult(result: InterimRecognizeResult) {
            callback?.onInterimResult(result)
        }

        override fun onFinalResult(result: RecognitionResult) {
            callback?.onFinalResult(result)
        }

        override fun onBegin(sessionId: Int) {
            callback?.onBegin(sessionId)
        }

        override fun onSentenceEnd(sentenceId: Int,offset:Int) {
            callback?.onSentenceEnd(sentenceId,offset)
        }

        override fun onComplete(sessionId: Int) {
            callback?.onComplete(sessionId)
        }
    }

    /**
     * Detection for this id starts at once when no detection is running; during a run, an id with
     * no result yet marks the run invalid instead.
     */
    @JvmStatic
    fun register(id: Int, recognition: Recognizer3) {
        recognizers[id] = recognition
        recognizers[id]?.setCallback(forwarder)
        ProviderDetector.recognizeEnabled.put(id, true)
        if (ProviderDetector.running.get()) {
            if (ProviderDetector.recognizeResults[id] == null) {
                ProviderDetector.detectInvalid = true
            } else {
                ProviderDetector.startDetect(id)
            }
        } else {
            ProviderDetector.startDetect(id)
        }
        Logger.debug("recognize, register : $id , object = ${recognition.hashCode()}")
    }

    override fun setCallback(callback: RecognizeCallback2) : Recognizer3 {
        this.callback = callback
        return this
    }

    override fun getParam(key: String): String? {
        return recognizers[defaultProvider]?.getParam(key)
    }

    override fun start(config: RecognizeConfig) {
        started = true
        // Example: a configured provider 3 is kept only if provider 3 supports the language;
        // otherwise, or when the config holds -1, chooseProvider decides.
        if (config.defaultProvider != -1) {
            defaultProvider = config.defaultProvider
            if (!EndpointRegistry.isTranslationSupported(defaultProvider, config.language.id)) {
                defaultProvider = chooseProvider(config.recognizeMode, config.language)
            }
        } else {
            defaultProvider = chooseProvider(config.recognizeMode, config.language)
        }
        Logger.info("recognize default provider : ${config.defaultProvider}, provider : $defaultProvider")
        var hasSelected = false
        // Only the chosen recognizer is started; any other that is running is cancelled, so only
        // one receives audio.
        recognizers.forEach { (id, recognition) ->
            if (id == defaultProvider) {
                Logger.debug("start recognize provider $id")
                recognition.start(config)
                hasSelected = true
            } else {
                if (recognition.isRunning()) {
                    recognition.cancel()
                }
            }
        }
        // No registered recognizer matched, for instance when the chosen id is -1 or was never
        // registered; this is reported and logged, and started stays true.
        if (!hasSelected) {
            val body = ExceptionBody().apply {
                this.modules = 1
                this.detail = "Provider $defaultProvider does not support language ${config.language.id}"
            }
            ExceptionReporter.reportException(body)
            Logger.error(body.detail)
        }
    }

    /**
     * Audio goes only to the default provider; if no recognizer is registered under that id, the
     * data is dropped.
     */
    override fun feed(data: ByteArray?) {
        recognizers[defaultProvider]?.feed(data)
    }

    /**
     * Resolves the provider the same way start does, but touches recognizers only after start.
     */
    override fun update(config: RecognizeConfig) : Recognizer3 {
        if (config.defaultProvider != -1) {
            defaultProvider = config.defaultProvider
            if (!EndpointRegistry.isTranslationSupported(defaultProvider, config.language.id)) {
                defaultProvider = chooseProvider(config.recognizeMode, config.language)
            }

        } else {
            defaultProvider = chooseProvider(config.recognizeMode, config.language)
        }
        recognizers.forEach { (id, recognition) ->
            if (started) {
                if (id == defaultProvider) {
                    Logger.info("recognize update config provider : $defaultProvider config : $config")
                    recognition.update(config)
                    if (!recognition.isRunning()) {
                        recognition.start(config)
                    }
                } else {
                    if (recognition.isRunning()) {
                        Logger.info("stop recognize, provider : $id")
                        recognition.cancel()
                    }
                }
            }
        }
        return this

    }

    /**
     * Besides stopping, this removes every recognizer, so they must be registered again before the
     * next start has anything to run.
     */
    override fun stop() {
        started = false
        recognizers.forEach { (_, recognition) ->
            recognition.stop()
        }
        recognizers.clear()
    }

    override fun isRunning(): Boolean = started

    /**
     * Unlike stop, this keeps the recognizers registered.
     */
    override fun cancel() {
        started = false
        recognizers.forEach { (_, recognition) ->
            recognition.cancel()
        }
    }

    /**
     * Returns -1 for null or for any text that is not a plain integer; for example " 5" with a
     * leading space fails and gives -1.
     */
    private fun parseProviderId(provider: String?): Int {
        return try {
            provider?.toInt() ?: -1
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            -1
        }
    }

    /**
     * Keeps the given provider when detection is disabled, when the provider is 20 or more, or
     * when it is 9; otherwise detection results decide.
     */
    private fun selectProvider(lang: Int, provider: Int): Int {
        languageId = lang
        if (!ProviderDetector.isEnabled()) {
            return provider
        }
        if (provider >= 20) {
            return provider
        }
        if (provider == 9) {
            return provider
        }
        var id = provider
        // While detection is still building, the given provider is kept.
        if (ProviderDetector.building.get()) {
            Logger.info("detect transform...")
        } else {
            // The given provider stays when its detection result is valid and it supports the
            // language.
            if (ProviderDetector.isValidResult(
                            ProviderDetector.findByProvider(ProviderDetector.recognizeList, id))) {
                if (EndpointRegistry.isTranslationSupported(id, languageId)) {
                    Logger.info("current provider is valid")
                    Logger.info("recognize provider : $id")
                    return id
                }
            }
            // With no recognized results for the language, id stays the given provider.
            val reg = ProviderDetector.filterRecognizedFor(languageId)
            if (reg.isNullOrEmpty()) {
            } else {
                // When there are results but none is usable, the best of them is taken; when some
                // are usable, the first speech endpoint found among them wins, or -1 if none
                // matches.
                val valids = ProviderDetector.filterUsable(reg)
                if (valids.isNullOrEmpty()) {
                    Logger.info("get recognize quickly")
                    ProviderDetector.pickBestResult(reg)?.also {
                        id = it.provider
                    }
                } else {
                    Logger.info("get recognize best")
                    id = -1
                    // first speech endpoint, in registry order, that has a usable result
                    for (e in EndpointRegistry.getSpeechEndpoints()) {
                        id = ProviderDetector.findByProvider(valids,
                                e.provider)?.provider ?: -1
                        if (id != -1) {
                            break
                        }
                    }
                }
            }
        }
        Logger.info("recognize provider : $id")
        return id
    }

    // Mode 1 picks from the alternatives or the stream provider; other modes go through detection.
    private fun chooseProvider(mode: Int, language: Language): Int {
        languageId = language.id
        var provider: Int = 0
        when (mode) {
            1 -> {
                var alt = -1
                language.recognition.alternative?.also { str ->
                    if (str.isNotEmpty()) {
                        // Example: "3,5" gives a pool of 3 and 5 and one is picked at random;
                        // "3,x" gives only 3, because items that cannot be parsed are skipped.
                        val items = str.split(",")
                        if (items.isEmpty()) {

                        } else {
                            val pool = arrayListOf<Int>()
                            items.forEach { s ->
                                val r = parseProviderId(s)
                                if (r != -1) {
                                    pool.add(r)
                                }
                            }
                            val size = pool.size
                            if (size > 0) {
                                val index = (0 until size).random()
                                if (index in 0 until size) {
                                    alt = pool[index]

                                }
                            }
                        }
                    }
                }
                // Without a usable alternative, a positive stream provider is used; otherwise
                // languages 0 to 3 get provider 0 and other languages get their configured
                // provider.
                provider = if (alt >= 0) {
                    alt
                } else {
                    language.recognition.streamProvider.run {
                        if (this > 0)
                            this
                        else {
                            when (language.id) {
                                0, 1, 2, 3 -> {
                                    0
                                }
                                else -> {
                                    language.recognition.provider
                                }
                            }
                        }
                    }
                }
            }
            else -> {
                provider = selectProvider(language.id, language.recognition.provider)
            }
        }
        return provider
    }

    /**
     * Reports the code with the current default provider, the last chosen language and network
     * details.
     */
    fun reportFailure(code: Int) {
        val body = ExceptionBody().apply {
            this.modules = 1
            val provider = defaultProvider
            this.detail = "recognize failure, error code : $code, provider : $provider" +
                    ", language : $languageId,network info : ${NetworkMonitor.getDetailsValue()} "
        }
        ExceptionReporter.reportException(body)
    }
}
