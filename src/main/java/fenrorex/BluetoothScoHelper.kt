package fenrorex

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.media.AudioManager

/**
 * Routes recording through a connected Bluetooth headset (SCO link).
 */
object BluetoothScoHelper {
    @JvmStatic
    fun isBluetoothHeadsetConnected(): Boolean = try {
        BluetoothAdapter.getDefaultAdapter()?.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED
    } catch (e: SecurityException) {
        false
    }

    @JvmStatic
    fun startSco(context: Context) {
        val audio = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audio.isBluetoothScoOn = true
        audio.startBluetoothSco()
    }
}
