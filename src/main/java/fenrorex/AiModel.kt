/*
 * Copies the given props into the speech facade's defaults, then initializes the facade and
 * obtains the recognize model, in that order.
 */
package fenrorex

import android.content.Context

object AiModel {
    fun initialize(context: Context, props: SdkProps) {
        Logger.log("aimodel info, flavor: v3, version : 1.0, auth : true")
        SpeechSdkFacade.defaultProps = SdkProps.clone(props)
        SpeechSdkFacade.init(context)
        RecognizeModel.obtain(context)
    }

}
