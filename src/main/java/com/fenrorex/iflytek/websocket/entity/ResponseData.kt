package com.fenrorex.iflytek.websocket.entity

/**
 * A message of the dictation websocket: code 0 or an error, and the data with its status
 * (2 = last) and one result: numbered (sn) words, possibly replacing the results rg ("pgs":"rpl").
 */
class ResponseData(val code: Int = 0, val message: String? = null, val sid: String? = null, val data: Data? = null)

class Data(val status: Int = 0, val result: Result? = null)

class Result(val sn: Int = 0, val ls: Boolean = false, val pgs: String? = null, val rg: IntArray? = null, val ws: List<Ws>? = null) {
    /** The words of this result joined into one text. */
    val text: Text
        get() = Text(sn, pgs, rg ?: intArrayOf(0, 0), ws.orEmpty().joinToString("") { w -> w.cw.orEmpty().firstOrNull()?.w ?: "" })
}

class Ws(val bg: Int = 0, val cw: List<Cw>? = null)

class Cw(val w: String? = null)

class Text(val sn: Int, val pgs: String?, val rg: IntArray, val text: String) {
    var isDeleted = false
}
