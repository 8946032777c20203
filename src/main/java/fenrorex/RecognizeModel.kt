/*
 * Runs one speech-recognition session at a time through a singleton: obtain() returns the shared
 * Property, the caller configures it, and then calls startRecognition. After an asynchronous
 * authorization check, startRecognition starts either the microphone recorder or a chunked buffer
 * for audio the caller pushes in. It can also start an encoder to save the audio, and
 * launchRecognition then starts RecognizerManager with a request built for the chosen language.
 * Audio reaches RecognizerManager.feed and the encoder through recorderListener or audioListener.
 * Results come back through SessionCallback, which collects final text and passes RecognizerReply
 * objects to the Property callback. The recognizing and encodeEnabled flags, sampleCount and
 * timing are shared by all of these paths.
 */
package fenrorex

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import com.fenrorex.universal.entity.language.Language
import com.fenrorex.universal.entity.vad.VadConfig
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.security.InvalidParameterException

/**
 * The voice recognizer.
 *
 */
internal class RecognizeModel private constructor(context: Context) {
    /**
     * Becomes true only after launchRecognition finds a language and starts a request. It gates
     * feedAudio and audioListener. SessionCallback uses it to decide whether a final result
     * restarts recognition or ends the session.
     */
    private var recognizing = false

    private val property: Property = Property()

    private var encoder: BaseEncoder? = null

    /**
     * SessionCallback sets this to true when the last result arrives after recognition has
     * stopped, and onComplete also sets it. onComplete submits only while it is false, so the
     * closing reply is not sent twice. launchRecognition and onError2 reset it to false.
     */
    private var encodeEnabled = false

    /**
     * Created lazily and only on the external-audio path. It is reused by later sessions, and
     * startRecognition empties it each time.
     */
    private var stream: ChunkedAudioBuffer? = null

    /**
     * Running sample position, seeded by setSampleCount and advanced by feedAudio. resetTiming
     * copies it into timing.
     */
    private var sampleCount: Long = 0

    /**
     * Wall-clock mark, reset when recognition stops. It is read only to log the elapsed
     * recognition time.
     */
    private var startTime = System.currentTimeMillis()
    /**
     * Holds sample-count positions, not milliseconds, once setSampleCount runs. Replies take their
     * start and end times from temporary.
     */
    private val timing = RecognizeTime(timestamp = SystemClock.uptimeMillis())


    init {
        // contextRef lives in the companion, so every instance shares it. If the context is
        // collected, getLanguage returns null and the next obtain() rebuilds the model.
        contextRef = WeakReference(context)
        Logger.c("create recognize model")

        SpeechSdkFacade.registerHandlers(context)
    }

    /**
     * Start to recognize audio.
     *
     * @param initSample sample count before listening
     * @return success or failure
     */
    fun startRecognition(initSample: Long): Boolean {
        Logger.a("start recognition, $property")
        // Drops any audio left in the external buffer from an earlier session before the new one
        // starts.
        stream?.size = 0

        // The result is true whenever a context exists and verification was requested. The later
        // assignment to false changes the result only if verifyWithCallback runs its callback
        // before returning.
        var dispatched = false
        val context = contextRef?.get()
        if (context != null) {
            dispatched = true

            AuthManager.obtain(context).verifyWithCallback(object : AuthManager.ResultCallback {
                override fun onResult(code: Int) {
                    // Zero means verification passed. Any other code goes to the Property
                    // callback's onError, and nothing is started.
                    if (code == 0) {
                        // Start recorder and encoder if not offline provider.
                        if (!isOfflineProvider()) {
                            // Microphone capture is the default. With external audio, the chunked
                            // buffer collects the bytes passed to feedAudio.
                            if (!property.useExternalAudio) {
                                startRecorder()
                            } else if (stream == null) {
                                stream = ChunkedAudioBuffer(audioListener)
                            }
                            if (property.saveAudio) {
                                // If the encoder fails to start, the session is stopped before any
                                // recognition request is launched.
                                val encodeCode = startEncoder()

                                if (encodeCode != 0) {
                                    Logger.d("start encoder failure : $encodeCode")
                                    stopRecognition()
                                    dispatched = false
                                    return
                                }
                            }
                        }

                        // Aligns the sample counter and all timing fields with the samples already
                        // captured before listening began.
                        setSampleCount(initSample)
                        // The session callback gets a snapshot of the Property, so a later
                        // obtain() that resets the shared fields does not change this session's
                        // callback, mode or reply settings.
                        launchRecognition(SessionCallback(property.copyIsolatedProperty()))
                    } else {
                        property.callback?.onError(code)
                    }
                }
            })
        }

        return dispatched
    }

