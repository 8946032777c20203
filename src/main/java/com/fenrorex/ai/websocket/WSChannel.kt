/*
 * Streams microphone audio to a speech-recognition service over one WebSocket and turns its JSON
 * replies into listener callbacks. startRecognize opens the socket on the recognition executor,
 * can set up a VAD detector, and sends a config packet (cmd 27, state "0"). Audio goes out as cmd
 * 26 packets through sendAudio or putStreamAudio. Replies come back through
 * MyWebsocketClient.onMessage into handlerReply. finishRecognize sends the end packet (state "1")
 * and arms a 6 s timeout that a completed reply cancels. The socket callbacks, executor tasks and
 * timer all share recognizing, state, client and sessionId.
 */
package com.fenrorex.ai.websocket

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.fenrorex.ai.websocket.entity.AudioConfig
import com.fenrorex.ai.websocket.entity.AudioResponse
import com.fenrorex.ai.websocket.entity.AudioStream
import com.fenrorex.ai.websocket.entity.Config
import com.fenrorex.ai.websocket.entity.Content
import com.fenrorex.ai.websocket.entity.Packet
import com.fenrorex.ai.websocket.entity.ReplyContent
import com.fenrorex.universal.entity.language.Language
import com.fenrorex.universal.entity.vad.VadConfig
import com.fenrorex.universal.gson.GsonFactory
import fenrorex.AudioCodec
import fenrorex.ConfigRepository
import fenrorex.DeviceInfo2
import fenrorex.ExecutorManager
import fenrorex.HostResolver
import fenrorex.LegacyVadDetector
import fenrorex.Logger
import fenrorex.RecognitionResult
import fenrorex.RecognizeListener
import fenrorex.SignUtil
import fenrorex.VadListener
import com.google.gson.reflect.TypeToken
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import java.lang.ref.WeakReference
import java.net.URI
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicInteger

/**
 * A single shared instance is created through build; the context is held only weakly, so a
 * collected context can be replaced on a later build call.
 */
class WSChannel(context: Context) {
    companion object {

        /**
         * Written only by build, so get returns null until build has run once.
         */
        private var mInstance: WSChannel? = null
        fun get(): WSChannel? {
            return mInstance
        }

        /**
         * Creates the instance with double-checked locking on the class. On every call it replaces
         * the stored context only when that reference is missing or already collected; otherwise
         * the context passed in is ignored.
         */
        fun build(context: Context): WSChannel {
            if (mInstance == null) {
                synchronized(WSChannel::class.java) {
                    if (mInstance == null) {
                        mInstance = WSChannel(context)
                    }
                }
            }
            var bEmptyContext = false
            if (mInstance != null) {
                if (mInstance!!.contextRef == null || mInstance!!.contextRef!!.get() == null) {
                    bEmptyContext = true
                }
            }
            if (bEmptyContext) {
                mInstance!!.contextRef = WeakReference(context)
            }
            return mInstance!!
        }

        /**
         * The cmd byte of a reply decides its route in onMessage: 26 goes to handlerReply, 27
         * straight to listener.onResponse, and any other value is dropped.
         */
        private val CMD_CONFIG: Byte = 27
        private val CMD_AUDIO: Byte = 26
        /**
         * Equals 16; every outgoing audio and config packet carries it.
         */
        private val FLAGS_VAD = (1 shl 4).toByte()
    }

    /**
     * Callbacks arrive on the socket thread, executor threads, the timeout timer thread and
     * handler, so implementations must not assume any one thread.
     */
    var listener: RecognizeListener? = null

