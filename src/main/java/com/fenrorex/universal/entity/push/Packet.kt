package com.fenrorex.universal.entity.push

/**
 * @Description: 推送服务数据
 */
data class Packet<T>(
        val msgName: String, // 消息指令
        val query: String, // 操作指令
        var to: String? = null, // 发送目标
        var from: String? = null,// 来源
        var ver: String? = "1.0.0",//协议版本
        var body: T? // 消息主体
)
