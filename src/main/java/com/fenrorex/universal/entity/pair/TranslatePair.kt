package com.fenrorex.universal.entity.pair

/**
 * A source/target language pair and the translation engine that serves it.
 */
class TranslatePair {
    var src: Int = 0
    var dst: Int = 0
    var engine: Int = 0
    var reverse: Int = 0
}

class TranslatePairBean {
    var config: List<TranslatePair?> = emptyList()
}