    /**
     * Inner class, so socket events read and change the channel's state directly.
     */
    private inner class MyWebsocketClient(url: URI) : WebSocketClient(url) {
        override fun onOpen(handshakedata: ServerHandshake?) {
            // Leaving the connecting state ends the wait loop in awaitConnection.
            state.set(openedState)
            Logger.c("onOpen " + handshakedata?.httpStatus + ", " + handshakedata?.httpStatusMessage + "")
        }

        override fun onClose(code: Int, reason: String?, remote: Boolean) {
            Logger.c("onClose $code, $reason, $remote")
            // Only the current client may reset state; without this check, a replaced socket
            // closing late would mark a newer connection idle.
            if (client !== this) {
                return
            }
            state.set(idleState)
            // In recogMode 1 a close during recognition silently reconnects; in other modes the
            // listener gets onClosed, plus error 1007 if recognition was still running.
            if (isVadMode) {
                if (recognizing) {
                    this@WSChannel.connect()
                }
            } else {
                if (listener != null) {
                    listener!!.onClosed()
                }
                if (recognizing) {
                    if (listener != null) {
                        listener!!.onError(sessionId, 1007)
                    }
                }
            }
        }

        override fun onMessage(message: String?) {
            if (message != null) {
                try {
                    // Replies are double-encoded: the outer Packet's body content is itself a JSON
                    // string, parsed again as AudioResponse.
                    val `type` = object : TypeToken<Packet<ReplyContent<String>>>() {
                    }.type
                    val reply: Packet<ReplyContent<String>> =
                        GsonFactory.getGson().fromJson(message, `type`) as Packet<ReplyContent<String>>
                    val content: String = reply.getBody().getContent()
                    val response: AudioResponse = GsonFactory.getGson().fromJson(content, AudioResponse::class.java)
                    // Stored from every reply, config or audio; sendText reads it to detect code
                    // 9052.
                    errorCode = response.code
                    when (reply.getCmd()) {
                        CMD_AUDIO -> handlerReply(response)

                        CMD_CONFIG -> if (listener != null) {
                            listener!!.onResponse(response)
                        }
                    }
                } catch (e: Exception) {
                    // A malformed reply is printed and dropped, and no callback fires.
                    e.printStackTrace()
                }
            }
        }

        /**
         * Always reports 1007. In recogMode 1 during recognition the socket is left open, so the
         * following onClose can reconnect.
         */
        override fun onError(ex: Exception?) {
            Logger.c("onError : $ex")
            if (listener != null) {
                listener!!.onError(sessionId, 1007)
            }
            if (!isVadMode || !recognizing) {
                cancelTimeout()
                disconnect()
            }
        }
    }

    /**
     * Only connect moves idle to connecting, using compareAndSet. onOpen sets opened, and close,
     * disconnect or a failed connect return it to idle.
     */
    private val idleState = 2 // disconnected
    private val connectingState = 1 // connecting
    private val openedState = 0 // connected

    /**
     * Used only on the last character of a final transcript to decide whether to append
     * punctuation.
     */
    private val punctuatioinPattern = "[!:;,.?！……；：。， 、？]"

    private val className: String
    private var contextRef: WeakReference<Context>? = null
    var sessionId = 0
    /**
     * Stays -1 until the first beginSession; a value of 1 marks results as VAD-mode in
     * RecognitionResult.
     */
    private var recogMode = -1

    /**
     * Bound to the constructing thread's looper, or the main looper when that thread has none; it
     * only posts onCompleted.
     */
    private val handler: Handler
    /**
     * At most one finish timeout exists; finishRecognize cancels any earlier one before arming a
     * new one.
     */
    private var timer: Timer? = null

    var config: Config? = null
    /**
     * Set by startRecognize and cleared by finishRecognize. It gates audio sending, reconnection,
     * error reporting and whether final text ends in "," or ".".
     */
    var recognizing = false

    private var languageId = 0

    /**
     * Replaced on each successful connect and nulled by disconnect.
     */
    private var client: WebSocketClient? = null

    private val state: AtomicInteger
    private var started: Boolean
    /**
     * Throttles the code-9052 restart in sendText to at most one per 1000 ms.
     */
    private var lastSendTime: Long = 0
    private val hostResolver: HostResolver
    /**
     * Stays -1 until the first reply arrives.
     */
    private var errorCode = -1

