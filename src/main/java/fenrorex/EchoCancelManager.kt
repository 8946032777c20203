/*
 * Holds one AcousticEchoCanceler bound to a single audio session. enable either keeps the current
 * one or releases it and creates one for the new session. isSupported also needs the private
 * available flag.
 */
package fenrorex

import android.media.audiofx.AcousticEchoCanceler
import android.os.Handler
import android.os.Looper

object EchoCancelManager {

    private var canceler: AcousticEchoCanceler? = null

    private var audioSession = -1

    private var available = false

    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun isSupported(): Boolean {
        return AcousticEchoCanceler.isAvailable() && available
    }

    /**
     * When the same session is passed again, nothing changes. Returns false if create gave null.
     */
    fun enable(session: Int): Boolean {
        if (canceler == null) {
            Logger.debug("init aec")
            audioSession = session
            canceler = AcousticEchoCanceler.create(session)
            canceler?.setEnabled(true)
        } else if (session != audioSession) {
            Logger.debug("release aec")
            audioSession = -1
            canceler?.setEnabled(false)
            canceler?.release()
            canceler = null
            Logger.debug("reset aec")
            enable(session)
        }
        return canceler?.enabled?:false
    }
}
