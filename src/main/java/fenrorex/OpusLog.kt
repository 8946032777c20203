/*
 * Forwards messages to Android Log at info, debug and warn levels, always under the tag "opus".
 */
package fenrorex

import android.util.Log

object OpusLog {

    fun info(message: String) {
        Log.i("opus", message)
    }

    fun debug(message: String) {
        Log.d("opus", message)
    }

    fun warn(message: String) {
        Log.w("opus", message)
    }

}
