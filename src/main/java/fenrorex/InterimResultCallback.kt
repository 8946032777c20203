/*
 * Delivers non-final recognition text as InterimResult values.
 */
package fenrorex

interface InterimResultCallback {
    /**
     * 中间结果回调，该结果非最终结果。
     */
    fun onInterimResult(interimResult: InterimResult)
}
