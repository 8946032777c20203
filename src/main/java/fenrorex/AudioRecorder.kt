/*
 * Captures 16 kHz mono 16-bit PCM from the microphone and pushes each chunk it reads to a shared
 * ScoDataCallback. The recorder is built when the object loads. start2 picks the audio source and
 * starts capture under the class lock, and each successful start spawns a RecordTask thread that
 * reads until recording is cleared. A generation counter ties each thread to the start that
 * spawned it, so a stale thread cannot stop or release a recorder owned by a newer one. Bluetooth
 * SCO is requested at start and torn down through releaseBluetoothSco while a push session is
 * active.
 */
package fenrorex

import android.content.Context
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioRecord
import android.media.MediaRecorder

object AudioRecorder {

    var audioRecord: AudioRecord? = null
        private set

    /**
     * Bytes per read: at 16000 samples per second and 2 bytes per sample, 3200 bytes is 100 ms of
     * audio; init raises it only when the platform minimum is larger.
     */
    private val defaultBufferSize = 3200

    private var bufferSize = 0

    /**
     * -1 means no source was chosen, so getAudioRecord falls back to a default source.
     */
    private var audioSource = -1

    var recording = false
        private set

    var callback: ScoDataCallback? = null

    /**
     * Incremented on every successful start; each RecordTask keeps the value current when it was
     * built and stops acting once the two no longer match.
     */
    @Volatile
    private var generation = 0

    /**
     * Stops and frees the recorder; the next start builds a fresh one because audioRecord is then
     * null.
     */
    fun release() {
        stopAndReleaseRecord()
    }

    /**
     * Clears only the flag, which ends the read loop at its next check without releasing the
     * recorder.
     */
    fun markStopped() {
        recording = false
    }

    /**
     * recording is cleared first so a running RecordTask leaves its loop; audioRecord is nulled in
     * finally, so a failing stop or release still leaves no stale reference.
     */
    private fun stopAndReleaseRecord() {
        try {
            recording = false
            audioRecord?.stop()
            audioRecord?.release()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            audioRecord = null
        }
    }

    /**
     * Runs once when the object is first accessed, so a recorder exists before any start2 call.
     */
    init {
        init()
    }

