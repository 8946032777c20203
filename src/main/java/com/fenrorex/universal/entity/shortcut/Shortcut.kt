package com.fenrorex.universal.entity.shortcut

class Shortcut {
    var index: Int = 0
    var langId: Int = 0
}

class ShortcutBean {
    var config: List<Shortcut> = emptyList()
}