    /**
     * Feed audio data to recognizer.
     * @param data
     */
    fun feedAudio(data: ByteArray) {
        if (recognizing) {
            val length = data.size
            stream?.let {
                var batch = data.size
                if (batch > 0) {
                    // Free bytes in the buffer. For example, with a 6400-byte buffer holding 6000
                    // bytes and 1000 bytes arriving, space is 400, so only 400 bytes are copied
                    // and 600 are dropped. When space is 0, the whole call is dropped and nothing
                    // is drained.
                    val space = it.buffer.size - it.size
                    if (space > 0) {
                        if (space <= batch) {
                            Logger.d("AudioStream, audio overflow")
                            batch = space
                        }
                        if (it.size < 0) it.size = 0
                        if (batch > 0) {
                            System.arraycopy(data, 0, it.buffer, it.size, batch)
                            it.size += batch
                        }

                        // drain(false) runs at least once and repeats while the buffered size
                        // stays at or above capacity. Each non-null chunk goes to the buffer's own
                        // callback.
                        do {
                            val chunk = it.drain(false)
                            if (chunk != null) {
                                it.callback?.onData(chunk)
                            }
                        } while (it.size >= it.capacity)
                    }
                }
            }

            // Counts samples as length / 32, rounded to the nearest whole number. For example, 48
            // bytes gives 2, because 48 % 32 = 16, and 40 bytes gives 1. The count advances even
            // when the bytes were dropped or no buffer exists.
            sampleCount += if (length % 32 >= 16) length / 32 + 1 else length / 32
        }
    }

    /**
     * Stop the recognizer.
     */
    fun stopRecognition(): Boolean {
        Logger.a("stop recognition")
        // While a session is still running, the remaining partial chunk of external audio is
        // flushed with drain(true). It goes straight to RecognizerManager and does not pass
        // through the encoder.
        if (recognizing && property.useExternalAudio) {
            val chunk = stream?.drain(true)
            if (chunk != null) {
                RecognizerManager.feed(chunk)
            }
        }

        Logger.c("stop Recorder")
        AudioRecorder.releaseBluetoothSco()
        // Closes any audio file and reports its path through onEncodeFile, whether or not
        // recognition was running.
        finishEncodeFile()

        // recognizing is cleared before cancel, so any final results that arrive later take the
        // end-of-session branches in SessionCallback.
        if (recognizing) {
            recognizing = false
            startTime = System.currentTimeMillis()
            RecognizerManager.cancel()
        }

        return true
    }

    /**
     * Release the recognizer.
     */
    fun destroy() {
        Logger.a("recognize model destroy")
        stopRecognition()
        RecognizerManager.stop()
        // Clears only the singleton. contextRef stays set for the next obtain().
        instance = null
    }

    fun getLanguage(): Language? {
        var language: Language? = null
        val context = contextRef?.get()
        if (context != null) {
            // The language is looked up by property.langId. The result is null when the context is
            // gone or the id is not found.
            language = ConfigRepository.getLanguage(context, property.langId)
        } else {
            Logger.d("context is null")
        }
        return language
    }

    fun createRequest(language: Language): RecognizeConfig {
        val config = RecognizeConfig(
                sessionId = property.session,
                language = language,
                vadEosTimeout = property.vadEos,
                recognizeMode = property.recognizerMode)

        config.defaultProvider = property.provider

        // Only the enabled flag, vadWay and vadEos are put into the VAD extension map sent with
        // the request.
        val vadMap = VadConfig().apply {
            isEnabled = property.vadEnabled
            setVadWay(property.vadWay)
            setVadEos(property.vadEos)
        }.toMap()
        config.addExtend(vadMap)

        return config
    }

