/*
 * Declares recording control: file transfer from an offset, source and target languages, encoding
 * format, storage paths, offline decoding, and live recording with optional recognition and
 * translation. Callbacks go to one registered IBleRecordCallback, which can be removed.
 */
package com.fenrorex.sdk.ble.inter

import com.fenrorex.sdk.ble.RecordBuilder

interface IBleRecord {

    /**
     * startPoint defaults to 0, so transfer starts from the beginning of the file unless an offset
     * is given.
     */
    fun startTransfer(fileName: String, startPoint: Long = 0)
    fun stopTransfer()
    fun setSrcLanguage(langId: Int)
    fun setDstLanguage(langId: Int)

    /**
     * 选择录音的编码格式
     * @param format Int,{[Constant.AUDIO_FORMAT_MP3], [Constant.AUDIO_FORMAT_WAV],
     * [Constant.AUDIO_FORMAT_AAC], [Constant.AUDIO_FORMAT_AMR]}
     */
    fun setEncodeFormat(format: Int)

    /**
     * 根据文件名称进行设置-必须在startTransfer()之前调用生效
     *
     * @param path String
     */
    fun setAudioStoragePath(path: String?)

    /**
     * 根据文件名称进行设置-必须在startTransfer()之前调用生效
     * @param path String ,比如 /sdcard/file/
     */
    fun setBleStoragePath(path: String?)

    /**
     * Takes the same arguments as startTransfer, with startPoint also defaulting to 0.
     */
    fun startTransferByFileName(fileName: String, startPoint: Long = 0)

    /**
     * Offline decoding can be started, checked with isDecoding and cancelled.
     */
    fun startDecode(path: String)
    fun isDecoding(): Boolean
    fun cancelDecode()

    fun startRecord(builder: RecordBuilder?)
    fun isRecognizeStart():Boolean
    fun stopRecognize()
    /**
     * @param open 录音过程中是否开启翻译-仅在startRecord()调用后生效
     */
    fun openRecognize(open: Boolean)
    fun stopTranslate()

    fun setRecordCallback(callback: IBleRecordCallback)
    fun removeRecordCallback()
    /**
     * Lets callers check whether a file transfer is still running.
     */
    fun isTransfer():Boolean
}
