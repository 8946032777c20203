/*
 * Per-session recognition settings. The context stays private and is still part of equality and of
 * toString, which lists every field.
 */
package fenrorex

import android.content.Context
import com.fenrorex.universal.entity.language.Language

data class SessionConfig(
        private val context: Context,
        val sessionId: Int,
        val recogMode: Int,
        val language: Language,
        val vadConfig: VadConfig2?
) {
    override fun toString(): String {
        return "Config(context=$context, sessionId=$sessionId, recogMode=$recogMode, language=$language, vadConfig=$vadConfig)"
    }
}
