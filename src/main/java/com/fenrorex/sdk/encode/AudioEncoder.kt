package com.fenrorex.sdk.encode

import android.content.Context
import android.util.Log
import fenrorex.BaseEncoder
import java.io.File
import java.io.FileInputStream

object AudioEncoder {

    interface ICallback {
        fun onResult(outFilePath: String)

        fun onError(state: Int)
    }

    fun encodeFile(context: Context, pcmFilePath: String, outFilePath: String, encodeWay: Int, callback: ICallback? ) {
        // Set only after every byte has been written and stopRecording has returned. onFinish
        // reports a result only if this is already true.
        var isCompleted = false
        val encoder = BaseEncoder.create(context, encodeWay)
                .setOutputPath(outFilePath)
                .setErrorListener(object : BaseEncoder.ErrorListener{
                    override fun onError(state: Int) {
                        callback?.onError(state)
                    }
                })
        encoder.finishListener = object : BaseEncoder.FinishListener{
            override fun onFinish() {
                if(isCompleted) callback?.onResult(outFilePath)
            }
        }
        // any non-zero result is an error code
        val result = encoder.startRecording()
        // A non-zero start result is passed to the callback and the PCM file is never read.
        if (result != 0) {
            callback?.onError(result)
            return
        }

        try {
            val file = File(pcmFilePath)
            if (file.exists()) {
                FileInputStream(file).use { fis ->
                var nRet: Int
                val bytes = ByteArray(4096)
                nRet = fis.read(bytes)
                // read returns -1 at end of file, which ends the loop.
                while (nRet > 0) {
                    // Copy only the bytes just read. For example, a final read of 1000 bytes
                    // yields a 1000-byte array, so stale bytes from the 4096-byte buffer are never
                    // encoded.
                    val bytes2 = ByteArray(nRet)
                    System.arraycopy(bytes, 0, bytes2, 0, nRet)
                    encoder.writeData(bytes2)
                    nRet = fis.read(bytes)
                }
                Log.i("fenrorex", "encode finish")
                encoder.stopRecording()
                isCompleted = true
                // the file is complete: the writes above came before this flag, so no onFinish
                // could report it yet
                encoder.finishListener?.onFinish()
                }
            } else {
                // the pcm file does not exist
                callback?.onError(2006)
            }
        } catch (e: Exception) {
            // a failed read or write ends the encoding and is reported as an I/O error
            e.printStackTrace()
            encoder.stopRecording()
            callback?.onError(2004)
        }

    }

}
