/*
 * Describes one server node: a provider, an optional token endpoint, a host endpoint, a shared
 * lock flag and a priority.
 */
package fenrorex

import java.util.concurrent.atomic.AtomicBoolean

/**
 * 服务器节点配置
 * @param lock 是否被锁定
 * @param priority 优先级
 */
data class HostItem(val provider: Int,
                    internal val tokenUrl: String?,
                    internal val tokenPort: Int,
                    internal val hostUrl: String,
                    internal val hostPort: Int,
                    internal val lock: AtomicBoolean,
                    private val priority: Int) {

    /**
     * Prints the lock's current value; as a data class, equality compares the AtomicBoolean by
     * reference.
     */
    override fun toString(): String {
        return "Item(provider=$provider, tokenUrl=$tokenUrl, tokenPort=$tokenPort, hostUrl=$hostUrl, hostPort=$hostPort, lock=$lock, priority=$priority)"
    }
}
