package com.fenrorex.universal.entity.module

class Module {
    var module: Int = 0
    var enabled: Boolean = false
}

class ModuleBean {
    var config: List<Module> = emptyList()
}
