/*
 * Describes one recognition request by session, language, mode and vadEosTimeout, with a fixed
 * audio source of 1, a vadBosTimeout of 5000 and an optional file path. Equality and hash cover
 * all seven values.
 */
package fenrorex

import com.fenrorex.universal.entity.IndateBean
import com.fenrorex.universal.entity.language.Language

class RecognizeConfig(var sessionId: Int, var language: Language, var recognizeMode: Int, private var vadEosTimeout: Int ) : IndateBean() {
    private val audioSource = 1
    /**
     * Starts at 5000 and nothing in this class assigns it again.
     */
    private var vadBosTimeout = 5000
    var filePath: String? = null

    init {
        // Copied once at construction, so a later change to sessionId leaves tags holding the old
        // value.
        tags = sessionId
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RecognizeConfig) return false
        return sessionId == other.sessionId && language == other.language && recognizeMode == other.recognizeMode && audioSource == other.audioSource && vadEosTimeout == other.vadEosTimeout && vadBosTimeout == other.vadBosTimeout && filePath == other.filePath
    }

    override fun hashCode(): Int {
        var result = sessionId
        result = result * 31 + language.hashCode()
        result = result * 31 + recognizeMode
        result = result * 31 + audioSource
        result = result * 31 + vadEosTimeout
        result = result * 31 + vadBosTimeout
        // A null filePath contributes 0 to the hash.
        result = result * 31 + (filePath?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "RecognizeConfig(sessionId=$sessionId, language=$language, recognizeMode=$recognizeMode, audioSource=$audioSource, vadeos=$vadEosTimeout, vadbos=$vadBosTimeout, filePath=$filePath)"
    }
}
