/*
 * Relays writer error codes to the encoder's errorListener, first closing the encoder's output
 * unless the code is 2008 or 2009.
 */
package fenrorex

class ErrorRelay(private val encoder: BaseEncoder) : AsyncFileWriter.WriteCallback {
    override fun onResult(errorCode: Int) {
        if (errorCode != 2008 && errorCode != 2009) {
            encoder.closeOutput()
        }
        val listener = encoder.errorListener
        listener?.onError(errorCode)
    }
}
