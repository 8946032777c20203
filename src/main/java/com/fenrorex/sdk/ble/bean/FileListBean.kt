/*
 * Mutable record of one file: nullable name, integer size and duration.
 */
package com.fenrorex.sdk.ble.bean

class FileListBean(var fileName: String?, var fileSize: Int, var duration: Int)
