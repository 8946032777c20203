/*
 * Holds a fixed set of VAD settings, all set by initializers, and gives value semantics over them
 * through equals, hashCode and toString. The constructor is private, and no member here builds an
 * instance.
 */
package fenrorex

class VadConfig2 private constructor() {
    val enabled = false
    val vadWay: Int = 1
    /**
     * 采样率，默认16KHz
     */
    val sampleRate: Int = 16000
    /**
     * 离线识别定义的eos尾点时间
     */
    val eosTimeMs: Int = 1800
    /**
     * 开始说话等待时间
     */
    private val beginSpeakTimeMs: Int = 200
    /**
     * 静音连续时长的切分点
     */
    val beginMuteTimeMs: Int = 300
    /**
     * 长静音时长
     */
    val longMuteTimeMs: Int = 5 * 1000

    val muteDb: Int = 15

    /**
     * Compares all eight fields, the private beginSpeakTimeMs included, so two instances are equal
     * only when every setting matches.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is VadConfig2) return false

        if (enabled != other.enabled) return false
        if (vadWay != other.vadWay) return false
        if (sampleRate != other.sampleRate) return false
        if (eosTimeMs != other.eosTimeMs) return false
        if (beginSpeakTimeMs != other.beginSpeakTimeMs) return false
        if (beginMuteTimeMs != other.beginMuteTimeMs) return false
        if (longMuteTimeMs != other.longMuteTimeMs) return false
        if (muteDb != other.muteDb) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the same eight fields with the multiplier 31, counting enabled as 1 or 0; with
        // these defaults the first steps give 0, then 1, then 16031.
        var result = if (enabled) 1 else 0
        result = 31 * result + vadWay
        result = 31 * result + sampleRate
        result = 31 * result + eosTimeMs
        result = 31 * result + beginSpeakTimeMs
        result = 31 * result + beginMuteTimeMs
        result = 31 * result + longMuteTimeMs
        result = 31 * result + muteDb
        return result
    }

    override fun toString(): String {
        return "VADConfig(enabled=$enabled, vadWay=$vadWay, sampleRate=$sampleRate, eosTimeMs=$eosTimeMs, beginSpeakTimeMs=$beginSpeakTimeMs, beginMuteTimeMs=$beginMuteTimeMs, longMuteTimeMs=$longMuteTimeMs, muteDb=$muteDb)"
    }
}