    /**
     * Start a short-audio recognition request when the mode is 0.
     */
    private fun startShortAudio() {
        // Acts only in mode 0. It is called at launch, on provider-switch code 10118 while
        // recognition is running, and after a last result when the asr_auto_restart parameter is
        // "1".
        if (property.recognizerMode == 0) {
            Logger.c("short recognizer audio start")
            getLanguage()?.let {
                RecognizerManager.start(createRequest(it))
            }
        }
    }

    /**
     * Start the recorder.
     */
    fun startRecorder() {
        Logger.c("start Recorder")
        // The callback is replaced even when the recorder is already running, so an ongoing
        // recording starts feeding this model.
        AudioRecorder.callback = recorderListener
        if (!AudioRecorder.recording) {
            AudioRecorder.start2(property.audioSource)
        }
    }

    /**
     * Start the encoder.
     *
     * @return 0 on success, otherwise an error code
     */
    private fun startEncoder(): Int {
        var result = 0
        if (property.saveAudio) {
            var path: String? = null
            // Builds a fresh name in the directory of audioPath from the current milliseconds and
            // a format suffix. For example, "/rec/a.wav" with FORMAT_WAV becomes
            // "/rec/<millis>.wav". audioPath must be non-null here, or the !! throws.
            if (property.autoName) {
                val file = File(property.audioPath!!)
                val prefix = file.parentFile.absolutePath + '/' + System.currentTimeMillis()
                val suffix = when (property.audioFormat) {
                    BaseEncoder.FORMAT_AAC -> ".aac"
                    BaseEncoder.FORMAT_WAV -> ".wav"
                    BaseEncoder.FORMAT_NATIVE -> ".mp3"
                    BaseEncoder.FORMAT_AMR_WB -> ".amr"
                    else -> ""
                }

                path = prefix + suffix
            } else {
                path = property.audioPath
            }

            // An empty or null path yields error 2003 and no encoder.
            if (!path.isNullOrEmpty()) {
                // Stores the chosen path so finishEncodeFile and the replies report the file
                // actually written.
                property.audioPath = path
                try {
                    // If the context is gone, no encoder is created and the result stays 0.
                    contextRef?.get()?.let {
                        try {
                            // Any existing file at the path is deleted so the encoder writes a new
                            // file.
                            File(path).run {
                                if (exists()) {
                                    delete()
                                }
                            }
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }

                        // The encoder records mono audio at the wide sample rate, and its errors
                        // go to the Property callback's onError.
                        encoder = BaseEncoder.create(it,
                                property.audioFormat)
                                .apply {
                                    this.sampleRate = BaseEncoder.WIDE_SAMPLE_RATE
                                    this.channelCount = BaseEncoder.CHANNEL_MONO
                                }
                                .setOutputPath(property.audioPath!!)
                                .setErrorListener({
                                    property.callback?.onError(it)
                                })
                        result = encoder!!.startRecording()
                    }
                } catch (e: IllegalArgumentException) {
                    // An IllegalArgumentException while building or starting the encoder is
                    // reported as 3004.
                    e.printStackTrace()
                    result = 3004
                }
            } else {
                result = 2003
            }
        }

        return result
    }

    /**
     * Close the audio output stream.
     */
    private fun finishEncodeFile() {
        // Runs at most once per encoder, because the field is cleared afterwards. The callback
        // then receives the file path.
        encoder?.let {
            it.closeOutput()
            encoder = null
            property.callback?.onEncodeFile(property.audioPath)
        }
    }

    /**
     * Recalculate audio sampling point.
     *
     * @return final sample count
     */
    fun resetTiming(): Long {
        // The next reply will start where this one ends. For example, if temporary is 1000 and
        // sampleCount is 1500, the caller reads a start of 1000, this returns 1500, and both
        // fields become 1500.
        timing.temporary = sampleCount
        timing.timestamp = timing.temporary
        return sampleCount
    }

