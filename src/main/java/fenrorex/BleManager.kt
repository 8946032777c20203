/*
 * Shared manager (via getInstance) that links a Bluetooth recorder to the app. It scans and
 * filters devices, connects, starts and binds a foreground BleService, and receives the service's
 * callbacks as a DataCallback. Device replies arrive as hex strings in onCommand. That method
 * cancels the timeouts of the commands they answer, starts and stops recordings, tracks transfer
 * totals and drives an OTA upload frame by frame. Live audio is queued into a BlockingAudioBuffer,
 * decoded by DecodeThread and fed to the recognizer and an encoder, while transferred recordings
 * and OTA files share one RandomAccessFile. Most file and buffer work runs on the single-thread
 * taskExecutor, so writes, closes and releases happen in submission order; init must run before
 * connecting, and sendCommand does nothing until the service is bound.
 */
package fenrorex

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Environment
import android.os.IBinder
import android.util.Log
import com.fenrorex.recorder.R
import com.fenrorex.recorder.service.BleService
import com.fenrorex.sdk.ble.utils.HexUtils
import com.fenrorex.universal.file.FileRecord
import com.inuker.bluetooth.library.Constants
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener
import com.inuker.bluetooth.library.search.SearchResult
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.RandomAccessFile
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.concurrent.withLock
import kotlin.io.deleteRecursively

class BleManager : DataCallback {

    private val tag = "BLEManager"

    var context: Context? = null
    var client: BleConnection? = null
        private set
    var recordDir: String? = null
    var otaDir: String? = null
    /**
     * The one file shared by recording-transfer writes, OTA frame reads and closeFile;
     * openOutputFile opens it and closeFile sets it back to null.
     */
    private var outputFile: RandomAccessFile? = null
    var device: BluetoothDevice? = null
    var callback: ConnectionListener? = null

    var audioBuffer: BlockingAudioBuffer? = null
    var service: BleService? = null
    var fileWriter: SpeechRecognizer? = null
    var resultSink: Translator? = null
    var listener: RecorderListener? = null
    private var encoder: BaseEncoder? = null
    /**
     * Set from bindService's return value in startBleService before onServiceConnected fires, so a
     * second startBleService call does not bind again.
     */
    var serviceBound: Boolean = false
    var decoding: Boolean = false
    /**
     * Holds the payload of one OTA frame; each read fills at most frameSize (150) bytes.
     */
    private var frameBuffer: ByteArray
    /**
     * Index of the next OTA frame to send; the file offset is frameIndex * frameSize, e.g. frame 3
     * starts at byte 450.
     */
    private var frameIndex: Int = 0
    private val frameSize: Int = 150
    @JvmField var targetLang = 3
    private var connected: Boolean = false
    /**
     * Read by the decode thread on every loop pass; releaseRes2 and the encoder's error listener
     * clear it to end decodeLoop.
     */
    @Volatile
    private var decodeRunning = true
    private var cmdTimeoutMs: Int = 3000
    @JvmField var sourceLang: Int = -1
    /**
     * When true, onAudio writes incoming bytes straight to outputFile instead of queuing them for
     * live decoding.
     */
    var fileMode: Boolean = false
    /**
     * End time of the latest recognition result; toggleRecordPause passes it back when recognition
     * restarts.
     */
    var position: Long = 0
    var recording: Boolean = false
    var paused: Boolean = false
    var langId = 0
    /**
     * Byte offset where openOutputFile seeks before writing, and the running count of received
     * bytes that onRecord adds to.
     */
    var startPoint: Long = 0
    /**
     * Total bytes of the transfer, parsed from an AA551307 reply; onRecord computes progress
     * against it.
     */
    private var transferTotal = 0
    private var progress: Double = 0.0
    var resultIndex: Int = 0

    var deviceFilter: String? = null

    var connectTimeoutMs: Int = 10000

