/*
 * Creates non-daemon threads named by the prefix plus a counter from 1, so "framework-common-"
 * gives framework-common-1, then framework-common-2.
 */
package fenrorex

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class NamedThreadFactory(private var namePrefix: String) : ThreadFactory {
    private val group: ThreadGroup
    private val threadNumber = AtomicInteger(1)

    init {
        group = Thread.currentThread().threadGroup
    }

    override fun newThread(r: Runnable?): Thread {
        val thread = Thread(r, this.namePrefix + threadNumber.getAndIncrement())
        // A new thread inherits daemon status from the thread creating it, so this resets it for
        // pools started from daemon threads.
        if (thread.isDaemon) {
            thread.isDaemon = false
        }
        return thread
    }
}
