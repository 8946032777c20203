package fenrorex

import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Future
import java.util.concurrent.FutureTask
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

class TimeoutScheduler<T>(listener: TimeoutListener<T>) {
    private val scheduler: ScheduledExecutorService

    private val timeoutValue: Long = 1

    private var timeoutResult: Long = 0

    private val timeoutCallable: Callable<Long>

    /**
     * Contains the TimeoutTasks that are currently scheduled, keyed by their token
     */
    private val pending: ConcurrentHashMap<T, TimeoutTask>

    private val listener: TimeoutListener<T>

    /**
     * Cancel the timeout tied to the specified token.
     * @param session The token whose timeout we want to cancel
     */
    fun cancel(session: T) {
        // An unknown or already-fired session is ignored.
        val task = pending.remove(session)
        task?.expire()
    }

    /**
     * Register a timeout for the specified token.
     * @param session The token identifying the timeout task
     * @param timeout Delay in milliseconds before the timeout fires
     */
    fun schedule(session: T, timeout: Int) {
        val task = TimeoutTask(session)
        pending.put(session, task)?.expire()
        task.pendingFuture = scheduler.schedule(task, timeout.toLong(), TimeUnit.MILLISECONDS)
    }

    internal inner class TimeoutTask(private val session: T) : FutureTask<Long>(timeoutCallable), Runnable {
        var pendingFuture: Future<*>? = null

        /**
         * Cancels the scheduled run and completes the task without notifying the listener.
         */
        fun expire() {
            // Cancelling the scheduled run before it starts keeps the listener silent; set() marks
            // the task done.
            pendingFuture?.cancel(true)
            set(timeoutResult)
        }


        override fun run() {
            // Completes the task with timeoutValue; the callable does nothing else.
            super.run()
            //Remove the task from pending
            pending.remove(session, this)

            // Runs on the single shared timer thread, so slow work here delays every other pending
            // timeout.
            listener.onTimeout(session)
        }
    }

    interface TimeoutListener<in T> {
        fun onTimeout(session: T)
    }

    init {
        val manager = ExecutorManager.getInstance()
        val tempTimerExecutor = manager.timerExecutor
        // All schedulers share one single-thread timer held by ExecutorManager, created again if
        // missing or shut down.
        if (tempTimerExecutor == null || tempTimerExecutor.isShutdown) {
            manager.timerExecutor = ScheduledThreadPoolExecutor(1, NamedThreadFactory(manager.timerPrefix), ExecutorManager.RejectionLogger(manager.timerPrefix))
        }
        scheduler = manager.timerExecutor!!
        pending = ConcurrentHashMap()
        this.listener = listener as TimeoutListener<T>
        timeoutCallable = Callable { timeoutValue }
    }
}
