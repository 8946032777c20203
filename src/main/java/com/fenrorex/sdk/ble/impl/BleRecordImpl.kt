/*
 * Implements IBleRecord as a thin layer over the shared BleManager singleton. Setters copy
 * languages, format and paths into it, and the start and stop methods change its flags and send
 * command strings. startRecord stores the builder's settings, then waits for AuthManager before it
 * resets the session state and creates the buffer, recognizer, translator and decode thread.
 * Device events come back through mRecorderCallBack, which setRecordCallback installs as
 * BleManager's listener. It forwards each event to mBleRecordCallback, converts SDK beans and
 * uploads recognition results through the builder's ExtraBean. Most state lives in the singleton,
 * so instances share it.
 */
package com.fenrorex.sdk.ble.impl

import android.content.Context

import com.fenrorex.sdk.Fenrorex
import com.fenrorex.sdk.ble.Flags
import com.fenrorex.sdk.ble.RecordBuilder
import com.fenrorex.sdk.ble.bean.ExtraBean
import com.fenrorex.sdk.ble.bean.RecognizerBean
import com.fenrorex.sdk.ble.bean.TranslateBean
import com.fenrorex.sdk.ble.inter.IBleRecord
import com.fenrorex.sdk.ble.inter.IBleRecordCallback
import com.fenrorex.sdk.ble.utils.HexUtils

import fenrorex.BlockingAudioBuffer
import fenrorex.AuthManager
import fenrorex.BaseEncoder
import fenrorex.BleManager
import fenrorex.ExtraUploader
import fenrorex.Logger
import fenrorex.RecognizeBean
import fenrorex.RecorderListener
import fenrorex.SpeechRecognizer
import fenrorex.TranslateBean as TranslateBean2
import fenrorex.Translator

class BleRecordImpl(private val mContext: Context) : IBleRecord {
    /**
     * Settings for the current session. startRecord replaces a null builder with
     * RecordBuilder.build(), and the auth callback reads the settings again.
     */
    private var mRecordBuilder: RecordBuilder? = null
    /**
     * Wall-clock millis taken in startRecord; recognition offsets are added to it to get absolute
     * times for upload.
     */
    private var startTimestamp: Long = 0
    /**
     * Taken from the caller's builder only, so it stays null when startRecord gets null, and then
     * no result is uploaded.
     */
    private var extraBean: ExtraBean? = null

    override fun setSrcLanguage(langId: Int) {
        BleManager.getInstance().setSourceLang(langId)
    }

    override fun setDstLanguage(langId: Int) {
        BleManager.getInstance().setTargetLang(langId)
    }

    override fun stopRecognize() {
        BleManager.getInstance().toggleRecordPause()
    }

    override fun stopTranslate() {
        // Only drops the reference to the current Translator; startRecord creates a new one when
        // translation is enabled.
        BleManager.getInstance().resultSink = null
    }

    override fun startRecord(builder: RecordBuilder?) {
        mRecordBuilder = builder
        if (mRecordBuilder == null) {
            mRecordBuilder = RecordBuilder.build()
        }
        extraBean = builder?.getExtraBean()
        startTimestamp = System.currentTimeMillis()

        // Fallbacks when a getter returns nothing: source 0, target 3, AMR-WB, recognition on and
        // translation off.
        BleManager.getInstance().apply {
            setSourceLang(mRecordBuilder?.getSrcLangId() ?: 0)
            setTargetLang(mRecordBuilder?.getDestLangId() ?: 3)
            format = mRecordBuilder?.getEncodeFormat() ?: BaseEncoder.FORMAT_AMR_WB
            recognizeEnabled = mRecordBuilder?.isStartRecognize() ?: true
            translateEnabled = mRecordBuilder?.isStartTranslate() ?: false
        }

        // Session setup runs only after verification. State 0 continues; any other state goes to
        // onError, which is skipped if no callback has been set yet.
        AuthManager.obtain(mContext).verifyWithCallback(object : AuthManager.ResultCallback {
            override fun onResult(state: Int) {
                when (state) {
                    0 -> {
                        val manager = BleManager.getInstance()
                        val isStartTranslate = mRecordBuilder?.isStartTranslate() ?: false
                        val isSendStartCmd = mRecordBuilder?.isSendStartCmd() ?: true
                        val sessionSeq = manager.resultIndex
                        Logger.i("startRecorder \u5f00\u59cb\u5f55\u97f3 0")
                        manager.translateEnabled = isStartTranslate
                        manager.recording = true
                        manager.paused = false
                        manager.fileMode = false
                        manager.position = 0L
                        // Clearing the task queue drops pending work from an earlier session.
                        // resultIndex is read before these resets and written back afterwards.
                        manager.taskExecutor.queue.clear()
                        manager.resultIndex = sessionSeq
                        // Each session gets a fresh BlockingAudioBuffer, so audio from an earlier session
                        // is not carried over.
                        manager.audioBuffer = BlockingAudioBuffer()
                        // When recognition is off, fileWriter is not replaced here, so it keeps
                        // whatever it held before; openRecognize and isRecognizeStart act on that
                        // object.
                        if (manager.recognizeEnabled) {
                            manager.fileWriter = SpeechRecognizer(manager.context!!, manager.interimListener)
                            manager.fileWriter?.start(manager.langId, manager.resultIndex, manager.position, manager.sourceLang)
                        }
                        if (manager.translateEnabled) {
                            manager.resultSink = Translator(manager.context!!, manager.translateListener)
                            manager.resultSink?.start()
                        }
                        manager.DecodeThread().start()
                        // The command goes out last, after the buffer, recognizer, translator and
                        // decode thread are set up; isSendStartCmd defaults to true.
                        if (isSendStartCmd) {
                            manager.sendCommand("55AA0103")
                        }
                    }
                    else -> {
                        mBleRecordCallback?.onError(state)
                    }
                }
            }
        })

    }


