package fenrorex

/**
 * The SDK settings handed to [AiModel.initialize]: device type, which engines are on and the
 * report switch; [clone] turns them into the [Props] the speech facade keeps.
 */
class SdkProps(
    val deviceType: Int = 0,
    val enableFreeGoogle: Boolean = false,
    val enableRecognize: Boolean = true,
    val enableSynthesis: Boolean = true,
    val enableTranslate: Boolean = true,
    val asreport: Int = -1
) {
    companion object {
        @JvmStatic
        fun clone(p: SdkProps): Props = Props(
            deviceType = p.deviceType, enableFreeGoogle = p.enableFreeGoogle, enableRecognize = p.enableRecognize,
            enableSynthesis = p.enableSynthesis, enableTranslate = p.enableTranslate, asreport = p.asreport
        )
    }
}
