/*
 * Receives finished translations as TranslateBean, and integer state changes.
 */
package fenrorex

interface TranslateListener {

    fun onTranslated(bean: TranslateBean)

    fun onState(state: Int)
}
