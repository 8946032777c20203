/*
 * Streams microphone audio to a recognition WebSocket and turns its JSON replies into interim and
 * final results for a RecognitionListener. start registers for network changes and dials the
 * socket on the shared recognition executor. acceptAudio queues chunks there, sent directly or
 * gated by the voice detector. connectionState (idle, connecting, open) and frameStatus (none,
 * continuing, last) are shared by executor tasks, OkHttp callbacks and the network thread. Audio
 * flows only after onOpen has sent the opening request. stopRecognizing sends the last frame; the
 * server's status-2 reply delivers the final text and closes the socket, and the end is then
 * reported once.
 */
package fenrorex

import android.content.Context
import com.fenrorex.iflytek.websocket.entity.ResponseData
import com.fenrorex.universal.gson.GsonFactory
import com.google.gson.JsonObject
import java.io.IOException
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

class IatSocketClient(context: Context, config: SessionConfig) : WebSocketListener() {

    private val context: Context = context
    internal val config: SessionConfig = config
    private val primaryUrl: String = IflytekHelper.getProvider0WsUrl()
    private val secondaryUrl: String = IflytekHelper.getProvider0WsNicheUrl()
    internal var resultListener: RecognitionListener? = null

    private var socket: WebSocket? = null
    private val stateIdle = 2
    private val stateConnecting = 1
    private val stateOpen = 0
    /**
     * Only connect moves idle to connecting, so concurrent callers dial at most one socket. onOpen
     * sets open, and onFailure and onClosed set idle again.
     */
    private val connectionState: AtomicInteger =
        AtomicInteger(stateIdle)

    internal var isRecognizing = false
    internal var stopped = false
    private var partialText: String? = null
    private val resultBuilder = TextBuffer()
    internal var vadListener: VadConfig2? = null
    internal var vadDetector: VadDetector? = null
    /**
     * This flag is never reset, so one client reports its end at most once.
     */
    private var failureReported = false

    //1-数据未结束; 2-数据已结束;
    private val frameStatusFirst = 1
    private val frameStatusLast = 2
    /**
     * This starts at 0 and becomes frameStatusFirst when the socket opens, then frameStatusLast
     * after the final frame.
     */
    private var frameStatus = 0

    private var firstFrameStatus = 0
    private var reconnectEnabled = true

    private fun logClassName() {
        NetworkMonitor.removeListener(javaClass.name)
    }

    fun stopRecognizing() {
        if (!isRecognizing) {
            return
        }
        logClassName()
        // The flag is cleared on the executor, so tasks already running on it still see a live
        // session.
        getExecutor().execute {
            isRecognizing = false
            sendLastFrame()
        }
    }

    private fun sendAudio(data: ByteArray?) {
        if (isRecognizing) {
            // After the last frame, the next chunk asks for a new connection. connect only dials
            // once the old socket has gone idle; until then frameStatus stays last and chunks are
            // not sent.
            if (connectionState.get() != stateOpen || frameStatus == frameStatusLast) {
                Logger.info("send audio, check connection disconnection and restart recognition")
                connect()
            }

            if (connectionState.get() != stateOpen) {
                Logger.info("wait send")
                var retry: Long = 100
                // This waits at most 100 sleeps of 10 ms, so about one second, on top of connect's
                // own wait.
                while (connectionState.get() != stateOpen && isRecognizing) {
                    if (retry-- <= 0) break
                    pause()
                }
            }
        } else {
            Logger.info("not recognizing, discard audio")
        }

        if (connectionState.get() == stateOpen && isRecognizing) {
            // Each sent chunk first reports its level through onProgress, then goes out as a
            // continuing frame.
            if (frameStatus == frameStatusFirst) {
                resultListener?.onProgress(
                    config.sessionId,
                    DeviceInfo2.measureLevel(data)
                )
                sendFrame(frameStatusFirst, data)
            }
        }
    }

    fun sendAudioChunk(data: ByteArray?) {
        sendAudio(data)
    }

    private fun sendFrame(status: Int, data: ByteArray?) {
        val requestData = JsonObject()
        val dataObject = JsonObject()
        // Null or empty audio is sent as an empty string, which is how the last frame carries no
        // data.
        val audioData = data?.let {
            if (it.isNotEmpty()) {
                IflytekHelper.encodeBase64(it)
            } else ""
        } ?: ""
        dataObject.addProperty("status", status)
        dataObject.addProperty("audio", audioData)
        dataObject.addProperty("format", "audio/L16;rate=16000")
        dataObject.addProperty("encoding", "raw")
        requestData.add("data", dataObject)
        socket?.send(requestData.toString())
    }

    fun sendLastFrame() {
        sendFrame(frameStatusLast, null)
        frameStatus = frameStatusLast
    }

