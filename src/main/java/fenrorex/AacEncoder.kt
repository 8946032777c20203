/*
 * Turns PCM chunks into AAC-LC through an Android MediaCodec encoder and puts a 7-byte ADTS header
 * before each output frame, so handleEncodedData receives a self-framed stream. prepare builds and
 * starts the codec from sampleRate, channelCount and bitrate, encodeFrame queues one input buffer
 * and drains the output that is ready, and releaseCodec stops the codec and clears the codec
 * field. Once that field is null, encodeFrame returns 3006.
 */
package fenrorex

import android.content.Context
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import java.io.IOException

/**
 * Android软件编码AAC封装
 */
class AacEncoder(context: Context) : BaseEncoder(context) {

    private var codec: MediaCodec? = null
    private var mimeType = "audio/mp4a-latm"

    /**
     * The checks run channel count, then sample rate, then bitrate, so only the code of the first
     * failing check is returned.
     */
    override fun validateConfig(): Int {
        var retCode = 0
        if (isChannelCountValid()) {
            if (isSampleRateValid()) {
                if (isBitrateValid()) {

                } else {
                    retCode = 3003
                }
            } else {
                retCode = 3002
            }
        } else {
            retCode = 3001
        }
        return retCode
    }

    override fun prepare() {
        // Failures here are only printed, and codec may stay null, which encodeFrame later reports
        // as 3006.
        try {
            //channelCount: 通道数
            val format = MediaFormat.createAudioFormat(mimeType, sampleRate, channelCount)
            //AAC属性
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0)
            //比特率 声音中的比特率是指将模拟声音信号转换成数字声音信号后，单位时间内的二进制数据量，是间接衡量音频质量的一个指标
            val brate = bitrate * 1000
            Logger.i("brate = $bitrate")
            // bitrate is held in kbit/s here, so the default 128 becomes 128000 bit/s.
            format.setInteger(MediaFormat.KEY_BIT_RATE, brate)
            //这里实际生成 AAC 编码器
            codec = MediaCodec.createEncoderByType(mimeType)
            //配置编码器
            codec?.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            codec?.start()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun encodeFrame(src: ByteArray): Int {
        var retCode = 0
        if (codec != null) {
            try {
                val inputBuffers = codec!!.inputBuffers
                val outputBuffers = codec!!.outputBuffers

                //PCM字节数据
                val length: Int = src.size
                //获取有效的一组输入数据的索引值，永远等待超时
                val inBfIndex = codec!!.dequeueInputBuffer(-1L)
                // With a -1 timeout the call blocks until a buffer is free. If src is larger than
                // the buffer, put throws, and the general catch below maps that to 3005.
                if (inBfIndex >= 0) {
                    //获取输入数据的缓冲区
                    val inputBuffer = inputBuffers[inBfIndex]
                    inputBuffer.clear()
                    //将PCM数据放入编码器
                    inputBuffer.put(src, 0, length)
                    val timestamp = System.nanoTime() / 1000
                    codec!!.queueInputBuffer(inBfIndex, 0, length, timestamp, 0)
                }

                //输出缓冲区
                val outBufferInfo = MediaCodec.BufferInfo()
                while (true) {
                    // A timeout of 0 polls without waiting. Any negative index ends the drain, and
                    // output that is not ready yet is collected on a later call.
                    val outBfIndex = codec!!.dequeueOutputBuffer(outBufferInfo, 0)
                    if (outBfIndex < 0) {
                        break
                    }
                    //设置ByteBuffer的操作边界
                    val outputBuffer = outputBuffers[outBfIndex]
                    outputBuffer.position(outBufferInfo.offset)
                    //将有效数据读入到outArray这个字节数组中。
                    val outArray = ByteArray(outBufferInfo.size + 7)
                    outputBuffer.get(outArray, 7, outBufferInfo.size)

                    //写入7字节ADTS头
                    val headLength = outArray.size
                    outArray[0] = 0xff.toByte()
                    outArray[1] = 0xf9.toByte()
                    outArray[2] = 0x60.toByte()
                    // The length field counts payload plus header and is split over bytes 3 to 5.
                    // A 300-byte payload gives headLength 307, so this byte is 0x40, byte 4 is 38
                    // and byte 5 is (3 shl 5) + 0x1F = 127.
                    outArray[3] = (0x40 + (headLength shr 11)).toByte()

                    outArray[4] = ((headLength and 0x7ff) shr 3).toByte()
                    outArray[5] = (((headLength and 0x07) shl 5) + 0x1F).toByte()
                    outArray[6] = 0xfc.toByte()

                    handleEncodedData(outArray)

                    //释放资源
                    codec!!.releaseOutputBuffer(outBfIndex, false)
                }

            } catch (e: IllegalStateException) {
                // An IllegalStateException is only printed and leaves the result at 0, while any
                // other exception yields 3005.
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
                retCode = 3005
            }
        } else {
            retCode = 3006
        }
        return retCode
    }

    override fun releaseCodec(): Int {
        try {
            try {
                // stop is guarded on its own so release still runs if stop fails, and the finally
                // block clears codec in every case.
                if (codec != null) codec?.stop()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
            if (codec != null) codec?.release()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            codec = null
        }
        return 0
    }

    /**
     * This is always true, so finishListener fires after each chunk that is written.
     */
    override fun isCompleted(): Boolean {
        return true
    }
}