    /**
     * Its callbacks keep serviceBound and every listener in step with the binding, main callback
     * first, then each extra callback.
     */
    var serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
            Logger.info("服务已断开 onServiceDisconnected")
            serviceBound = false
            callback?.onServiceConnectStatus(false)
            for ((_, callback) in extraCallbacks) {
                callback.onServiceConnectStatus(false)
            }
        }

        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            Logger.info("服务已连接 onServiceDisconnected")
            // The binder is cast to the service's LocalBinder, so the connection only works with
            // an in-process BleService.
            service = (binder as BleService.LocalBinder).service
            service?.handler = this@BleManager
            // A successful send arms that command's reply timeout via onCmdTimeout; a failed send
            // is reported at once as a command error.
            service?.commandListener = object : BleService.CommandListener {
                override fun onCommandResult(cmd: String, success: Boolean) {
                    if (success) {
                        onCmdTimeout(cmd)
                        return
                    }
                    listener?.onCmdError(cmd)
                }
            }

            // From Android O on, the notification needs a channel, which is created before
            // startForeground; title and icon fall back to built-in resources when notifyTitle or
            // notifyIcon are null.
            val builder = Notification.Builder(context!!)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId("ble_record_id")
                val manager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                manager.createNotificationChannel(
                    NotificationChannel("ble_record_id", "ble_record", NotificationManager.IMPORTANCE_LOW)
                )
            }
            builder.setContentTitle(notifyTitle ?: context?.getString(R.string.notify_tips))
            builder.setSmallIcon(notifyIcon ?: R.mipmap.logo)
            service?.startForeground(notifyId, builder.build())

            serviceBound = true
            callback?.onServiceConnectStatus(true)
            for ((_, callback) in extraCallbacks) {
                callback.onServiceConnectStatus(true)
            }
        }
    }
    var notifyTitle: String? = null
    var notifyIcon: Int? = null
    var notifyId: Int = 1

    var searchTimeoutMs: Int = 8000

    var searchCallback: SearchCallback? = null

    var scanTimeoutMs: Int = 10000

    var retryCount: Int = 2


    /**
     * Number of bytes taken per decode call; shorter reads are skipped in decodeLoop and end the
     * loop in decodeFile.
     */
    var readSize: Int = 80

    /**
     * Filled by searchListener. The map deduplicates by address, while the list keeps discovery
     * order and is handed whole to searchCallback.
     */
    var devices = mutableListOf<SearchResult>()
    var deviceMap = mutableMapOf<String, SearchResult>()
    // sent command header -> reply headers that answer it
    private var replyMap = mutableMapOf<String, String>()
    /**
     * Arms a timeout for each sent command, which dispatchKnownHeader cancels when a matching
     * reply header arrives.
     */
    private var timeoutQueue: TimeoutScheduler<String>

    /**
     * One worker with a bounded queue of 100, so tasks run one at a time in submission order. When
     * the queue is full, the executor's default policy rejects new tasks with an exception.
     */
    var taskExecutor: ThreadPoolExecutor = ThreadPoolExecutor(
        1,
        1, 60, TimeUnit.SECONDS,
        LinkedBlockingDeque(100)
    )

    /**
     * Separate single worker for volume callbacks, so level measurement does not delay the decode
     * loop.
     */
    private var transferExecutor: ThreadPoolExecutor = ThreadPoolExecutor(
        1,
        1, 60, TimeUnit.SECONDS,
        LinkedBlockingDeque(100)
    )

    var debug: Boolean = false
    private var otaHandle: OtaHandle? = null

    var format: Int = BaseEncoder.FORMAT_AMR_WB
    var connectRetries: Int = 3
    var maxRetries: Int = 3
    var extraCallbacks = mutableMapOf<String, ConnectionListener>()
    var autoSave: Boolean = true

    var interimListener: TextCallback = object : TextCallback {
        override fun onMessage(message: String?) {
            listener?.interim(message ?: "")
        }

        override fun onResult(reply: RecognizerReply?) {
            reply ?: return
            // The end time of every result is kept so recognition can resume from it after a
            // pause.
            position = reply.endTimeMs
            // While recording, non-empty results go only to the translator, each with the next
            // resultIndex. Otherwise, including empty text, they are delivered untranslated
            // through listener.result.
            if (recording && reply.text != "") {
                resultSink?.translate(reply.langId, targetLang, reply.text ?: "", resultIndex++, reply.startTimeMs, reply.endTimeMs)
            } else {
                listener?.result(RecognizeBean(reply.startTimeMs, reply.endTimeMs, reply.text ?: ""))
            }
        }
    }

    var translateListener: TranslateListener = object : TranslateListener {
        override fun onTranslated(translate: TranslateBean) {
            listener?.translate(translate)
        }

        override fun onState(state: Int) {
            Logger.error("翻译错误 $state")
        }
    }

    init {
        frameBuffer = ByteArray(frameSize)

        // A value may list several reply headers separated by spaces; any one of them cancels the
        // key's timeout in dispatchKnownHeader.
        replyMap["55AA0103"] = "AA550F03"
        replyMap["55AA0110"] = "AA550110"
        replyMap["55AA0104"] = "AA551304"
        replyMap["55AA0105"] = "AA551305"
        replyMap["55AA1307"] = "AA551307"
        replyMap["55AA0108"] = "AA550108"
        replyMap["55AA0f02"] = "55AA0f02"
        // Some keys are assigned twice, and the later value replaces the earlier one: 55AA1307
        // ends as "AA551307 AA550109" and 55AA0F0A as "AA55010A".
        replyMap["55AA0103"] = "AA550F03"
        replyMap["55AA0101"] = "AA551001"
        replyMap["55AA0104"] = "AA551304"
        replyMap["55AA0110"] = "AA550110"
        replyMap["55AA0105"] = "AA551305"
        replyMap["55AA1307"] = "AA551307 AA550109"
        replyMap["55AA0108"] = "AA550108"
        replyMap["55AA0F0A"] = "AA55010A AA5501FC"
        replyMap["55AA010E"] = "AA55020E"
        replyMap["55AA010B"] = "AA55030C AA55030D"
        replyMap["55AA010F"] = "AA55100F AA55020F02 AA55020F02"
        replyMap["55AA0F0A"] = "AA55010A"
        replyMap["55AA0112"] = "AA550612"
        replyMap["55AA0118"] = "AA550118 AA5501E0"
        replyMap["55AA0119"] = "AA550119 AA5501E1"
        replyMap["AA55011A"] = "55AA011A"
        replyMap["55AA011B"] = "AA55011B AA5501E2"


        // A command still pending after cmdTimeoutMs is passed to listener.onCmdError.
        this.timeoutQueue = TimeoutScheduler(object : TimeoutScheduler.TimeoutListener<String> {
            override fun onTimeout(cmd: String) {
                Logger.log("ble command : ${CommandParser.describe(cmd as String)} timeout")
                listener?.onCmdError(cmd)
            }
        })

    }

    /**
     * The context is replaced on every call, but the BleConnection is built only once, from the
     * application context, under a class lock with a second null check.
     */
    fun init(context: Context) {
        this.context = context
        if (client == null) {
            synchronized(BleManager::class.java){
                if (client == null) {
                    client = BleConnection(context.applicationContext)
                    PcmSetup.apply(debug)
                }
            }
        }
    }

    fun requireClient(): BleConnection {
        return client!!
    }

    /**
     * Does nothing until ConnectStatusCallback has stored a MAC in sMac after a successful
     * connection.
     */
    fun connectDevice() {
        val mac = sMac
        if (mac != null) {
            client!!.connect(mac, connectCallback)
        }
    }


    var searchListener: SearchResultListener = object : SearchResultListener {

        override fun onSearchStart() {
            Logger.info("onSearchStarted")
            searchCallback?.start()
        }

        override fun onDeviceFound(device: SearchResult) {
            // Devices without a name are dropped before any filtering.
            val deviceName = device.device.name ?: return
            var validDevice = false
            //如果外部设置了过滤名称,只查找包含这个名称的蓝牙设备
            if (!deviceFilter.isNullOrEmpty()) {
                if (deviceName.contains(deviceFilter!!, true)) {
                    validDevice = true
                }
            }
            //过滤出特定名称的蓝牙设备
            if (!validDevice) {
                if (deviceName.contains("智能录音笔") || deviceName.contains("旺德")) {
                    validDevice = true
                }
            }

            if (!validDevice) return

            // Each address is reported once; repeated scan hits for the same device do not call
            // searchCallback again.
            if (!deviceMap.containsKey(device.address)) {
                deviceMap[device.address] = device
                devices.add(device)
                searchCallback?.devices(devices)
            }
        }

        override fun onSearchStop() {
            Logger.info("onSearchStopped")
            searchCallback?.stop()
        }

        override fun onSearchCancel() {
            Logger.info("onSearchCanceled")
            searchCallback?.cancel()
        }

    }

    var connectCallback: BleConnectStatusListener = object : BleConnectStatusListener() {
        override fun onConnectStatusChanged(mac: String, status: Int) {
            // Every status other than STATUS_CONNECTED counts as disconnected.
            connected = status == Constants.STATUS_CONNECTED
            callback?.connectStatus(mac, connected)
            for ((_, callback) in extraCallbacks) {
                callback.connectStatus(mac, connected)
            }
            // On disconnect, an active transfer is reported as error 1009. The audio pipeline is
            // then released and the output file closed, both queued on taskExecutor.
            if (!connected) {
                if (transferActive) listener?.onTransferError(1009)
                transferActive = false
                Logger.info("ble connect disconnected")
                releaseRes2(); closeFile()
            }
        }
    }

    // sends one OTA frame: a 2-byte frame index followed by the frame data
    private fun sendFrame(index: Int) {
        // Runs on taskExecutor so frameIndex updates and file reads are serialized with other file
        // work. Needs openOutputFile to have opened the OTA file first; otherwise only a log line
        // is written.
        if (outputFile != null) {
            taskExecutor.execute(object : Runnable {
                override fun run() {
                    try {
                        // -1 continues from the current frameIndex; any other value jumps to that
                        // frame, as the AA5501F8 retry does.
                        if (index != -1)
                            frameIndex = index

                        val fileLength: Long = outputFile?.length() ?: -1
                        // remainLength only decides whether data is left, because the read is
                        // capped by frameBuffer's size. With a 400-byte file, frames 0 and 1 read
                        // 150 bytes, frame 2 reads 100, and frame 3 gives 400 - 450 = -50, which
                        // sends the completion command 55AA0117.
                        val remainLength: Long =
                            when {
                                fileLength > frameIndex * frameSize + frameSize -> frameSize.toLong()
                                else -> fileLength - frameIndex * frameSize
                            }

                        val seekPosition: Long = (frameIndex * frameSize).toLong()
                        if (remainLength > 0) {
                            outputFile?.seek(seekPosition)
                            val byte: Int = outputFile?.read(frameBuffer) ?: -1

                            if (byte > 0) {
                                val arrby = ByteArray(byte + 2)
                                // The frame index goes first as two big-endian bytes, so a
                                // 150-byte read becomes a 152-byte packet.
                                System.arraycopy(BleManager.toBytes2(frameIndex), 0, arrby, 0, 2)
                                System.arraycopy(frameBuffer, 0, arrby, 2, byte)
                                Log.e("TAG", "===OTA==transferOTAFrame==index===" + frameIndex + ",==seekPosition===" + outputFile?.filePointer + ",,===mFos.length===" + outputFile?.length())
                                if (otaHandle != null) {
                                        val filepointer = outputFile?.filePointer
                                        val length = outputFile?.length()
                                }
                                // Advanced only after a frame is built, so frameIndex names the
                                // next frame; the retry path in onCommand steps back one from it.
                                ++frameIndex

                                service?.apply {
                                    executor.schedule(SendBytesTask(arrby), 0, TimeUnit.MILLISECONDS)
                                }
                            } else {
                                // A read of zero bytes at a valid offset is also treated as the
                                // end of the file.
                                Log.e("TAG", "===OTA===传输完了--11111--")
                                sendCommand("55AA0117")
                            }
                        } else {
                        Log.e("TAG", "===OTA===传输完了--22222--")
                            sendCommand("55AA0117")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Log.e("TAG", "===OTA===error----${Unit}")
                        outputFile?.close()
                    }
                }
            })
        } else {
            Log.e("TAG", "===OTA===mFos--null--")
        }
    }


    fun openOutputFile(fileName: String) {
        val filePath: String
        // Without otaDir, the file goes under the app's storage directory; fileName is joined to
        // the directory with no separator added, so otaDir must end in one.
        filePath = if (otaDir == null) {
            resolveDir(null, "/examplevendor/recorder/temp/") + fileName + BleConstants.currentSuffix
        } else
            otaDir!! + fileName + BleConstants.currentSuffix

        val index = filePath.lastIndexOf("/")
        val dirPath = filePath.substring(0, index)
        Logger.info("文件夹路径 $dirPath")

        val file = File(dirPath)
        if (!file.exists()) file.mkdirs()
        try {
            outputFile = RandomAccessFile(File(filePath), "rw")
            // Seeking to startPoint lets a transfer resume by appending after bytes already
            // received.
            outputFile?.seek(startPoint)
            listener?.filePath(fileName, filePath, modeSave)
        } catch (e: Exception) {
            Logger.error("创建文件异常 $e")
            e.printStackTrace()
            outputFile?.close()
            outputFile = null
            // A failure leaves outputFile null and reports error 2004, so later writes and OTA
            // reads do nothing.
            listener?.onTransferError(2004)
        }
    }

    /**
     * Queued on taskExecutor, so audio chunks submitted earlier are copied before the pipeline is
     * torn down.
     */
    fun releaseRes2() {
        taskExecutor.execute(object : Runnable {
            override fun run() {
                transferActive = false
                decoding = false
                Log.e("TAG", "---releaseRes()-----")
                decodeRunning = false
                // Clearing running and signalling notEmpty wakes a reader blocked in the buffer so
                // the decode thread can see decodeRunning is false and exit.
                audioBuffer?.apply {
                    running = false
                    lock.withLock {
                        notEmpty.signalAll()
                    }
                    Logger.info("audio close, read count : $readCount, put count : $pendingCount, limit : $size")
                }
                fileWriter?.stop()
                encoder?.closeOutput()
                encoder = null
                audioBuffer = null
                fileWriter = null
                resultSink = null
            }
        })
    }

    /**
     * Queued behind pending writes on taskExecutor, so data already received is written before the
     * file is closed.
     */
    fun closeFile() {
        Log.e("TAG", "------closeFos()-------")
        taskExecutor.execute(object : Runnable {
            override fun run() {
                try {
                    outputFile?.close()
                    outputFile = null
                } catch (e: Exception) {
                    throw e
                }
            }
        })
    }


    /**
     * Each call flips between paused and running; pausing only stops the recognizer, and audio
     * still reaches the encoder.
     */
    fun toggleRecordPause() {
        taskExecutor.execute(object : Runnable {
            override fun run() {
                paused = !paused
                if (paused) {
                    fileWriter?.stop(); return
                }

                // Resuming passes the saved resultIndex and position so result numbering and
                // timestamps continue where they stopped.
                fileWriter?.start(langId, resultIndex, position, sourceLang)
            }
        })
    }

    fun startRecordFile(fileName: String): String {
        // Any format other than AAC, native or WAV gets the .amr extension.
        val ext: String = when (format) {
            BaseEncoder.FORMAT_AAC -> ".aac"
            BaseEncoder.FORMAT_NATIVE -> ".mp3"
            BaseEncoder.FORMAT_WAV -> ".wav"
            else -> ".amr"
        }

        val dirPath = when (recordDir) {
            null -> resolveDir(null, "/examplevendor/recorder/")
            else -> recordDir
        }

        // recordDir is used as given, so it must end with a path separator.
        val outputPath = "$dirPath$fileName$ext"

        encoder = BaseEncoder.create(context!!, format)
            .setOutputPath(outputPath)
            .apply { sampleRate = BaseEncoder.WIDE_SAMPLE_RATE; channelCount = BaseEncoder.CHANNEL_MONO
                fileMode = FileRecord.Mode.APPEND; bitrate = BaseEncoder.MIN_BITRATE }
            .setErrorListener(object : BaseEncoder.ErrorListener {
                override fun onError(code: Int) {
                    // An encoder error stops decodeLoop by clearing decodeRunning.
                    decodeRunning = false
                    Logger.error("编码出错 codec error : $code")
                }
            })
        encoder?.startRecording()
        return outputPath
    }

    fun resolveDir(dir: String?, defaultDir: String): String {
        // A null dir resolves to the external files directory when storage is mounted, else to
        // internal files, with defaultDir appended. A given dir is created if missing, and the
        // call throws if that fails.
        return if (dir == null) {
            val state = Environment.getExternalStorageState()
            return if (state == Environment.MEDIA_MOUNTED) {
                val path = context?.getExternalFilesDir("")?.absolutePath
                "$path$defaultDir"
            } else {
                val path2 = context?.filesDir?.absolutePath
                "$path2$defaultDir"
            }
        } else {
            val f = File(dir)
            return if (f.exists()) {
                dir
            } else {
                val mkdirs = f.mkdirs()
                if (!mkdirs) {
                    throw Exception("path format is wrong")
                }
                dir
            }
        }
    }

    /**
     * Sent on the service's scheduler after 30 ms; nothing is sent while service is null.
     */
    fun sendCommand(cmd: String) {
        service?.apply {
            executor.schedule(SendCommandTask(cmd), 30, TimeUnit.MILLISECONDS)
        }
    }

    fun setSourceLang(i: Int) {
        Logger.info("设置源语言id  $i")
        langId = i
        // Also applied at once to a running recognizer.
        fileWriter?.setLanguage(i)
    }

    fun setTargetLang(lang: Int) {
        Logger.info("设置目标语言id  $lang")
        targetLang = lang
    }

    var transferActive = false

    override fun onAudio(b: ByteArray) {
        // In file mode, each chunk is written to outputFile in order on taskExecutor; a write
        // error closes the file and reports 2004.
        if (fileMode) {
            taskExecutor.execute(object : Runnable {
                override fun run() {
                    try {
                        outputFile?.write(b)
                        listener?.transferDataReceive(b.size)
                    } catch (e: Exception) {
                        Logger.error("上传蓝牙数据，写入异常 $e")
                        outputFile?.close()
                        listener?.onTransferError(2004)
                    }
                }
            })
            return
        }
        taskExecutor.execute(object : Runnable {
            override fun run() {

                val len: Int = b!!.size
                if (len <= 0) {
                    return
                }
                // Chunks that arrive after releaseRes2 has cleared audioBuffer are dropped.
                val buf = audioBuffer ?: return
                buf.lock.withLock {
                    if (buf.pendingCount <= 0) {
                        Logger.info("start put")
                    }
                    // Free space is capacity minus bytes held. For example, with 1000 capacity,
                    // 950 held and an 80-byte chunk, only 50 bytes are copied and 30 are dropped.
                    val space = buf.data!!.size - buf.size
                    if (space > 0) {
                        var count = len
                        if (space <= len) {
                            Logger.warn("AudioStream, audio overflow")
                            count = space
                        }
                        if (count > 0) {
                            buf.pendingCount++
                            System.arraycopy(b, 0, buf.data, buf.size, count)
                            buf.size += count
                        }
                    }
                    // Readers are woken even when nothing was copied.
                    buf.notEmpty.signalAll()
                }
            }
        })
    }

    override fun onRecord(b: ByteArray) {
        startPoint += b.size
        // Percentage of the device-reported total, e.g. startPoint 500 of 2000 gives 25.0. Before
        // AA551307 arrives, transferTotal is 0 and the double division gives Infinity.
        progress = startPoint.toDouble() / transferTotal * 100
        Logger.info("mStartPoint $startPoint , mTransferTotal $transferTotal , mProgress $progress")
        listener?.transferProgress(progress)
        taskExecutor.execute(object : Runnable {
            override fun run() {
                try {
                    outputFile?.write(b)
                    listener?.transferDataReceive(b.size)
                } catch (e: Exception) {
                    Logger.error("上传蓝牙数据，写入异常 $e")
                    outputFile?.close()
                    listener?.onTransferError(2004)
                }
            }
        })
    }

    override fun onCommand(cmd: String) {
        Logger.info("receive : ${CommandParser.describe(cmd)}")
        // Runs first so the timeouts of commands this reply answers are cancelled before any
        // branch acts on it.
        dispatchKnownHeader(cmd)
        // Only the first matching branch runs, so the order of the startsWith checks matters.
        when {
            cmd!!.startsWith("AA550F03") -> {
                // Everything after the 8-character header is the file name. A name containing "5F"
                // switches the decoder to mode 3 before the recording file is created on
                // taskExecutor.
                val fileName = cmd.substring(8, cmd.length)
                setPcmMode(fileName.contains("5F"))
                taskExecutor.execute(object : Runnable {
                    override fun run() {
                        listener?.filePath(fileName, startRecordFile(fileName), modeRecord)
                    }
                })
            }
            cmd.startsWith("AA551304") -> {
                Logger.info("receive recording end")
                releaseRes2()
            }

            cmd.startsWith("AA551307") -> {
                // The total is the last 8 hex characters, e.g. an ending of 000007D0 gives 2000;
                // values above 7FFFFFFF make toInt(16) throw.
                transferTotal =
                    cmd.substring(cmd.length - 8, cmd.length).toInt(16)
                Logger.info("mTransferTotal $transferTotal")
            }
            cmd.startsWith("AA55100F") -> {
                Logger.info("正在录音。。。。 $cmd")
                // This reply skips 10 characters, the header plus one more byte, and creates the
                // recording file on the calling thread.
                val fileName = cmd.substring(10, cmd.length)
                setPcmMode(fileName.contains("5F"))
                listener?.filePath(fileName, startRecordFile(fileName), modeRecord)
            }
            cmd.startsWith("AA550612") -> {
                // The version arrives as hex-encoded ASCII; every version except exactly "2.0.0"
                // selects mode 3.
                val version = HexUtils.hex2Ascii(cmd.substring(8, cmd.length))
                setPcmMode(version != "2.0.0")
            }
            cmd == "AA550110" -> {
                toggleRecordPause()
            }
            cmd == "AA5501FF" -> {
                transferActive = false
                Logger.warn("receiver failure command")
                releaseRes2()
            }
            cmd == "AA550109" -> {
                transferActive = false
                closeFile()
            }
            cmd.startsWith("AA550108") -> {
                transferActive = false
                closeFile()
            }
            cmd.startsWith("AA5501FD") -> {
                transferActive = false
                closeFile()
            }
            cmd.startsWith("AA550116") -> {
                // Sends one frame per AA550116, continuing from the current frameIndex.
                sendFrame(-1)
            }
            cmd.startsWith("AA5501F8") -> {
                Log.i("TAG", "===OTA===录音笔写入失败===错误帧数=====$frameIndex")
                // frameIndex already points past the last frame sent, so the retry resends
                // frameIndex - 1: after frame 4 it is 5, and frame 4 goes again. The index is
                // clamped at 0.
                val i = if (frameIndex > 0) {
                    frameIndex - 1
                } else 0
                sendFrame(i)
            }
            cmd.startsWith("AA550117") || cmd.startsWith("AA5501F7") -> {
                closeFile()
            }
        }

        // Every reply, matched or not, is forwarded raw to the main callback and then to each
        // extra callback.
        callback?.cmdReceive(cmd)
        for ((_, callback) in extraCallbacks) {
            callback.cmdReceive(cmd)
        }
    }


    override fun onFile(data: ByteArray) {

    }

    override fun onData(data: ByteArray) {

    }

    // cancels the pending timeouts that the received reply answers
    private fun dispatchKnownHeader(bytes: String) {
        if (bytes.length < 8) return
        val header = bytes.substring(0, 8)
        // A header that is itself a key, such as the device-initiated AA55011A, cancels only that
        // key.
        if (replyMap[header] != null) {
            timeoutQueue.cancel(header)
            return
        }

        // Otherwise each sent header whose reply list contains this header, ignoring case, is
        // cancelled; e.g. AA551304 cancels 55AA0104. The test is a substring match, so AA55020F
        // also matches the AA55020F02 entries.
        for ((key, value) in replyMap) {
            if (value.contains(header, true)) {
                timeoutQueue.cancel(key)
            }
        }
    }

    /**
     * Sets decodeRunning before looping, so a thread started after releaseRes2 runs again until
     * the next release.
     */
    inner class DecodeThread : Thread() {
        override fun run() {
            super.run()
            Logger.info("开启解码线程，")
            decodeRunning = true
            decodeLoop()
        }
    }

    fun decodeLoop() {
        val buffer = ByteArray(readSize)
        var total = 0
        var decodeCount = 0

        while (decodeRunning) {
            try {
                val buf = audioBuffer!!
                val count = buf.read(buffer)
                // Only full readSize packets are decoded; shorter reads are skipped and the loop
                // reads again.
                if (count < readSize) continue
                val pcm: ByteArray? = OpusCoder.getDefault().decode(buffer)
                if (pcm != null && pcm.isNotEmpty()) {
                    decodeCount += pcm.size
                    total += pcm.size
                    // Roughly every 16000 PCM bytes, one decoded packet is measured for volume on
                    // transferExecutor. The counter restarts at that packet's size, not at zero.
                    if (decodeCount > 16000) {
                        decodeCount = pcm.size
                        transferExecutor.execute(object :Runnable{
                            override fun run() {
                                listener?.onVolume(DeviceInfo2.measureLevel(pcm))
                            }
                        })
                    }
                    fileWriter?.feed(pcm)
                    encoder?.writeData(pcm)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.error("AudioService 编解码出错$e")
            }
        }
        // Reports the total PCM bytes decoded once the loop has been stopped.
        listener?.audioDataReceive(total)
    }

    fun startBleService() {
        Logger.info("mContext $context")
        val serviceIntent = Intent(context!!, BleService::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context?.startForegroundService(serviceIntent)
        } else {
            context?.startService(serviceIntent)
        }
        Logger.info("bindService $serviceBound")
        // Binding happens at most once while serviceBound is true; the start call above runs every
        // time.
        if (!serviceBound) {
            val bindIntent = Intent(context!!, BleService::class.java)
            serviceBound =
                context?.bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE) ?: false
        }
    }

    /**
     * Decodes an Opus file into the encoder set up by startRecordFile, reporting progress, then
     * waits for the encoder to finish and deletes the input. It stops early on a short read or
     * when decoding is cleared.
     */
    fun decodeFile(fileName: String, inputFile: String, outputFile: String) {
        decoding = true
        val buffer = ByteArray(80)
        var total = 0
        var decodePointer = 0
        val opusFile = File(inputFile)
        Logger.info("fileName : $fileName, inputFile : $inputFile, outputFile: $outputFile")
        var input: FileInputStream? = null
        try {
            input = FileInputStream(opusFile)
            var count = 0
            do {
                count = input.read(buffer, 0, readSize)
                // A read shorter than readSize, including -1 at end of file, ends decoding; a
                // trailing partial packet is not decoded.
                if (count < readSize) break
                val pcm = OpusCoder.getDefault().decode(buffer)
                if (pcm == null || pcm.isEmpty()) continue
                total += pcm.size
                decodePointer += pcm.size

                listener?.decodeProgress(total)
                if (decodePointer > 16000) {
                    decodePointer = pcm.size
                    transferExecutor.execute(object : Runnable {
                        override fun run() {
                            listener?.onVolume(DeviceInfo2.measureLevel(pcm))
                        }
                    })
                }
                encoder!!.writeData(pcm)
            } while (count >= readSize && decoding)
            var isEncodeFinish = false
            // Polls every 10 ms until the encoder reports completion; a null encoder counts as
            // finished.
            while (!isEncodeFinish) {
                try {
                    Thread.sleep(10)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                isEncodeFinish = encoder?.isCompleted() ?: true
            }
            Logger.info("encode finish")
            // The output path is reported with modeEncode only after encoding finished, and the
            // temporary input is deleted only on this success path.
            listener?.filePath(fileName, outputFile, modeEncode)
            val deleteFile = File(inputFile)
            if (deleteFile.exists()) {
                val del = deleteFile.deleteRecursively()
                Logger.info("已删除临时文件 $del ，文件路径 $inputFile")
            } else {
                Logger.info("文件不存在")
            }
        } catch (e: Exception) {
            val error = e.toString()
            // A missing input file gives error code 0 and any other failure -1; the partly written
            // output is removed.
            val errorCode = if (e is FileNotFoundException) 0 else -1
            Logger.error("解码失败 $errorCode : $error ")
            listener?.decodeError(fileName, errorCode, error)
            val f = File(outputFile)
            if (f.exists()) {
                f.delete()
            }
        } finally {
            // Runs on success and failure alike, so the encoder is always closed and decoding
            // cleared.
            input?.close()
            encoder?.closeOutput()
            encoder = null
            decoding = false
        }
    }


    var observerEnabled: Boolean = true
    var recognizeEnabled: Boolean = true
    var translateEnabled: Boolean = false

    /** Stops handing the service's data to this manager and ends the running record or transfer. */
    fun disableService() {
        service?.handler = null
        releaseRes2()
        closeFile()
    }

    fun removeConnectStatusListener() {
        // Unregisters only when a MAC is known; before a successful connection this does nothing.
        sMac?.let { client?.unregisterConnectStatusListener(it, connectCallback) }
    }

    /**
     * Arms a cmdTimeoutMs timeout for the command; the service's command listener calls this after
     * a successful send.
     */
    fun onCmdTimeout(cmd: String) {
        timeoutQueue.schedule(cmd, cmdTimeoutMs)
    }

    companion object {

        /**
         * Set on a successful connection and used by connectDevice and
         * removeConnectStatusListener.
         */
        var sMac: String? = null

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: BleManager? = null

        /**
         * Passed to listener.filePath to say whether a path is a live recording (1), a transferred
         * file (2) or an encoded file (3).
         */
        private var modeRecord = 1
        private var modeSave = 2
        private var modeEncode = 3

        /**
         * Double-checked creation under the class lock; the volatile field makes the finished
         * instance visible to other threads.
         */
        fun getInstance(): BleManager {
            if (instance == null) {
                synchronized(BleManager::class.java) {
                    if (instance == null) {
                        instance = BleManager()
                    }
                }
            }
            return instance!!
        }

        fun resetMode() {
            PcmSetup.apply(false)
        }

        fun isBluetoothEnabled(): Boolean {
            val defaultAdapter = BluetoothAdapter.getDefaultAdapter()
            return defaultAdapter.isEnabled
        }

        /**
         * true selects coder way 3 and false way 2, each configured with the same parameters.
         */
        fun setPcmMode(isPcm: Boolean) {
            val mode = if (isPcm) 3 else 2
            OpusCoder.getForWay(mode).configure(16000, 1)
        }

        fun getModeRecord(): Int {
            return modeRecord
        }

        /**
         * Keeps only the low 16 bits, big-endian: 300 (0x012C) gives [0x01, 0x2C], and 65536 wraps
         * to [0x00, 0x00].
         */
        fun toBytes2(i:Int):ByteArray{
            val result = ByteArray(2)
            result[0] = (i shr 8).toByte()
            result[1] = (i shr 0).toByte()
            return result
        }

    }
}
