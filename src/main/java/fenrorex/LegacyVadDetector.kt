package fenrorex

import com.fenrorex.vad.Vad

/**
 * VAD检测量化状态
 *
 * vad状态
 * SPEAKING 正在说话
 * MUTE_READY 静音中
 * MUTE 检测到尾点
 * UNKONWN 正在初始化静音阈值
 */
@Deprecated("use vad.VAD")
class LegacyVadDetector {
    /**
     * vad参数
     */
    inner class VadParams {
        // 配置参数
        //尾点判断时间
        var eosTimeMs = 1800
        //音频采样率
        var sampleRate = 16000
        //语音帧视为100ms
        var frameMs = 100
        //噪声阈值
        var muteDb = 12
        // vad方式 1. vad sdk 2.能量检测
        var vadWay = 1
        //开始说话等待时间
        var beginSpeakTimeMs = 200
        //开始静音等待时间
        var beginMuteTimeMs = 300

        //同步回调
        var listener: VadListener? = null

    }

    /**
     * vad状态
     */
    enum class LegacyVadState {
        //正在说话
        SPEAKING,
        //静音中
        MUTE_READY,
        //检测到尾点
        MUTE,
        //正在初始化静音阈值
        UNKONWN
    }

    /**
     * Keeps the newest audio chunks for local recognition.
     */
    val buffer = RollingAudioBuffer()

    var beginSpeakMs = 300
    var beginMuteMs = 200
    var longMuteMs = 5000

    /**
     * Only this class can replace config. Callers change its fields in place.
     */
    var config = VadParams()
        private set

    // vad状态
    var state = LegacyVadState.UNKONWN

    var energy = 0

    private val vad = Vad()

    var lastChunkLength = 0

    // 是否正在说话
    var speaking = false

    var speechFrames = 0

    var silenceFrames = 0

    val frameSize = 32

    companion object VadFactory {
        private var instance: LegacyVadDetector? = null

        fun setInstance(detector: LegacyVadDetector) {
            instance = detector
        }

        fun getInstance(): LegacyVadDetector? = instance
    }

    /** Starts a detection: no speech yet, nothing cached. */
    fun setUp() {
        vad.a()
        speaking = false
        state = LegacyVadState.UNKONWN
        buffer.compact()
        buffer.compact()
    }

    /**
     * 1: speech goes on (send the frame); 0: speech just began (send the cached frames, this one
     * included); 2: mute (the frame is cached).
     */
    fun processAudio(audio: ByteArray): Int {
        energy = DeviceInfo2.measureLevel(audio)
        if (!process(config.sampleRate, audio)) {
            speaking = false
            buffer.append(audio)
            return 2
        }
        if (!speaking) {
            speaking = true
            buffer.append(audio)
            return 0
        }
        return 1
    }

    /** The frames cached while mute (the newest ones). */
    fun read(): ByteArray? = buffer.toByteArray()

    init {
        // Initializes the SDK instance before any process call can use it.
        vad.a()
    }

    /**
     * Returns true for speech. sampleRate comes from the argument, not config.sampleRate. Way 1
     * defers to the SDK, way 2 compares energy against muteDb, and any other vadWay always returns
     * true.
     */
    fun process(sampleRate: Int, v: ByteArray?): Boolean {
        val way = config.vadWay
        if (way == 1) {
            // 1. vad sdk
            val target = DeviceInfo2.toShortArray(v)
            return vad.a(sampleRate, target, target.size)
        } else if (way == 2) {
            // 2.能量检测
            energy = DeviceInfo2.measureLevel(v)
            // A level equal to muteDb counts as speech. Only strictly lower levels are silence.
            if (energy < config.muteDb) {
                return false
            }
        }
        return true
    }
}
