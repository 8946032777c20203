/*
 * Accepts a serial only if it is exactly 15 characters long and parses as a Long; any other input
 * returns false.
 */
package fenrorex

object ImeiValidator {
    @JvmStatic
    fun isValidImei(serial: String): Boolean {
        if (serial.length == 15) {
            try {
                serial.toLong()
                return true
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
        }
        return false
    }
}