    private fun init() {
        stopAndReleaseRecord()
        bufferSize = defaultBufferSize
        // Example: a platform minimum of 1280 keeps bufferSize at 3200, while 4096 raises it to
        // 4096; a negative error value from getMinBufferSize also leaves 3200.
        val mini = AudioRecord.getMinBufferSize(16000,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        if (bufferSize < mini) {
            bufferSize = mini
        }
        audioRecord = getAudioRecord()
    }

    @JvmName("newAudioRecord")
    private fun getAudioRecord(): AudioRecord {
        // A source set through start2 always wins; otherwise VOICE_COMMUNICATION is used when echo
        // cancellation is supported and VOICE_RECOGNITION when it is not.
        val src = if (EchoCancelManager.isSupported()) {
            if (audioSource == -1) MediaRecorder.AudioSource.VOICE_COMMUNICATION else audioSource
        } else {
            if (audioSource == -1) MediaRecorder.AudioSource.VOICE_RECOGNITION else audioSource
        }
        Logger.info("audio source : $src")
        // The recorder's internal buffer is twice the read size, for example 6400 bytes for the
        // default 3200-byte reads.
        return AudioRecord(src, 16000, AudioFormat.CHANNEL_IN_MONO
                , AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2)
    }

    /**
     * Returns the startRecording code; the source is stored before any rebuild, so a rebuilt
     * recorder uses it.
     */
    fun start2(source: Int): Int {
        audioSource = source
        var init = false
        // The recorder is rebuilt only when bufferSize was raised above the default and nothing is
        // recording; with the default size the existing recorder and its source are reused.
        if (defaultBufferSize != bufferSize && !recording) {
            init = true
        }
        if (init) {
            init()
        }
        return synchronized(AudioRecorder::class.java) {
            return@synchronized startRecording()
        }
    }

    // Returns 0 on success, 4001 when already recording, 4002 on an unexpected error,
    // 4003 when the recorder could not be initialized.
    private fun startRecording(): Int {
        var result = 0
        val session = PushState.getSession()
        // SCO is requested only while a push session is active and a Bluetooth headset is
        // connected; a missing context is only logged.
        if (session != null && session.isActive()) {
            val context = AppContextProvider.get()
            if (context != null) {
                if (BluetoothScoHelper.isBluetoothHeadsetConnected()) {
                    BluetoothScoHelper.startSco(context)
                } else {
                    Logger.debug("not connect bluetooth record device")
                }
            } else {
                Logger.error("enable ble reocrd failure, context is null")
            }
        }
        // Covers a recorder that was nulled by an earlier release or failed start.
        var record = audioRecord
        if (record == null) {
            record = getAudioRecord()
        }
        audioRecord = record
        try {
            if (!recording) {
                val state = audioRecord?.let { audio ->
                    return@let audio.state
                }
                // Capture starts only from STATE_INITIALIZED; an uninitialized recorder is
                // stopped, released and nulled, so the next start rebuilds it.
                when (state) {
                    AudioRecord.STATE_INITIALIZED -> {
                        Logger.debug("record initialized")
                        audioRecord?.startRecording()
                        recording = true
                        if (EchoCancelManager.isSupported()) {
                            EchoCancelManager.enable(audioRecord!!.audioSessionId)
                        }
                        // Bumped before the task is built, so the new task captures the new value
                        // and any older task exits its loop.
                        generation++
                        Thread(RecordTask(bufferSize)).start()
                    }
                    AudioRecord.STATE_UNINITIALIZED -> {
                        Logger.error("record uninitialized")
                        result = 4003
                        try {
                            audioRecord?.stop()
                        }catch (e:IllegalStateException){
                            e.printStackTrace()
                        }
                        audioRecord?.release()
                        audioRecord = null
                    }
                    AudioRecord.RECORDSTATE_RECORDING -> {
                        Logger.error("record recording")
                        result = 4001
                    }
                }
            }
        } catch (isExc: IllegalStateException) {
            isExc.printStackTrace()
        } catch (exc: Exception) {
            exc.printStackTrace()
            result = 4002
        }
        if (result != 0) {
            callback?.onState(result)
        }
        return result
    }

    /**
     * Runs under the same lock as starts. Resets the audio mode to normal and stops SCO when it is
     * on, and always clears the recording flag, which ends the read loop.
     */
    fun releaseBluetoothSco() {
        synchronized(AudioRecorder::class.java) {
            val session = PushState.getSession()
            if (session != null && session.isActive()) {
                val context = AppContextProvider.get()
                if (context != null) {
                    val isHeadSet = BluetoothScoHelper.isBluetoothHeadsetConnected()
                    val manager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    manager.mode = AudioManager.MODE_NORMAL
                    if (isHeadSet && manager.isBluetoothScoAvailableOffCall && manager.isBluetoothScoOn) {
                        manager.isBluetoothScoOn = false
                        manager.stopBluetoothSco()
                        Logger.info("stop bluetooth sco : " + manager.isBluetoothScoOn)
                    }
                }
            }
            recording = false
        }
    }

    /**
     * Reads PCM on its own thread until recording is cleared, a read returns 0 or less, or a later
     * start takes over. Only the latest task releases the recorder. Encode settings are fixed when
     * the task is built.
     */
    private class RecordTask(private val bufferSize: Int) : Runnable {
        /**
         * Read once at construction, so later changes to the session's encode settings do not
         * reach a thread that is already running.
         */
        private val encodeMode = PushState.getSession()?.encodeMode ?: 0
        private val encodeEnabled = PushState.getSession()?.encodeEnabled ?: false
        private val buffer = ByteArray(bufferSize)
        private val gen = generation
        override fun run() {
            try {
                Logger.info("record buffer size : $bufferSize")
                // The loop ends when recording is cleared or when a newer start changes
                // generation.
                while (recording && gen == generation) {
                    if (audioRecord != null) {
                        val record = audioRecord
                        val len = record?.read(buffer, 0, bufferSize) ?: 0
                        if (len > 0) {
                            if (encodeEnabled && encodeMode > 0) {
                                // Each chunk is copied to exactly len bytes, so callbacks get
                                // their own array while buffer is reused for the next read; gain
                                // is applied only when it is enabled with a positive mode.
                                callback?.onData(DeviceInfo2.applyGain(buffer.copyOfRange(0, len), encodeMode))
                            } else {
                                callback?.onData(buffer.copyOfRange(0, len))
                            }
                        } else {
                            // A read of 0 or less ends capture, but only the current task may
                            // clear the flag, so a stale task cannot stop a newer recording.
                            if (gen == generation) markStopped()
                            Logger.error("read recorder failure, length : $len")
                        }
                    } else {
                        if (gen == generation) markStopped()
                    }
                }
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            } catch (exc: Exception) {
                exc.printStackTrace()
                // Failures other than IllegalStateException while reading are reported as state
                // 4004.
                callback?.onState(4004)
            } finally {
                // Release happens under the class lock and is skipped when a newer start has
                // already taken over.
                synchronized(AudioRecorder::class.java) {
                    if (gen == generation) release()
                }
            }
        }
    }

}
