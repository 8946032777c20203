package com.fenrorex.universal.entity.image

class Image {
    var key: Int = 0
    var url: String? = null
}

class ImageBean {
    var config: List<Image> = emptyList()
}
