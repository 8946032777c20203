package com.fenrorex.sdk

/**
 * The keys the SDK is initialised with (see [Fenrorex.init]).
 */
class Config {
    var accessKey: String = ""
    var secretKey: String = ""
    var softChannel: String? = null
}
