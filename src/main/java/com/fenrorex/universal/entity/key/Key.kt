package com.fenrorex.universal.entity.key

/**
 * The provider keys of mono_key_config.json (each field is kept as the file gives it).
 */
class Key {
    var glossary: String = ""
    var pdk: String = ""
    var appid: String = ""
    var key: String = ""
    var secret: String = ""
    var credentials: String = ""
    var wsAppkey: String = ""
    var wsApiSecret: String = ""
    var wsAppid: String = ""
}

class KeyConfig {
    var provider: Int = 0
    var recognizer: Key? = null
    var synthesis: Key? = null
    var translate: Key? = null
    var ocr: Key? = null
}

class KeyBean {
    var key: List<KeyConfig> = emptyList()
}
