/*
 * Immutable value with equality and hashing over session id, language id and partial text; the
 * private no-argument constructor yields -1, -1 and null.
 */
package fenrorex

class InterimResult(@JvmField val sessionId: Int, @JvmField val langId: Int, @JvmField val resultText: String?) {
    private constructor() : this(-1, -1, null)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is InterimResult) return false

        if (sessionId != other.sessionId) return false
        if (langId != other.langId) return false
        if (resultText != other.resultText) return false

        return true
    }

    override fun hashCode(): Int {
        var result = sessionId
        result = 31 * result + langId
        // Null text hashes as 0, consistent with equals treating two null texts as equal.
        result = 31 * result + (resultText?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "InterimResult(sessionId=$sessionId, langId=$langId, resultText=$resultText)"
    }
}