    /**
     * Verify various parameters.
     *
     * @return this
     */
    fun checkConfig(): RecognizeModel {
        // Throws InvalidParameterException for a negative language id or a mode other than 0 or 1.
        // Otherwise it returns this, so Property.checkConfig can end a builder chain.
        if (property.langId < 0) {
            throw InvalidParameterException("Invalid recognizer language id = ${property.langId}")
        }
        when (property.recognizerMode) {
            0, 1 -> return this
            else -> throw InvalidParameterException("Invalid recognizer mode = ${property.recognizerMode}")
        }
    }

    /**
     * Whether the language's recognition provider is 8 or 9.
     */
    fun isOfflineProvider(): Boolean {
        val language = getLanguage()
        // Without a language the provider counts as -1, which is not offline. Offline providers
        // skip the recorder and encoder in startRecognition.
        val provider = language?.recognition?.getProvider() ?: -1
        return provider == 8
                || provider == 9
    }


    /**
     * Property -- single task setting.
     *
     * @property onceReply Recognition a complete response.
     */
    inner class Property {
        var session: Int = 0
        var recognizerMode: Int = -1 // longly : 0, single : 1

        /**
         * Receives onError, onEncodeFile and onResult for the session.
         */
        internal var callback: EncodeCallback? = null
        var volumeListener: VolumeCallback? = null
        var interimListener: InterimResultCallback? = null

        var saveAudio = false
        var audioPath: String? = null
        var audioFormat = 0
        var autoName: Boolean = false

        /**
         * When true, one reply is sent when the session ends. When false, every final result is
         * submitted.
         */
        var onceReply = true
        var useExternalAudio = false
        var audioSource: Int = -1

        var langId = -1
        var provider = -1
        /**
         * Used both as the request's vadEosTimeout and in the VAD extension map.
         */
        var vadEos = 1800
        var vadEnabled = false
        var vadBeginMs = 200
        var vadEndMs = 300
        var vadWay = 1

        fun setCallback(callback: EncodeCallback): Property {
            this.callback = callback
            return this
        }

        fun setSession(session: Int) = apply { this.session = session }
        fun setLangId(langId: Int) = apply { this.langId = langId }
        fun setRecoMode(mode: Int) = apply { recognizerMode = mode }
        fun enableSaveAudio(enable: Boolean) = apply { saveAudio = enable }
        /**
         * The flag is inverted: replying every time means onceReply is false.
         */
        fun enableReplyEveryTime(enable: Boolean) = apply { onceReply = !enable }
        fun enableUseExternalAudio(enable: Boolean) = apply { useExternalAudio = enable }
        fun setInterimResultCallback(callback: InterimResultCallback) = apply { interimListener = callback }
        fun setVolumeCallback(callback: VolumeCallback) = apply { volumeListener = callback }
        fun enableVadDetector(enable: Boolean) = apply { vadEnabled = enable }
        fun checkConfig(): RecognizeModel = this@RecognizeModel.checkConfig()

        /**
         * Copies every field. The callbacks and listeners are shared references, not duplicated.
         */
        internal fun copyIsolatedProperty(): Property {
            val instance = Property()
            instance.callback = callback
            instance.session = session
            instance.recognizerMode = recognizerMode
            instance.volumeListener = volumeListener
            instance.interimListener = interimListener
            instance.saveAudio = saveAudio
            instance.audioPath = audioPath
            instance.audioFormat = audioFormat
            instance.onceReply = onceReply
            instance.langId = langId
            instance.useExternalAudio = useExternalAudio
            instance.provider = provider
            instance.vadEos = vadEos
            instance.autoName = autoName
            instance.vadEnabled = vadEnabled
            instance.vadEndMs = vadEndMs
            instance.vadBeginMs = vadBeginMs
            instance.vadWay = vadWay
            instance.audioSource = audioSource
            return instance
        }


        override fun toString(): String {
            return "Property(session=$session, recognizerMode=$recognizerMode, " +
                    "onceReply=$onceReply, useExternalAudio=$useExternalAudio, langId=$langId)"
        }
    }

    /**
     * Set the sample count and reset all timing values to it.
     *
     * @param sampleCount
     */
    internal fun setSampleCount(sampleCount: Long) {
        this.sampleCount = sampleCount
        timing.initTime = sampleCount
        timing.temporary = sampleCount
        timing.timestamp = sampleCount
    }

