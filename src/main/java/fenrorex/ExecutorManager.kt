/*
 * Keeps one shared set of thread pools, reached through getInstance. Each getter builds its pool
 * on first use and again after that pool is shut down. Every pool names its threads via
 * NamedThreadFactory and passes rejected tasks to RejectionLogger, which only logs them.
 */
package fenrorex

import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class ExecutorManager private constructor() {
    private val namePrefix = "framework"
    val writePrefix = "$namePrefix-write-"
    private val translatePrefix = "$namePrefix-translate-"
    private val playerPrefix = "$namePrefix-player-"
    private val recognitionPrefix = "$namePrefix-recognition-"
    private val synthesisPrefix = "$namePrefix-synthesis-"
    /**
     * Public so TimeoutScheduler can name the timer pool it creates and stores in timerExecutor.
     */
    val timerPrefix = "$namePrefix-timer-"
    private val commonPrefix = "$namePrefix-common-"

    //写入线程池
    var writeExecutor: ThreadPoolExecutor? = null
    //翻译线程池
    @JvmField
    var translateExecutor: ThreadPoolExecutor? = null

    var timerExecutor: ScheduledExecutorService? = null

    //识别线程池
    private var recognitionExecutor: ThreadPoolExecutor? = null

    //通用线程池
    private var commonExecutor: ThreadPoolExecutor? = null


    init {
        Logger.log("executor manager init")
    }

    companion object {
        /**
         * Volatile plus the second null check inside the lock keep concurrent first calls from
         * building two instances or seeing a half-built one.
         */
        @Volatile
        private var instance: ExecutorManager? = null
            private set
        fun getInstance(): ExecutorManager {
                if (instance == null) {
                    synchronized(ExecutorManager::class) {
                        if (instance == null) {
                            instance = ExecutorManager()
                        }
                    }
                }
                return this.instance!!
            }
    }

    /**关闭写入线程池 */
    fun shutdownWriteExecutor(){
        // shutdownNow interrupts running tasks and discards queued ones; clearing the field lets a
        // later assignment install a fresh pool.
        writeExecutor?.shutdownNow()
        writeExecutor = null
    }

    fun getRecognitionExecutor(): ThreadPoolExecutor {
        if (recognitionExecutor == null || recognitionExecutor!!.isShutdown) {
            // One thread, so tasks run in submission order; past 300 queued tasks, new ones go to
            // RejectionLogger and are dropped.
            recognitionExecutor = ThreadPoolExecutor(1, 1, 0L, TimeUnit.MICROSECONDS, LinkedBlockingDeque<Runnable>(300), NamedThreadFactory(recognitionPrefix), RejectionLogger(recognitionPrefix))
        }
        return recognitionExecutor!!
    }

    fun getCommonExecutor(): ThreadPoolExecutor {
        if (commonExecutor == null || commonExecutor!!.isShutdown) {
            // With a bounded queue, a second or third thread starts only once 300 tasks are
            // already waiting; keep-alive 0 ends those extra threads as soon as they go idle.
            commonExecutor = ThreadPoolExecutor(1, 3, 0L, TimeUnit.MICROSECONDS, LinkedBlockingDeque<Runnable>(300), NamedThreadFactory(commonPrefix), RejectionLogger(commonPrefix))
        }
        return commonExecutor!!
    }

    fun getTranslateExecutor(): ThreadPoolExecutor {
        if (translateExecutor == null || translateExecutor!!.isShutdown) {
            translateExecutor = ThreadPoolExecutor(1, 1, 0L, TimeUnit.MICROSECONDS, LinkedBlockingDeque<Runnable>(300), NamedThreadFactory(translatePrefix), RejectionLogger(translatePrefix))
        }
        return translateExecutor!!
    }

    class RejectionLogger(private val poolName: String) : RejectedExecutionHandler {

        override fun rejectedExecution(r: Runnable?, executor: ThreadPoolExecutor?) {
            Logger.d("task " + poolName + " was rejected, runnable = " + r)
        }
    }


}