    fun sendChunked(data: ByteArray) {
        val minFrameSize = 3200
        val length: Int = data.size
        if (length > 0) {
            // For example, 7000 bytes gives 2 frames of 3200 and a 600-byte remainder. Reusing one
            // buffer works because sendAudio encodes each frame into the JSON string before the
            // next copy overwrites it.
            val frameCount = length / minFrameSize
            val remainder = length % minFrameSize
            var offset = 0
            if (frameCount > 0) {
                val frame = ByteArray(minFrameSize)
                for (i in 0 until frameCount) {
                    System.arraycopy(data, offset, frame, 0, minFrameSize)
                    offset = minFrameSize + offset
                    sendAudio(frame)
                    pause()
                }
            }
            if (remainder > 0) {
                val frame = ByteArray(remainder)
                System.arraycopy(data, offset, frame, 0, remainder)
                sendAudio(frame)
                pause()
            }
        }
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        super.onOpen(webSocket, response)
        Logger.info("onOpen : " + response.body?.string())
        // The opening request carries a single zero byte with status 0, together with the app id
        // and the business settings.
        val pcm = ByteArray(1)
        val commonArgs = JsonObject()
        val businessArgs = JsonObject()
        val data = JsonObject()
        val requestData = JsonObject()

        commonArgs.addProperty("app_id", IflytekHelper.getAppId(context))

        val isoLanguage = ConfigRepository
            .getDefaultIso(context, config.language.getId())
        // A missing ISO entry leaves accent null and falls back to "mandarin", so the !! is
        // reached only when an entry exists.
        val accent = isoLanguage?.accent
        val language = if ("zh_cn" == accent) isoLanguage!!.language else "mandarin"

        businessArgs.addProperty("language", accent)
        businessArgs.addProperty("accent", language)
        businessArgs.addProperty("domain", "iat")
        businessArgs.addProperty("dwa", "wpgs")
        businessArgs.addProperty("vad_eos", 1800)

        data.addProperty("status", firstFrameStatus)
        data.addProperty("format", "audio/L16;rate=16000")
        data.addProperty("encoding", "raw")
        data.addProperty("audio", IflytekHelper.encodeBase64(pcm))

        requestData.add("common", commonArgs)
        requestData.add("business", businessArgs)
        requestData.add("data", data)

        socket?.send(requestData.toString())
        frameStatus = frameStatusFirst
        // The state is set to open only after the opening request is queued, so audio frames never
        // go out ahead of it.
        connectionState.set(stateOpen)
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        super.onFailure(webSocket, t, response)
        // A socket replaced by connect() no longer speaks for this client.
        if (webSocket !== socket) {
            return
        }
        connectionState.set(stateIdle)

        try {
            if (null != response) {
                // HTTP response codes go to the listener as status values; with no response,
                // nothing is reported.
                resultListener?.onStatus(response.code)
            }
            Logger.warn("on failure code： " + response?.code)
            if (partialText != null && partialText!!.isNotEmpty()) {
                val text = partialText ?: ""
                val recognitionResult = RecognitionResult(
                    config.language,
                    text,
                    config.sessionId,
                    config.recogMode == 1
                )
                resultListener?.onResult(recognitionResult)
                partialText = null
            }
            resultBuilder.clear()
            notifyFinished()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        super.onMessage(webSocket, text)
        val responseData = GsonFactory.getGson()
            .fromJson(text, ResponseData::class.java)
        if (responseData != null) {
            // A non-zero code is passed on as a status, and the message is otherwise ignored.
            if (responseData.code != 0) {
                Logger.warn("error code： " + responseData.code + ", desc : " + responseData.message)
                resultListener?.onStatus(responseData.code)
                return
            }
            if (responseData.data != null) {
                if (responseData.data.result != null) {
                    val text = responseData.data.result.text
                    try {
                        // resultBuilder collects the returned pieces, and each update re-sends the
                        // whole converted text as interim.
                        resultBuilder.addText(text)
                        partialText = convertResultText(resultBuilder.toString())
                        resultListener?.onMessage(
                            config.sessionId,
                            config.language.getId(),
                            partialText
                        )
                        Logger.info("interim result : $partialText")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Status 2 closes the utterance: the final text is delivered, the buffers are
                // cleared, and the socket is closed. onClosed then marks it idle.
                if (responseData.data.status == 2) {
                    val recognitionResult = RecognitionResult(
                        config.language,
                        convertResultText(resultBuilder.toString()) ?: "",
                        config.sessionId,
                        config.recogMode == 1
                    )
                    resultListener?.onResult(recognitionResult)
                    resultBuilder.clear()
                    partialText = null
                    webSocket.close(1000, "recognize end")
                }
            }
        }
    }

    private fun convertResultText(text: String?): String? {
        // Language id 2 gets its text converted to traditional characters; other ids pass through
        // unchanged.
        if (config.language.getId() == 2) {
            return TraditionalConverter.convertToTraditional(context, text)
        }
        return text
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        super.onClosed(webSocket, code, reason)
        if (webSocket !== socket) {
            return
        }
        Logger.warn("onClosed, code : $code, reason : $reason")
        connectionState.set(stateIdle)
        notifyFinished()
    }

    private fun notifyFinished() {
        // This reports only after stopRecognizing has cleared isRecognizing, so a failure
        // mid-session is not reported as an end.
        if (!isRecognizing && !failureReported) {
            failureReported = true
            resultListener?.onError(config.sessionId)
        }
    }

    private class SendAudioTask(
        private val client: IatSocketClient,
        private val audio: ByteArray?
    ) : Runnable {
        override fun run() {
            client.sendAudioChunk(audio)
        }
    }

    private class ResendAudioTask(
        private val client: IatSocketClient,
        private val audio: ByteArray?
    ) : Runnable {
        override fun run() {
            client.sendAudioChunk(audio)
        }
    }

    private class VadProcessTask(
        private val client: IatSocketClient,
        private val audio: ByteArray?
    ) : Runnable {
        override fun run() {
            // 1: send this frame; 0: speech just began, flush the cached audio
            val vadState = client.vadDetector?.process(audio)
            when (vadState) {
                1 -> {
                    client.sendAudioChunk(audio)
                }

                0 -> {
                    // Cached speech needs an open socket, so the client dials first, and connect
                    // waits for the result.
                    if (client.connectionState.get() != client.stateOpen) {
                        client.reconnect()
                    }
                    val data = client.vadDetector?.readCacheData()
                    if (null != data) {
                        client.sendChunked(data)
                    }
                }

                else -> {}
            }
        }
    }

    fun reconnect() {
        connect()
    }

    /** Starts a session: the socket opens off the caller's thread and reopens after a network loss. */
    fun start() {
        isRecognizing = true
        stopped = false
        NetworkMonitor.addListener(javaClass.name, NetworkListener(this))
        getExecutor().execute(RestartTask(this))
    }

    /** Queues a chunk: through voice detection when a detector is set, else straight to the socket. */
    fun acceptAudio(data: ByteArray) {
        getExecutor().execute(if (vadDetector != null) VadProcessTask(this, data) else SendAudioTask(this, data))
    }

    private class RestartTask(private val client: IatSocketClient) : Runnable {
        override fun run() {
            client.reconnect()
        }
    }

    private fun waitForConnection() {
        // This waits up to 300 sleeps of 10 ms, so about three seconds, while a dial is pending;
        // it returns at once if not connecting.
        var retry: Long = 300
        while (connectionState.get() == stateConnecting && isRecognizing) {
            if (retry-- <= 0) break
            pause()
        }
    }

    private fun connect() {
        // This flag is cleared while the network is down, so no dial is attempted then.
        if (!reconnectEnabled) {
            return
        }

        if (connectionState.compareAndSet(stateIdle, stateConnecting)) {
            // The old socket is closed before it is replaced. Its late callbacks fail the identity
            // checks in onFailure and onClosed.
            socket?.close(1001, "reconnect close")
            val host = if (isSecondaryHost()) secondaryUrl else primaryUrl
            val appKey = IflytekHelper.getAppKey(context)
            val secret = IflytekHelper.getApiSecret(context)
            val signedUrl = IflytekHelper.buildAuthUrl(host, appKey, secret)
            val httpClient: OkHttpClient = OkHttpClient.Builder().build()
            val request = Request.Builder()
                .url(signedUrl.replace("http://", "ws://").replace("https://", "wss://"))
                .build()
            socket = httpClient.newWebSocket(request, this)
        }
        waitForConnection()
    }

    private fun isSecondaryHost(): Boolean {
        return IflytekHelper.isChineseDialect(context, config.language.getId())
    }

    fun setReconnectEnabled(enabled: Boolean) {
        reconnectEnabled = enabled
    }

    class VadCallback(
        private val client: IatSocketClient,
        private val config: SessionConfig
    ) : VadListener {
        override fun onBeginSpeak() {
            Logger.info("on begin speak")
        }

        override fun onEosTimeout() {
            Logger.warn("ws on eos timeout")
            // Silence past the end-of-speech timeout ends the utterance as if stop had been
            // called, though isRecognizing stays set.
            client.sendLastFrame()
        }

        override fun onLongMute() {
            Logger.warn("ws on long mute")
            client.resultListener?.onStatus(10119)
        }
    }

    class NetworkListener(private val client: IatSocketClient) :
        NetworkMonitor.NetworkListener {
        override fun onNetworkTransform(connected: Boolean, type: Int) {
            // Reconnection stays blocked while offline. On reconnect, a running session redials on
            // a new thread so the callback is not blocked by connect's wait.
            client.setReconnectEnabled(connected)
            if (connected && client.isRecognizing) {
                Thread {
                    Logger.debug("network connected, restart recognize")
                    client.reconnect()
                }.start()
            }
        }
    }

    companion object {
        private fun getExecutor(): ThreadPoolExecutor {
            return ExecutorManager.getInstance().getRecognitionExecutor()
        }

        private fun pause() {
            // All retry loops poll in these 10 ms steps.
            try {
                Thread.sleep(10)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
