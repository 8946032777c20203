package fenrorex

/**
 * SDK 配置：设备类型、各功能开关与密钥。
 */
data class Props(
    var deviceType: Int = 0,
    var enableFreeGoogle : Boolean = false,
    var enableHcicloud : Boolean = false,
    var enableGoogle : Boolean = true,
    var enableMicrosoft: Boolean = false,
    var enableRecognize : Boolean = true,
    var enableSynthesis : Boolean = true,
    var enableTranslate : Boolean = true,
    var asreport: Int = -1,
    val accessKey: String? = null, // 访问密钥
    val secretKey: String? = null, // 私密密钥
)
