/*
 * Extends Bean with its creation time in uptime milliseconds, an optional VAD config, a provider
 * defaulting to -1 and integer tags.
 */
package com.fenrorex.universal.entity

import android.os.SystemClock
import fenrorex.VadConfig2

open class IndateBean: Bean {

    /**
     * 创建此实例的时间
     */
    val timestamp: Long = SystemClock.uptimeMillis()

    /**
     * vad请求参数
     */
    var vadConfig: VadConfig2? = null

    /**
     * 默认服务商
     */
    var defaultProvider: Int = -1

    var tags: Int = 0

    constructor() : super()

    constructor(tags: Int) : this() {
        this.tags = tags
    }
}
