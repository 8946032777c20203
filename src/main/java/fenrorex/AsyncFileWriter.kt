/*
 * Writes byte chunks to a FileRecord on one background thread taken from ExecutorManager, and
 * reports every non-zero result code through WriteCallback. write only queues work, and busy and
 * the record's flags are read when the task runs. close shuts the shared executor, and a later
 * write or flush builds a new one.
 */
package fenrorex

import android.content.Context
import com.fenrorex.universal.file.FileRecord
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class AsyncFileWriter(val context:Context) {

    companion object {
    }

    interface WriteCallback {
        fun onResult(result:Int)
    }

    var record:FileRecord? = null
    var path:String? = null
    var opened = false
    var callback:WriteCallback? = null
    val busy = AtomicBoolean(false)

    /**
     * Zero while no record is set.
     */
    val length: Long
        get() = record?.length()?:0

    /**
     * Reuses the manager's write executor unless it is missing or shut down. A new one has one
     * thread and a queue of 300, so writes run one at a time in submit order.
     */
    private fun obtainExecutor(): ThreadPoolExecutor {
        val manager = ExecutorManager.getInstance()
        var executor = manager.writeExecutor
        if(executor == null || executor.isShutdown) {
            executor = ThreadPoolExecutor(1, 1,
                    0L, TimeUnit.MICROSECONDS,
                    LinkedBlockingDeque<Runnable>(300),
                    NamedThreadFactory(manager.writePrefix),
                    ExecutorManager.RejectionLogger(manager.writePrefix))
            manager.writeExecutor = executor
        }
        return executor
    }

    /** Waits until every write queued so far is done. */
    fun flush() {
        // Blocks the caller. The single thread takes tasks in queue order, so this empty task ends
        // only after the earlier writes.
        obtainExecutor().submit {}.get()
    }

    fun close() {
        ExecutorManager.getInstance().shutdownWriteExecutor()
        record?.close()
    }

    fun write(bytes: ByteArray) {
        val runnable = object : Runnable {
            override fun run() {
                // Stays 2007 when busy is false, the record is null or the file is not valid.
                var result = 2007
                var record = record
                val dataLen = bytes.size
                val isBusy = busy.get()
                if (isBusy && record != null) {
                    if (!record.closed) {
                        if (record.fileIsValid) {
                            result = record.write(bytes, dataLen)
                        } else {
                            Logger.error("fileIsValid ${record.fileIsValid}")
                        }
                    } else {
                        result = 2005
                    }
                    // The post-decrement compares the old value. With countdown 2, extraction runs
                    // on the third successful write (2, 1, then 0 passes).
                    if (record.extracting && result == 0 && record.countdown-- <= 0) {
                        record.countdown = 0
                        if(!record.extractTo(record.extractPath!!)){
                            record.extracting = false
                            result = 2009
                        }
                    }
                }
                // A result of zero is never reported.
                if(result != 0) {
                    if(result == 2009)
                    // 提取写入失败，关闭文件
                        this@AsyncFileWriter.close()
                    callback?.onResult(result)
                }

            }
        }
        obtainExecutor().execute(runnable)
    }

}