    private var audioConfig: AudioConfig? = null

    var vadEnabled = false
    private var vadConfig: VadConfig? = null
    var vadDetector: LegacyVadDetector? = null

    init {
        this.className = javaClass.name
        this.contextRef = WeakReference(context)
        handler = Handler(Looper.myLooper() ?: Looper.getMainLooper())
        this.state = AtomicInteger(idleState)
        this.started = false
        this.hostResolver = HostResolver()
    }

    /**
     * Fetched from ExecutorManager on each access. Connect, async sends and putStreamAudio all run
     * on it, and sendText may clear its queue.
     */
    val executor: ThreadPoolExecutor
        get() = ExecutorManager.getInstance().getRecognitionExecutor()

    /**
     * Does nothing when no timer is armed, so every end path can call it.
     */
    fun cancelTimeout() {
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
    }

    /**
     * False when no config is set yet.
     */
    private val isVadMode: Boolean
        get() = config?.recogMode == 1

    /**
     * Only the task that wins the idle-to-connecting swap builds a client; the others just wait.
     * Every task then holds its executor thread in awaitConnection while the socket opens.
     */
    private fun connect() {
        executor.execute {
            Logger.c("start connect, $state")
            if (state.compareAndSet(idleState, connectingState)) {
                try {
                    val url: String? = serviceUrl
                    Logger.c("connect $url")
                    if (url != null && url.length > 0) {
                        // Always plain ws, built from the first resolved host.
                        val uri = URI("ws://$url")
                        client = MyWebsocketClient(uri)
                        client?.connect()
                    } else {
                        // Without a host, state goes back to idle so a later connect can retry.
                        state.set(idleState)
                        Logger.d("websocket, get service url is null")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    state.set(idleState)
                }
            }
            awaitConnection()
        }
    }

    /**
     * Resolves hosts only when the cached list is empty. It tries the fixed https URL first, then
     * the same URL with its scheme swapped, and caches a non-empty result. It returns the first
     * host, or null when none resolved.
     */
    private val serviceUrl: String?
        get() {
            if (hostResolver.getHosts().isEmpty()) {
                var hosts = HostResolver.resolve("https://stt-api.example/websocket")
                if (hosts == null || hosts.isEmpty()) {
                    var backupUrl: String? = null
                    if ("https://stt-api.example/websocket".startsWith("https://")) {
                        backupUrl = "https://stt-api.example/websocket".replace("https://", "http://")
                    } else if ("https://stt-api.example/websocket".startsWith("http://")) {
                        backupUrl = "https://stt-api.example/websocket".replace("http://", "https://")
                    }
                    if (backupUrl != null) {
                        hosts = HostResolver.resolve(backupUrl)
                    }
                }
                if (hosts != null && !hosts.isEmpty()) {
                    hostResolver.getHosts()!!.clear()
                    hostResolver.getHosts()?.addAll(hosts)
                }
                hostResolver.setHosts(hostResolver.getHosts())
            }
            val hosts: List<String>? = hostResolver.getHosts()
            if (hosts != null && hosts.size > 0) {
                return hosts.get(0)
            }
            return null
        }

    private fun sleepBriefly() {
        try {
            Thread.sleep(10)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun awaitConnection() {
        // 300 passes of about 10 ms each, roughly 3000 ms. The loop ends early once state leaves
        // connecting or recognition stops.
        var loop = 60 * 5L // 3000ms
        while (state.get() == connectingState && recognizing) {
            if (loop-- <= 0L) {
                break
            }
            sleepBriefly()
        }
    }

    /**
     * State is set to idle before the close, so a following connect can start at once. recognizing
     * and the timeout timer are left untouched.
     */
    fun disconnect() {
        state.set(idleState)
        if (client != null) {
            client!!.close()
            // The closed client's late onClose then no longer speaks for the channel.
            client = null
        }
        Logger.c("disconnect")
    }

    /**
     * recognizing is set before connect so awaitConnection keeps waiting. The VAD detector is
     * built only for recogMode 1 with an enabled VadConfig, and each call installs a fresh shared
     * detector instance.
     */
    fun startRecognize(params: Config) {
        recognizing = true
        connect()
        if (params.recogMode == 1) {
            vadConfig = params.vadConfig
            if (vadConfig != null) {
                vadEnabled = vadConfig?.isEnabled() ?: false
                if (vadEnabled) {
                    LegacyVadDetector.setInstance(LegacyVadDetector())
                    vadDetector = LegacyVadDetector.getInstance()
                    val vad: VadConfig = vadConfig!!
                    val vadConfig = vadDetector!!.config
                    // The EOS time, VAD way and mute dB come from the session's VadConfig. Sample
                    // rate 16000 Hz and 100 ms frames are fixed.
                    vadConfig.eosTimeMs = if (vad != null) vad.getVadEos() else 1800
                    vadConfig.sampleRate = 16000
                    vadConfig.frameMs = 100
                    vadConfig.vadWay = if (vad != null) vad.getVadWay() else 1
                    vadConfig.muteDb = if (vad != null) vad.getMuteDb() else 15
                    vadConfig.listener = object : VadListener {
                        override fun onBeginSpeak() {

                        }

                        fun onEndSpeak() {

                        }

                        fun onBosTimeout() {

                        }

                        // The end packet is sent synchronously, but recognizing stays true. The
                        // next speech start then opens a new session through putStreamAudio.
                        override fun onEosTimeout() {
                            Logger.d("ws on eos timeout")
                            sendEndPacket(false)
                        }

                        // Reports 10119 and leaves the session running.
                        override fun onLongMute() {
                            Logger.d("ws on long mute")
                            if (listener != null) {
                                listener!!.onError(sessionId, 10119)
                            }
                        }
                    }
                    vadDetector!!.setUp()
                }
                Logger.c("vad config, enable: " + vadConfig?.isEnabled + ", way : " + vadConfig?.vadWay +
                        ", mute db : " + vadConfig?.muteDb + ", vadeos : " + vadConfig?.vadEos)
            }
        }
        beginSession(params, true)
    }

    /**
     * Copies session fields, then sends state "0". The sign covers appKey, encoding, lang, salt
     * and securityKey concatenated in that order, so changing the order changes the signature.
     */
    private fun beginSession(params: Config, async: Boolean) {
        sessionId = params.sessionId
        recogMode = params.recogMode
        languageId = params.language.id
        this.config = params
        val audioConfig = AudioConfig()
        audioConfig.lang = languageId.toString()
        audioConfig.state = "0"
        audioConfig.messageId = sessionId
        audioConfig.sign = SignUtil.sign(
            audioConfig.appKey + audioConfig.encoding + audioConfig.lang + audioConfig.salt + audioConfig.securityKey
        )
        this.audioConfig = audioConfig
        sendConfig(params, audioConfig, async)
        started = true
    }

    /**
     * Matches beginSession but sends state "1" from the stored config and language, and leaves
     * audioConfig and started as they were.
     */
    private fun sendEndPacket(async: Boolean) {
        val audioConfig = AudioConfig()
        audioConfig.lang = languageId.toString()
        audioConfig.state = "1"
        audioConfig.messageId = sessionId
        audioConfig.sign = SignUtil.sign(
            audioConfig.appKey + audioConfig.encoding + audioConfig.lang + audioConfig.salt + audioConfig.securityKey
        )
        sendConfig(config, audioConfig, async)
    }

    /**
     * Clearing recognizing first makes handlerReply treat the next completed reply as the end. If
     * none arrives within 6000 ms, the timer reports 5015 and disconnects. A second call does
     * nothing.
     */
    fun finishRecognize() {
        if (recognizing) {
            recognizing = false
            cancelTimeout()
            timer = Timer()
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    Logger.c("websocket timeout : $sessionId")
                    if (listener != null) {
                        listener!!.onError(sessionId, 5015)
                    }
                    disconnect()
                }
            }, 1000 * 6)
            sendEndPacket(true)
        }
    }

