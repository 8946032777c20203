package com.fenrorex.universal.entity.location

class Location {
    var countryCode: String? = null
    var ip: String? = null
}

class LangCfgRequestBody(var countryCode: String? = null)

class LangCfgResponseBody {
    var language: List<Int>? = null
}
