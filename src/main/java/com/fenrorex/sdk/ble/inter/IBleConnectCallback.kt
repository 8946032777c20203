/*
 * Receives connection events: per-device connect status, service status, success, failure or
 * timeout, plus incoming flagged commands and file lists.
 */
package com.fenrorex.sdk.ble.inter

import com.fenrorex.sdk.ble.Flags
import com.fenrorex.sdk.ble.bean.FileListBean

interface IBleConnectCallback {

    fun onCmdReceive(cmd: String, flags: Flags)

    fun onFileList(list: List<FileListBean>)
    fun onConnectStatus(mac: String, isConnect: Boolean)
    fun onServiceConnectStatus(status: Boolean)

    fun onConnectSuccess(mac: String)
    fun onConnectFail()
    fun onConnectTimeout()

}
