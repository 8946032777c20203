/*
 * Holds one piece of recognized text with its language, session number and stream flag, and
 * compares and hashes by all five values.
 */
package fenrorex

import com.fenrorex.universal.entity.Bean
import com.fenrorex.universal.entity.language.Language

class RecognitionResult(var language: Language, var text: String, var session: Int, private var stream: Boolean) : Bean() {
    /**
     * Not a constructor parameter and defaults to true, so a caller must set it after construction
     * to mark otherwise.
     */
    var last = true

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RecognitionResult) return false
        return language == other.language && text == other.text && session == other.session && stream == other.stream && last == other.last
    }

    override fun hashCode(): Int {
        var result = language.hashCode()
        result = result * 31 + text.hashCode()
        result = result * 31 + session
        result = result * 31 + (if (stream) 1 else 0)
        // Booleans fold in as 1 or 0, matching the fields equals compares.
        result = result * 31 + (if (last) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "RecognitionResult(language=$language, text=$text, session=$session, stream=$stream, last=$last)"
    }
}
