/*
 * Holds advanced speech recognition options, with speaker counts and recognize scene defaulting to
 * -1, behind a private constructor.
 */
package fenrorex

data class ASRAdvancedConfig private constructor(
        private val alternativeLanguageIds: List<Int>? = null,
        private val enableSpeakerSeparation: Boolean = false,
        private val minSpeakerCount: Int = -1,
        private val maxSpeakerCount: Int = -1,
        private val recognizeScene: Int = -1
) {

    companion object

}
