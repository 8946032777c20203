/*
 * Holds image bytes with width and height, a session number, and save and text flags.
 */
package com.fenrorex.universal.entity.stitch

data class StitchRequest(var session: Int = 0, val byteArray: ByteArray, val width: Int, val height: Int,
                         val saveDir: String?, val saveImage: Boolean = true, val outText: Boolean = false) {
}