    /**
     * Starts a new config session on the existing socket, and only while recognizing.
     */
    fun restartRecognize(config: Config?, async: Boolean) {
        if (config != null && recognizing) {
            Logger.c("ws restart recognize")
            beginSession(config, async)
        }
    }

    /**
     * Returns 0 once the packet is handed to sendText or sendAsync, and 5004 when recognition is
     * not running. The audio is encoded by AudioCodec before packing.
     */
    fun sendAudio(audio: ByteArray, async: Boolean): Int {
        if (recognizing) {
            val request: Packet<AudioStream> = Packet<AudioStream>()
            request.setCmd(CMD_AUDIO)
            request.setFlags(FLAGS_VAD)
            request.setSessionId(sessionId)
            val stream = AudioStream()
            stream.setAudiobuffer(AudioCodec.getInstance().encode(audio))
            request.setBody(stream)
            val msg = GsonFactory.getGson().toJson(request)
            if (async) {
                sendAsync(config, msg)
            } else {
                sendText(config, msg)
            }
            return 0
        }
        return 5004
    }

    /**
     * Runs entirely on the executor. With no detector, lastState is null and no audio is sent, but
     * the volume is still reported.
     */
    fun putStreamAudio(audio: ByteArray) {
        executor.execute(object : Runnable {
            override fun run() {
                // VAD state for this frame: 1 send directly, 0 speech just began, 2 mute
                val lastState: Int? = vadDetector?.processAudio(audio)

                if (lastState != null) {
                    if (lastState == 1) {
                        sendAudio(audio, false)
                    } else if (lastState == 0) {
                        restartRecognize(config, false)
                        val vadStartData: ByteArray? = vadDetector?.read()
                        if (vadStartData != null) {
                            sendChunked(vadStartData)
                        }
                    }
                }
                // VAD way 2 reports the detector's energy, or 0 without a detector; otherwise the
                // level is measured from the raw bytes.
                if (vadConfig != null && vadConfig!!.vadWay == 2) {
                    listener?.onVolume(sessionId, vadDetector?.energy ?: 0)
                } else {
                    val volume: Int = DeviceInfo2.measureLevel(audio)
                    listener?.onVolume(sessionId, volume)
                }
            }
        })
    }

