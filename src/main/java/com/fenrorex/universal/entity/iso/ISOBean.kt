package com.fenrorex.universal.entity.iso

/**
 * The ISO tables of mono_language_iso_config.json, one list of providers per purpose.
 */
class ISOBean {
    var enabled: Int = 0
    var recognize: List<ISOItem> = emptyList()
    var synthesis: List<ISOItem> = emptyList()
    var translate: List<ISOItem> = emptyList()
}

class ISOItem {
    var provider: Int = 0
    var content: List<LanguageISO> = emptyList()
}
