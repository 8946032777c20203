package fenrorex

/**
 * 鉴权请求参数
 */
data class AuthRequest(
    var baseUrl: String?,
    var accessKey: String,
    var secretKey: String,
    var softChannel: String?,
    var clientId: Int,
)
