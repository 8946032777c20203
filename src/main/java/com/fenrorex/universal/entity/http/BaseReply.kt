/*
 * Carries a reply's code, command, message and body; the no-argument constructor leaves all four
 * null.
 */
package com.fenrorex.universal.entity.http

class BaseReply<T> {

    var code: Int? = null

    var cmd: Int? = null

    var msg: String? = null

    var body: T? = null

    constructor()

    constructor(body: T?) : this(-1, body)

    /**
     * Shorter constructors end here, so cmd becomes 1, msg empty, and a body-only reply gets code
     * -1.
     */
    constructor(code: Int?, body: T?) : this(code, 1, "", body)

    constructor(code: Int?, cmd: Int?, msg: String?, body: T?) {
        this.code = code
        this.cmd = cmd
        this.msg = msg
        this.body = body
    }
}
