package com.fenrorex.universal.entity.logger

/**
 * One exception record: the module it came from and its detail text.
 */
class ExceptionBody {
    var modules: Int = 0
    var detail: String = ""
    var time: Long = System.currentTimeMillis()
}

class LoggerDescBody {
    var deviceid: String? = null
    var userId: String? = null
    var versionname: String? = null
    var logtime: String? = null
}

class QueryLoggerBody {
    var dateIndex: Int = 0
}