    override fun startDecode(path: String) {
        val manager = BleManager.getInstance()
        Logger.i("\u5f00\u59cb\u89e3\u7801\u97f3\u9891 $path")
        // Takes the name between the last '/' and the last '.'. For example,
        // '/sdcard/r/ab_5F01.amr' gives 'ab_5F01', which contains '5F' and turns PCM mode on. The
        // path must have a '.' after its last '/', or substring throws.
        val fileName = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."))
        BleManager.setPcmMode(fileName.contains("5F"))
        val outPath = manager.startRecordFile(fileName)
        // Decoding runs on the task executor, so this returns at once; progress and errors arrive
        // through decodeProgress and decodeError.
        manager.taskExecutor.execute { manager.decodeFile(fileName, path, outPath) }
    }

    override fun cancelDecode() {
        val manager = BleManager.getInstance()
        // Only clears the flag that isDecoding reports; no task is cancelled here.
        manager.decoding = false
    }

    private var mBleRecordCallback: IBleRecordCallback? = null
    /**
     * Builds the command as tag + fileName + hex of startPoint, opens the output file, and only
     * then sends the command. toInt keeps the low 32 bits, so offsets above Int.MAX_VALUE change.
     * Unlike startTransferByFileName, this also sets transferActive, which isTransfer reports.
     */
    override fun startTransfer(fileName: String, startPoint: Long) {
        var cmdTag = "55AA1307"
        var filenameStr = fileName
        var rangeStr = HexUtils.int2hex(startPoint.toInt())
        var pathCmd = StringBuffer(cmdTag).append(
            filenameStr
        ).append(rangeStr).toString()

        val manager = BleManager.getInstance()
        Logger.i("\u5f00\u542f\u670d\u52a1\u63a5\u6536\u4e0a\u4f20\u6570\u636e")
        manager.fileMode = true
        // drop the 8-char command prefix and the 8-char start offset
        val transferName = pathCmd.substring(8, pathCmd.length - 8)
        manager.startPoint = startPoint
        manager.openOutputFile(transferName)
        manager.sendCommand(pathCmd)
        manager.transferActive = true
    }

    override fun stopTransfer() {
        BleManager.getInstance().sendCommand("55AA0108")
    }

    /**
     * Sends the same command as startTransfer, but opens the output file under fileName directly
     * and leaves transferActive unchanged.
     */
    override fun startTransferByFileName(fileName: String, startPoint: Long) {
        val manager = BleManager.getInstance()
        Logger.i("\u5f00\u542f\u670d\u52a1\u63a5\u6536\u4e0a\u4f20\u6570\u636e")
        val cmd = "55AA1307" + fileName + HexUtils.int2hex(startPoint.toInt())
        Logger.i("startTransferByFileName $cmd")
        manager.fileMode = true
        manager.startPoint = startPoint
        manager.openOutputFile(fileName)
        manager.sendCommand(cmd)
    }

    /**
     * Installs this instance's forwarder on the shared BleManager, replacing any listener set
     * before.
     */
    override fun setRecordCallback(callback: IBleRecordCallback) {
        mBleRecordCallback = callback
        BleManager.getInstance().listener = mRecorderCallBack
    }

    override fun removeRecordCallback() {
        // The forwarder stays registered with BleManager; its events simply reach no callback
        // until a new one is set.
        mBleRecordCallback = null
    }

    override fun isRecognizeStart(): Boolean {
        return BleManager.getInstance().fileWriter?.isRunning ?: false
    }

    override fun openRecognize(open: Boolean) {
        BleManager.getInstance().apply {
            if (open) {
                // Restarts or stops the existing recognizer with the manager's current language,
                // index and position; nothing happens when fileWriter is null.
                fileWriter?.start(langId, resultIndex, position, sourceLang)
            } else {
                fileWriter?.stop()
            }
        }
    }

