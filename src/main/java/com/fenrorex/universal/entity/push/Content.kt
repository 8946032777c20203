package com.fenrorex.universal.entity.push

class Content {
    var content: String = ""
}
