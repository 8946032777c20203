package fenrorex

import com.fenrorex.vad.Vad

class VadDetector {
    /**
     * vad参数
     */
    inner class VadParams {
        // 配置参数
        //尾点判断时间
        var eosTimeMs = 1800
        //音频采样率
        var sampleRate = 16000
        //噪声阈值
        var muteDb = 12
        // vad方式 1. vad sdk 2.能量检测
        var vadWay = 1
        //开始说话等待时间
        var beginSpeakTimeMs = 200
        //开始静音等待时间
        var beginMuteTimeMs = 300
        //长静音时间
        var longMuteTimeMs = 5000
        //同步回调
        var listener: VadListener? = null
    }

    /**
     * vad状态
     */
    enum class VadState {
        //正在说话
        SPEAKING,

        //静音中
        MUTE_READY,

        //检测到尾点
        MUTE,

        //正在初始化静音阈值
        UNKONWN
    }

    val buffer = RollingAudioBuffer()

    /**
     * Only this class can replace config, but its fields can be changed in place.
     */
    var config = VadParams()
        private set

    // vad状态
    var state = VadState.UNKONWN

    private var energy = 0

    private val vad = Vad()

    var lastLevel = 0

    // 是否正在说话
    var speaking = false

    var speechFrames = 0

    var silenceFrames = 0

    var frameSize = 32


    companion object VadCompanion

    init {
        // The SDK is initialized here so process can call it right away.
        vad.a()
    }

    /**
     * Returns true for speech. Way 1 passes the bytes converted to shorts to the SDK, and way 2
     * treats a level below muteDb as silence. Any other vadWay always reports speech.
     */
    /**
     * 1: speech goes on (send the frame); 0: speech just began (send the cached frames, this one
     * included); -1: silence (the frame is cached).
     */
    fun process(v: ByteArray?): Int {
        if (!process(config.sampleRate, v)) {
            speaking = false
            buffer.append(v)
            return -1
        }
        if (!speaking) {
            speaking = true
            buffer.append(v)
            return 0
        }
        return 1
    }

    /** The frames cached while silent (the newest ones). */
    fun readCacheData(): ByteArray? = buffer.toByteArray()

    fun process(sampleRate: Int, v: ByteArray?): Boolean {
        val way = config.vadWay
        if (way == 1) {
            // 1. vad sdk
            val target = DeviceInfo2.toShortArray(v)
            return vad.a(sampleRate, target, target.size)
        } else if (way == 2) {
            // 2.能量检测
            energy = DeviceInfo2.measureLevel(v)
            // Equal to muteDb still counts as speech.
            if (energy < config.muteDb) {
                return false
            }
        }
        return true
    }
}
