package fenrorex

/**
 * The record, transfer and decode events of [BleManager].
 */
interface RecorderListener {
    fun audioData(data: ByteArray)
    fun audioDataReceive(size: Int)
    fun decodeError(fileName: String, errNo: Int, errMsg: String)
    fun decodeProgress(size: Int)
    fun filePath(fileName: String, path: String, fileType: Int)
    fun interim(path: String)
    fun onTransferError(state: Int)
    fun result(data: RecognizeBean?)
    fun onCmdError(cmd: String)
    fun transferDataReceive(size: Int)
    fun transferProgress(size: Double)
    fun translate(result: TranslateBean)
    fun onVolume(volume: Int)
}
