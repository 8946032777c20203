package com.fenrorex.sdk.ble.inter

import com.fenrorex.sdk.ble.Flags
import com.fenrorex.sdk.ble.bean.RecognizerBean
import com.fenrorex.sdk.ble.bean.TranslateBean

/**
 * Progress comes in two shapes: onTransferProgress is a Double, while onDecodeProgress is an Int
 * percent. The two size callbacks give bytes per chunk, so sum them for totals. Errors arrive as
 * Int codes, or as the Flags of the command that failed to send.
 */
interface IBleRecordCallback {

    /**
     * 回调接收的录音数据
     * @param data ByteArray
     */
    fun onAudioData(data: ByteArray)

    /**
     * 回调录音生成的文件路径
     * @param fileName String
     * @param path String
     * @param fileType Int
     */
    fun onFilePath(fileName: String,path:String,fileType:Int)

    /**
     * 回调文件传输错误状态
     * @param state Int
     */
    fun onTransferError(state: Int)

    /**
     * 回调文件传输的进度
     * @param size Double
     */
    fun onTransferProgress(size: Double)

    /**
     * 回调文件发送异常的指令
     * @param cmd Flags
     */
    fun onCmdSendError(cmd: Flags)

    /**
     * 翻译中间回调结果
     * @param interim String
     */
    fun onInterim(interim: String)

    /**
     * 翻译最终结果回调
     * @param result RecognizerBean
     */
    fun onResult(result: RecognizerBean)

    /**
     * 进行离线解码的进度值
     * @param size Int, percent
     */
    fun onDecodeProgress(size:Int)

    /**
     * @param errNo Int, 错误码
     */
    fun onError(errNo: Int)
    /**
     * @param size Int,,单位为byte，每次接收到多少字节的数据
     */
    fun onAudioDataReceive(size: Int)

    /**
     * @param size Int,,单位为byte，每次发送到云端多少字节
     */
    fun onTransferDataReceive(size: Int)

    /**
     * 回调语音的翻译结果
     * @param result TranslateBean
     */
    fun onTranslate(result: TranslateBean)
}