    /**
     * Start a new recognition call.
     */
    internal fun launchRecognition(callback: RecognizeCallback2) {
        // Stays false unless a language is found. If none is found, error 5006 is reported and the
        // session is stopped.
        recognizing = false
        RecognizerManager.setCallback(callback)

        getLanguage()?.run {
            // Any mode other than 1 goes through startShortAudio, which starts a request only for
            // mode 0.
            if (property.recognizerMode != 1) {
                startShortAudio()
            } else {
                createRequest(this).let {
                    Logger.c("start recognize : ${it.defaultProvider}")
                    RecognizerManager.start(it)
                }
            }
            recognizing = true
            encodeEnabled = false
        } ?: Logger.d("invalid language id ${property.langId}")

        if (!recognizing) {
            property.callback?.onError(5006)
            Logger.d("start recognize failure : 5006")
            stopRecognition()
        }
    }

    /**
     * Recorder audio listening.
     */
    private val recorderListener = object : ScoDataCallback {
        override fun onData(pcm: ByteArray) {
            // Microphone audio is fed only in modes 0 and 1.
            when (property.recognizerMode) {
                0, 1 -> {
                    RecognizerManager.feed(pcm)
                }
            }

            if (property.saveAudio) {
                // Encoder write failures are caught here so they do not stop audio from reaching
                // the recognizer.
                try {
                    encoder?.writeData(pcm)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        override fun onState(error: Int) {
            property.callback?.onError(error)
        }
    }

    /**
     * Audio buffer.
     */
    private val audioListener = object : ChunkedAudioBuffer.DataCallback {
        override fun onData(bytes: ByteArray) {
            // Chunks that drain after recognition stops, or that belong to non-external audio, are
            // discarded.
            if (property.useExternalAudio && recognizing) {
                RecognizerManager.feed(bytes)

                if (property.saveAudio) {
                    encoder?.writeData(bytes)
                }
            }
        }
    }

    /**
     * Per-session receiver for RecognizerManager events. It holds the Property snapshot and
     * collects final text until a reply is submitted.
     */
    private inner class SessionCallback(private val property: RecognizeModel.Property) : RecognizeCallback2 {
        private var submitted = false
        private var finishedSent = false
        private val resultText = StringBuilder()

        /**
         * Updated from each final result, so a reply carries the language the recognizer reported.
         */
        private var langId: Int = property.langId

        override fun onBegin(session: Int) {}

        override fun onProviderSwitch(session: Int, errorCode: Int) {
            Logger.d("recognition error : $errorCode, session : $session")
            // Code 10118 restarts the mode-0 request while recognition is still running. After a
            // stop, it submits whatever text has been collected as the final reply.
            if (this@RecognizeModel.recognizing && errorCode == 10118) {
                startShortAudio()
            } else if (!this@RecognizeModel.recognizing && errorCode == 10118) {
                submitResult(true, true)
            } else {
                property.callback?.onError(errorCode)
                // Any other code is reported. Mode 1 sessions are not stopped here.
                if (property.recognizerMode != 1) {
                    this@RecognizeModel.stopRecognition()
                }
            }
        }

        /**
         * Only in per-segment mode and only after stop: submits a closing reply once, guarded by
         * encodeEnabled.
         */
        override fun onComplete(session: Int) {
            if (!property.onceReply
                    && !this@RecognizeModel.encodeEnabled
                    && !this@RecognizeModel.recognizing) {
                this@RecognizeModel.encodeEnabled = true
                Logger.c("Recognize onFinished")
                submitResult(true, true)
            }
        }

        override fun onError2(code: Int) {
            this@RecognizeModel.encodeEnabled = false
        }

        override fun onInterimResult(result: InterimRecognizeResult) {
            property.interimListener?.onInterimResult(result.run {
                InterimResult(sessionId, langId, text)
            })
        }

        override fun onSentenceEnd(session: Int, volume: Int) {
            property.volumeListener?.onVolume(volume)
        }

        override fun onFinalResult(result: RecognitionResult) {
            result.text?.let {
                // cache segments until the complete recognition-result is acquired.
                if (!TextUtils.isEmpty(it)) {
                    resultText.append(it)
                }
            }

            // True only for the last result arriving after recognition has stopped.
            this@RecognizeModel.encodeEnabled = result.last && !this@RecognizeModel.recognizing
            langId = result.language.id
            Logger.a("RecognitionResult, session : ${result.session}, langId : ${result.language.id}, text : ${result.text}, last : ${result.last}, finish : ${encodeEnabled}")

            if (result.last) {
                if (this@RecognizeModel.recognizing) {
                    // While recognition is still running, a last result restarts recognition only
                    // when the manager's asr_auto_restart parameter is "1".
                    if (RecognizerManager.getParam("asr_auto_restart") == "1") {
                        startShortAudio()
                    }
                } else {
                    Logger.c("onResult text\uff1a$resultText")
                    Logger.a("onRecognizer time: ${System.currentTimeMillis() - startTime}")

                    // In once-reply mode, finishedSent ensures the session sends a single final
                    // reply.
                    if (property.onceReply && !finishedSent) {
                        finishedSent = true
                        submitResult(result.last, result.last)
                    }
                }
            }

            // In per-segment mode, each final result is submitted. The isValid field follows
            // result.last, and isLast follows encodeEnabled.
            if (!property.onceReply) {
                submitResult(result.last, encodeEnabled)
            }
        }

        /**
         * isLast becomes the reply's isValid, and isExperience becomes its isLast. Both true marks
         * the final submission.
         */
        private fun submitResult(isLast: Boolean, isExperience: Boolean) {
            var content = resultText.toString()

            // A second final submission with no new text is skipped.
            if (isLast == isExperience && isLast && submitted && content.isEmpty()) {
                Logger.c("The recognize result has been submitted")
            } else {
                if (isLast == isExperience && isLast) {
                    submitted = true
                }

                // Nothing is sent while there is no text and no final submission has happened yet.
                if (!submitted && content.isEmpty()) {
                    Logger.c("The recognize result is null")
                } else {
                    // The audio file is closed before the reply, so audioPath points to a finished
                    // file. The path is read from the live Property, because startEncoder updates
                    // that one.
                    if (this@RecognizeModel.property.saveAudio && this@RecognizeModel.property.autoName && isLast) {
                        finishEncodeFile()
                    }

                    resultText.clear()
                    // Named arguments are evaluated in the order written, so startTimeMs reads
                    // timing.temporary before resetTiming moves it.
                    val reply = RecognizerReply(
                            session = property.session,
                            langId = langId,
                            stream = property.recognizerMode == 1,
                            text = content,
                            audioPath = this@RecognizeModel.property.audioPath,
                            isValid = isLast,
                            isLast = isExperience,
                            startTimeMs = timing.temporary,
                            endTimeMs = resetTiming())

                    Logger.c("submit and clear cache result, isValid : ${reply.isValid}, isFinished: ${reply.isLast}")
                    property.callback?.onResult(reply)

                    // Start a new audio file for the next segment.
                    if (this@RecognizeModel.recognizing) {
                        // In auto-name mode, a new audio file is started for the next segment
                        // while recognition continues.
                        if (this@RecognizeModel.property.saveAudio && this@RecognizeModel.property.autoName && isLast) {
                            startEncoder()
                        }
                    }
                }
            }
        }
    }


    companion object {

        private var contextRef: WeakReference<Context>? = null

        /**
         * Volatile, so the double-checked creation in obtain() is visible to all threads.
         */
        @Volatile
        private var instance: RecognizeModel? = null

        /**
         * Init instance or return a task setting.
         *
         * @param context
         * @return current task property setting
         */
        fun obtain(context: Context): Property {
            // If the context has been collected, the old model is destroyed and a new one is built
            // with the given context.
            if (contextRef?.get() == null) {
                instance?.destroy()
                instance = null
            }

            if (instance == null) {
                synchronized(RecognizeModel::class.java) {
                    if (instance == null) {
                        instance = RecognizeModel(context)
                    }
                }
            }

            // Only these four fields are reset on each obtain(). All other settings persist from
            // the previous configuration.
            instance?.property?.run {
                provider = -1
                autoName = false
                saveAudio = false
                useExternalAudio = false
            }

            return instance!!.property
        }
    }
}
