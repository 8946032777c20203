/*
 * Receives an encoder's error states, per-segment recognition replies and the encoded file path.
 */
package fenrorex

interface EncodeCallback {
    /**
     * 错误回调
     */
    fun onError(state: Int)
    /**
     * 识别结果回调，反馈是针对这段声音的转换结果
     */
    fun onResult(result: RecognizerReply?)
    /**
     * 编码文件路径回调
     */
    fun onEncodeFile(path: String?)
}
