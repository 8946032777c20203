package com.fenrorex.universal.entity.scene

class SceneConfig {
    var scene: Int = 0
    var provider: Int = 0
}

class SceneBean {
    var config: List<SceneConfig> = emptyList()
}
