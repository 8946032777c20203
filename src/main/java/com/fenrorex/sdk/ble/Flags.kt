package com.fenrorex.sdk.ble

/**
 * BTN_SETTING_DISABLE/ENABLE change the buttons, BTN_SETTING syncs their state, and BTN_STATUS
 * only queries it.
 */
enum class Flags {
    ELECTRICITY,// 电池电量
    MEMORY,// 检测内存
    FILE_LIST,// 文件列表
    DELETE_FILE,// 删除文件
    START_TRANSFER_FILE,// 开始传输文件
    START_TRANSFER_FILE_COMPLETE,// 确认传输完成
    STOP_TRANSFER,//停止文件传输
    SN_NUMBER,// 序列号
    RECORD_STATUS ,// 录音状态
    VERSION,// 版本
    ACTIVE,// 激活码
    SYNC_TIME,// 同步时间
    BTN_SETTING_DISABLE,// 禁用设备按键
    BTN_SETTING_ENABLE,// 启用设备按键
    BTN_SETTING,// 同步按键状态
    BTN_STATUS,// 查询设备按键状态
    FINISH_RECORD,// 正常关闭AI
    STOP_RECORD,// 强制关闭AI
}
