package com.fenrorex.universal.entity.ocr

class OCRConfig {
    var langId: Int = 0
    var ttsProvider: Int = 0
    var nmtProvider: Int = 0
}

class OCRBean {
    var ocr: List<OCRConfig> = emptyList()
}