    override fun setAudioStoragePath(path: String?) {
        val p = BleManager.getInstance().resolveDir(path, "/fenrorex/recorder/")
        BleManager.getInstance().recordDir = p
    }

    override fun setBleStoragePath(path: String?) {
        val p = BleManager.getInstance().resolveDir(path, "/fenrorex/recorder/temp/")
        BleManager.getInstance().otaDir = p
    }

    override fun setEncodeFormat(format: Int) {
        BleManager.getInstance().format = format
    }

    override fun isTransfer(): Boolean = BleManager.getInstance().transferActive

    override fun isDecoding(): Boolean = BleManager.getInstance().decoding


    /**
     * Forwards BleManager events to mBleRecordCallback; each call does nothing while no callback
     * is set.
     */
    private val mRecorderCallBack = object : RecorderListener {
        override fun audioData(data: ByteArray) {
            mBleRecordCallback?.onAudioData(data)
        }

        override fun audioDataReceive(size: Int) {
            mBleRecordCallback?.onAudioDataReceive(size)
        }

        override fun decodeError(fileName: String, errNo: Int, errMsg: String) {
            mBleRecordCallback?.onError(errNo)
        }

        override fun decodeProgress(size: Int) {
            mBleRecordCallback?.onDecodeProgress(size)
        }

        // Also stores the file name on extraBean, so later uploads carry it.
        override fun filePath(fileName: String, path: String, fileType: Int) {
            mBleRecordCallback?.onFilePath(fileName, path, fileType)
            extraBean?.fileName = fileName
        }

        override fun interim(path: String) {
            mBleRecordCallback?.onInterim(path)
        }

        override fun onTransferError(state: Int) {
            mBleRecordCallback?.onTransferError(state)
        }

        // onResult is called for every result, even when data is null, which gives null text and
        // start time 0.
        override fun result(data: RecognizeBean?) {
            val resultBean = RecognizerBean("", true, true, 0, 0, false, data?.text, data?.startTimeMs
                ?: 0L)
            mBleRecordCallback?.onResult(
                resultBean
            )

            extraBean?.apply {
                // Only non-empty text is uploaded, and the same extraBean is changed and re-sent
                // for each result. For example, startTimestamp 1000, startTimeMs 200 and endTimeMs
                // 1500 give begin 1200, duration 1300 and end 2500.
                if (data?.text?.isNotEmpty() == true) {
                    srAccuracy = "${resultBean.accuracy}"
                    srResult = data?.text
                    srBeginDate = startTimestamp + (data?.startTimeMs ?: 0L)
                    srDuration = (data?.endTimeMs ?: 0L) - (data?.startTimeMs ?: 0L)
                    srEndDate = startTimestamp + (data?.endTimeMs ?: 0L)
                    srDeviceNo = Fenrorex.bleSerial

                    ExtraUploader.upload(this)
                }
            }


        }

        override fun onCmdError(cmd: String) {
            // Maps a failed command string to its Flags value by exact, case-sensitive match;
            // commands that do not match are not reported.
            val cmdFlags = when (cmd) {
                "55AA0104" -> Flags.FINISH_RECORD
                "55AA0108" -> Flags.STOP_TRANSFER
                "55AA0110" -> Flags.STOP_RECORD
                "55AA0f02" -> Flags.SYNC_TIME
                "55AA0F0A" -> Flags.DELETE_FILE
                "55AA0105" -> Flags.FILE_LIST
                "55AA0101" -> Flags.SN_NUMBER
                "55AA010B" -> Flags.MEMORY
                "55AA010E" -> Flags.ELECTRICITY
                "55AA010F" -> Flags.RECORD_STATUS
                "55AA0111" -> Flags.ACTIVE
                "55AA0112" -> Flags.VERSION
                "55AA011A" -> Flags.BTN_STATUS
                "55AA021901" -> Flags.BTN_SETTING_ENABLE
                "55AA021900" -> Flags.BTN_SETTING_DISABLE
                else -> null
            }
            if (cmdFlags != null) {
                mBleRecordCallback?.onCmdSendError(cmdFlags)
            }
        }

        override fun transferDataReceive(size: Int) {
            mBleRecordCallback?.onTransferDataReceive(size)
        }

        override fun transferProgress(size: Double) {
            mBleRecordCallback?.onTransferProgress(size)
        }

        override fun translate(result: TranslateBean2) {
            // Copies the fields in order into the public TranslateBean.
            val trans = TranslateBean(result.session, result.srcLangId, result.dstLangId, result.resultText, result.srcText)
            mBleRecordCallback?.onTranslate(trans)
        }

        // Volume events are received but not forwarded.
        override fun onVolume(volume: Int) {
        }
    }
}
