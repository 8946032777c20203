/*
 * Single-method listener through which a volume level arrives as an Int.
 */
package fenrorex

interface VolumeCallback {
    /**
     * 音量回调
     */
    fun onVolume(volume: Int)
}