    private fun sendAsync(config: Config?, message: String) {
        executor.execute { sendText(config, message) }
    }

    /**
     * With the socket closed and not connecting, queued executor work is discarded and recognition
     * restarts from the stored config, and this message is dropped. While connecting, it requests
     * a connect and requeues the message. With the socket open, a last reply code of 9052 during
     * recognition triggers a restart, throttled by lastSendTime. Every path returns 0.
     */
    private fun sendText(config: Config?, message: String): Int {
        if (config != null) {
            if (client == null || !client!!.isOpen) {
                Logger.d("websocket, did not open, restart recognize")
                if (state.get() != connectingState) {
                    executor.queue.clear()
                    if (recognizing && this.config != null) {
                        this@WSChannel.startRecognize(this@WSChannel.config!!)
                    }
                } else if (recognizing) {
                    // still connecting: the message waits for the socket instead of being lost
                    connect()
                    sendAsync(config, message)
                }

            } else {
                if (errorCode == 9052 && recognizing) {
                    val now = SystemClock.uptimeMillis()
                    if (now - lastSendTime >= 1000L) {
                        lastSendTime = now
                        startRecognize(config)
                    }
                }

                try {
                    if (client != null && client!!.isOpen) {
                        client!!.send(message)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            Logger.c("session is null, $message")
        }
        return 0
    }

    /**
     * The packet's sessionId comes from audioConfig.messageId. The sync path returns sendText's
     * result and the async path returns 0.
     */
    private fun sendConfig(config: Config?, audioConfig: AudioConfig, async: Boolean): Int {
        val content = Content<Any>()
        content.body = audioConfig
        val packet = Packet<Any>()
        packet.cmd = CMD_CONFIG
        packet.flags = FLAGS_VAD
        packet.body = content
        packet.sessionId = audioConfig.messageId
        var msg = GsonFactory.getGson().toJson(packet)
        if (!async) {
            return sendText(config, msg)
        } else {
            sendAsync(config, msg)
        }
        return 0
    }

    /**
     * A non-zero code is logged and reported unless it is 10118, or 9052 after recognition ended.
     * Either way the transcript is still processed below.
     */
    private fun handlerReply(response: AudioResponse) {
        var message: String
        var language = 0
        if (response.code != 0) {
            if (response.code != 10118 && (response.code != 9052 || recognizing)) {
                if (listener != null) {
                    listener!!.onError(response.messageId, response.code)
                }
            }
            Logger.a("web recognize error : " + response.code + ", response : " + response.msg)
        }
        val hyp: String? = response.transcript
        message = hyp ?: ""
        try {
            val lang: String? = response.lang
            if (lang != null) {
                // An unparsable lang is printed and leaves language at 0.
                language = lang.toInt()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Logger.c("ws cloud recognize result : " + response.transcript)
        // A reply that is not completed always yields onPartial; isFinal 1 also builds a full
        // result.
        if ("1" != response.completed) {
            if (listener != null) {
                listener!!.onPartial(response.messageId, language, message)
            }
            val isFinal = response.isFinal
            if (isFinal == 1) {
                if (!recognizing) {
                    cancelTimeout()
                }
                // For example, "hello" becomes "hello," while recognizing and "hello." after
                // finishRecognize, while "ok?" is left unchanged.
                if (message.isNotEmpty()) {
                    val state = message.substring(message.length - 1, message.length)
                    if (!Regex(punctuatioinPattern).containsMatchIn(state)) {
                        message = message + if (recognizing) "," else "."
                    }
                }
                // Uses the session language when the ids match. Otherwise it looks the id up
                // through the context, and falls back to an empty Language once the context is
                // gone.
                var lang: Language? = null
                val current = config?.language
                if (current != null && current.id == language) {
                    lang = current
                } else {
                    val context = contextRef?.get()
                    if (context != null) {
                        lang = ConfigRepository.getLanguage(context, language)!!
                    } else {
                        lang = Language()
                    }
                }
                val recognitionResult = RecognitionResult(lang, message, response.messageId, recogMode == 1)
                if (listener != null) {
                    listener!!.onResult(recognitionResult)
                }
            }
        } else {
            // A completed reply is ignored while recognizing. After finishRecognize it cancels the
            // timeout, disconnects, and posts onCompleted 60 ms later on handler.
            if (!recognizing) {
                cancelTimeout()
                disconnect()
                handler.postDelayed({
                    if (listener != null) {
                        listener!!.onCompleted(response.messageId)
                    }
                }, 60)
            }
        }
    }

    /**
     * For example, 7000 bytes go out as two 3200-byte chunks and one 600-byte remainder, each
     * followed by a roughly 10 ms pause. The full-chunk buffer can be reused because sendAudio
     * with async false encodes it before the next copy.
     */
    private fun sendChunked(data: ByteArray) {
        val size = data.size
        if (size > 0) {
            val chunkSize = 3200
            val chunks = size / chunkSize
            val remainder = size % chunkSize
            var index = 0
            if (chunks > 0) {
                val chunkdata = ByteArray(chunkSize)
                for (i in 0 until chunks) {
                    System.arraycopy(data, index, chunkdata, 0, chunkSize)
                    index += chunkSize
                    sendAudio(chunkdata, false)
                    sleepBriefly()
                }
            }
            if (remainder > 0) {
                val lastdata = ByteArray(remainder)
                System.arraycopy(data, index, lastdata, 0, remainder)
                sendAudio(lastdata, false)
                sleepBriefly()
            }
        }
    }
}
