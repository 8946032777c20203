package com.fenrorex.universal.entity.flag

class FlagBean {
    var language: List<Flag> = emptyList()
}
