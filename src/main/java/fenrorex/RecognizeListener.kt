package fenrorex

import com.fenrorex.ai.websocket.entity.AudioResponse

/** Events of the AI websocket channel ([com.fenrorex.ai.websocket.WSChannel]) by session. */
interface RecognizeListener {
    fun onClosed()
    fun onError(session: Int, code: Int)
    fun onResponse(response: AudioResponse)
    fun onPartial(session: Int, language: Int, text: String)
    fun onResult(result: RecognitionResult)
    fun onCompleted(session: Int)
    fun onVolume(session: Int, volume: Int)
}
