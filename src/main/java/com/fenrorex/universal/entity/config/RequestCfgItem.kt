package com.fenrorex.universal.entity.config

/**
 * One config file the device holds: its type, version and md5, sent with the config-check request.
 */
class RequestCfgItem(var type: Int = 0, var version: String? = null, var md5: String? = null)

class RespondCfgBody {
    var result: List<RespondCfgItem>? = null
}
