/*
 * Pairs a session number, as in StitchRequest, with a path.
 */
package com.fenrorex.universal.entity.stitch

data class StitchResponse(val session: Int, val path: String)
