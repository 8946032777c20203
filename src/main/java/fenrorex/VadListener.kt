/*
 * Three callbacks for speech start, end-of-speech timeout and long silence.
 */
package fenrorex

interface VadListener {
    /**
     * 回调开始说话。上次说话后的静音已大于等于beginSpeakMs
     */
    fun onBeginSpeak()
    /**
     * 回调尾点静音已经超过配置时长，并通知要执行离线识别sr
     */
    fun onEosTimeout()

    fun onLongMute();
}
