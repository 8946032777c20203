/*
 * Wraps a request body with a command code, token and client metadata for version, system and
 * language.
 */
package com.fenrorex.universal.entity.http

import fenrorex.DeviceInfo2

class BaseMsg<T>(var cmd: Int?, body: T?) {

    var token: String? = null

    var ver: String? = "1.0"

    var sys: String? = "Android"

    var sysVer: String? = "1.0"

    var lang: String? = DeviceInfo2.languageTag

    var body: T? = body

    /**
     * Chains through the one-argument constructor, giving cmd 1 and a null body.
     */
    constructor() : this(null)

    constructor(body: T?) : this(1, body)
}
