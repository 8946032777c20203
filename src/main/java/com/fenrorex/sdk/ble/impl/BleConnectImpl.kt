/*
 * Connects to a BLE device by MAC through the shared BleManager singleton, sends it command
 * frames, and turns its hex replies into callback events. connectDevice copies retry and timeout
 * settings into the manager and starts the connect. setConnectCallback installs an inner
 * ConnectionListener on the manager, which forwards status changes and decodes each reply in
 * cmdReceive. sendCmd maps a Flags value to a command string. Some replies come in several frames
 * and use fields shared between calls: the file list and the remaining-memory value.
 * setConnectCallback should run before connecting, or no event reaches the caller.
 */
package com.fenrorex.sdk.ble.impl

import com.fenrorex.sdk.Fenrorex
import com.fenrorex.sdk.ble.ConnectBuilder
import com.fenrorex.sdk.ble.Flags
import com.fenrorex.sdk.ble.bean.FileListBean
import com.fenrorex.sdk.ble.inter.IBleConnect
import com.fenrorex.sdk.ble.inter.IBleConnectCallback
import com.fenrorex.sdk.ble.utils.HexUtils
import com.inuker.bluetooth.library.connect.options.BleConnectOptions
import fenrorex.BleDeviceUtils
import fenrorex.BleManager
import fenrorex.ConnectStatusCallback
import fenrorex.ConnectionListener
import fenrorex.Logger

/***********************
 * @description   蓝牙连接状态监听实现类
 ***********************/
class BleConnectImpl : IBleConnect {
    /**
     * Stays null until setConnectCallback runs. Every forward uses a safe call, so events that
     * arrive before then are dropped silently.
     */
    private var mBleConnectCallback: IBleConnectCallback? = null

    /**
     * Cleared when a FILE_LIST command is sent and filled by AA551305 replies. The same instance
     * is handed to onFileList when AA550106 arrives, so a later FILE_LIST request empties the list
     * the caller was given.
     */
    private var mFileList: MutableList<FileListBean> = mutableListOf()

    /**
     * Set by the AA55030C reply and read when AA55030D arrives. The MEMORY event depends on these
     * two replies coming in that order.
     */
    private var mRemindMemory: String? = null
    private var mTotalMemory: String? = null

    //连接蓝牙
    override fun connectDevice(mac: String, builder: ConnectBuilder?) {
        // A non-null builder overwrites the singleton's settings before they are read back at the
        // next step. With a null builder, whatever values the manager already holds are used.
        builder?.run {
            BleManager.getInstance().connectRetries = getConnectRetry()
            BleManager.getInstance().connectTimeoutMs = connectTimeout
            BleManager.getInstance().maxRetries = serviceDiscoverRetry
            BleManager.getInstance().scanTimeoutMs = serviceDiscoverTimeout
        }
        val manager = BleManager.getInstance()
        Logger.i("连接设备 $mac")
        // An empty MAC does nothing at all: no connect attempt and no fail callback.
        if (mac.isNotEmpty()) {
            try {
                manager.device = BleDeviceUtils.getRemoteDevice(mac)
                // The status listener is registered before connect so that status changes raised
                // during the attempt are not missed.
                manager.client!!.registerConnectStatusListener(manager.device?.address, manager.connectCallback)
                val options = BleConnectOptions.Builder()
                    .setConnectRetry(manager.connectRetries)
                    .setConnectTimeout(manager.connectTimeoutMs)
                    .setServiceDiscoverRetry(manager.maxRetries)
                    .setServiceDiscoverTimeout(manager.scanTimeoutMs)
                    .build()
                // The result comes back asynchronously through ConnectStatusCallback, which is
                // given the manager and the MAC.
                manager.client!!.connect(manager.device?.address, options, ConnectStatusCallback(manager, mac))
            } catch (e: Exception) {
                // Failures are logged and reported through the fail callback.
                Logger.e("连接设备异常 " + e.toString())
                // This also catches the NullPointerException that the `!!` on a null client would
                // throw, so a missing client is reported as an ordinary connect failure.
                mBleConnectCallback?.onConnectFail()
            }
        }
    }

    //断开连接
    override fun disconnectDevice(mac: String) {
        val manager = BleManager.getInstance()
        Logger.i("断开蓝牙连接")
        // An empty MAC skips the disconnect without any callback.
        if (!mac.isNullOrEmpty()) {
            manager.client!!.disconnect(mac)
        }
    }

    //反注册连接
    override fun removeConnectStatusListener() {
        BleManager.getInstance().removeConnectStatusListener()
    }

    //蓝牙连接状态回调
    private val mBleConnectCallBack = object : ConnectionListener {
        override fun onServiceConnectStatus(status: Boolean) {
            mBleConnectCallback?.onServiceConnectStatus(status)
        }

        // The success event goes out first, and only then is the serial-number request sent. Its
        // reply is decoded later in cmdReceive.
        override fun success(mac: String) {
            mBleConnectCallback?.onConnectSuccess(mac)
            // Requests the serial number straight after connecting. The AA551001 reply stores it
            // through Fenrorex.setBleSerial.
            sendCmd("", Flags.SN_NUMBER)
        }

        override fun fail() {
            mBleConnectCallback?.onConnectFail()
        }

        override fun timeout() {
            mBleConnectCallback?.onConnectTimeout()
        }

        override fun connectStatus(mac: String, isConnect: Boolean) {
            mBleConnectCallback?.onConnectStatus(mac, isConnect)
        }

        // Each reply is a hex string. Branches are tested top to bottom and the first match wins.
        // A frame that matches nothing, or that only updates shared state, leaves flags null, so
        // no onCmdReceive is sent.
        override fun cmdReceive(cmd: String) {

            var msg: String? = null
            var flags: Flags? = null
            //获取蓝牙耗电量
            if (cmd.startsWith("AA55020E")) {
                // Drops the 8-character prefix. For example, "AA55020E5A" leaves "5A" for hex2int.
                val electric = cmd.substring(8, cmd.length)
                msg = HexUtils.hex2int(electric).toString()
                flags = Flags.ELECTRICITY
            } else
            //获取蓝牙版本
                if (cmd.startsWith("AA550612")) {
                    val version = cmd.substring(8, cmd.length)
                    msg = HexUtils.hex2Ascii(version)
                    flags = Flags.VERSION
                } else
                //获取序列号
                    if (cmd.startsWith("AA551001")) {
                        val sn = cmd.substring(8, cmd.length)
                        msg = HexUtils.hex2Ascii(sn)
                        Fenrorex.bleSerial = msg
                        flags = Flags.SN_NUMBER
                    } else
                    //删除文件成功
                        if (cmd.startsWith("AA55010A")) {
                            msg = "delete_success"
                            flags = Flags.DELETE_FILE
                        } else
                        //删除文件失败
                            if (cmd.startsWith("AA5501FC")) {
                                msg = "delete_fail"
                                flags = Flags.DELETE_FILE
                            }
                            else
                            //管理录音状态
                                if (cmd.startsWith("AA55100F")) {
                                    // Skips the 8-character prefix plus two more characters. For
                                    // example, "AA55100F01AB" yields "AB".
                                    msg = cmd.substring(10, cmd.length)
                                    flags = Flags.RECORD_STATUS
                                } else
                                //未在录音
                                    if (cmd == "AA55020F02") {
                                        msg = "not_record"
                                        flags = Flags.RECORD_STATUS
                                    } else
                                        if (cmd == "AA55020F01") {
                                            msg = "stop_record"
                                            flags = Flags.RECORD_STATUS
                                        } else
                                        //设置按钮成功
                                            if (cmd == "AA550119") {
                                                msg = "setting_success"
                                                flags = Flags.BTN_SETTING
                                            } else
                                            //设置按钮失败
                                                if (cmd == "AA5501F6") {
                                                    msg = "setting_fail"
                                                    flags = Flags.BTN_SETTING
                                                } else
                                                //按钮状态
                                                    if (cmd == "AA55021A00") {
                                                        msg = "btn_disable"
                                                        flags = Flags.BTN_STATUS
                                                    } else if (cmd == "AA55021A01") {
                                                        msg = "btn_enable"
                                                        flags = Flags.BTN_STATUS
                                                    } else if (cmd.startsWith("AA551304")) {
                                                        // The name is whatever lies between the 8-character
                                                        // prefix and the last 8 characters. For a
                                                        // 24-character frame, characters 8–15 are the name
                                                        // and 16–23 the number. A frame shorter than 16
                                                        // characters makes substring throw.
                                                        val cmdName = cmd.substring(8, cmd.length - 8)
                                                        val timestamp = cmd.substring(cmd.length - 8, cmd.length)
                                                        msg = cmdName + "-" + HexUtils.hex2int(timestamp)
                                                        flags = Flags.FINISH_RECORD
                                                    } else if (cmd.startsWith("AA551305")) {
                                                        val cmdName = cmd.substring(8, cmd.length - 8)
                                                        val timestamp = cmd.substring(cmd.length - 8, cmd.length)

                                                        // The last 8 hex characters are used as the size.
                                                        // Duration uses integer division by 32000. For
                                                        // example, 96000 gives 3 and 31999 gives 0.
                                                        val size = HexUtils.hex2int(timestamp)
                                                        val duration = size / (64000 / 2)
                                                        // Entries are appended with no duplicate check, and
                                                        // no event is sent per entry. The list is only
                                                        // delivered when AA550106 arrives.
                                                        mFileList.add(FileListBean(cmdName, size, duration))
                                                    } else
                                                    //获取剩余空间大小
                                                        if (cmd.startsWith("AA55030C")) {
                                                            // Only stored. The MEMORY event is sent when the
                                                            // total-memory reply follows.
                                                            mRemindMemory = HexUtils.getMemory(cmd)
                                                        } else
                                                        //获取总空间大小
                                                            if (cmd.startsWith("AA55030D")) {
                                                                mTotalMemory = HexUtils.getMemory(cmd)
                                                                // If no remaining-memory reply came before, the
                                                                // string template prints "null" for the first part,
                                                                // for example "null/64G".
                                                                msg = "$mRemindMemory/$mTotalMemory"
                                                                flags = Flags.MEMORY
                                                            } else
                                                            //获取文件列表完成
                                                                if (cmd == "AA550106") {
                                                                    // The list is delivered through onFileList only.
                                                                    // flags stays null here, so onCmdReceive is not
                                                                    // called for this frame.
                                                                    mBleConnectCallback?.onFileList(mFileList)
                                                                    msg = "file_list_complete"
                                                                } else
                                                                //激活
                                                                    if (cmd == "AA550111") {
                                                                        msg = "active_success"
                                                                        flags = Flags.ACTIVE

                                                                    } else
                                                                    //激活失败
                                                                        if (cmd == "AA5501FA") {
                                                                            msg = "active_fail"
                                                                            flags = Flags.ACTIVE
                                                                        } else
                                                                        //同步时间
                                                                            if (cmd == "AA550102") {
                                                                                msg = "sync_time_success"
                                                                                flags = Flags.SYNC_TIME
                                                                            } else
                                                                            //停止发送文件
                                                                                if (cmd == "AA550108") {
                                                                                    msg = "stop_transfer_file"
                                                                                    flags = Flags.STOP_TRANSFER
                                                                                } else
                                                                                //开始通知文件传输
                                                                                    if (cmd.startsWith("AA551307")) {
                                                                                        msg = "start_transfer_file"
                                                                                        flags = Flags.START_TRANSFER_FILE
                                                                                    } else
                                                                                    //通知文件传输完成
                                                                                        if (cmd.startsWith("AA550109")) {
                                                                                            msg = "transfer_file_complete"
                                                                                            flags = Flags.START_TRANSFER_FILE_COMPLETE
                                                                                        }

            if (flags != null) {
                // Every branch that sets flags also sets msg, so the empty-string fallback is only
                // a guard.
                mBleConnectCallback?.onCmdReceive(msg ?: "", flags)
            }

        }

    }


    /**
     * 设置蓝牙连接状态回调
     */
    override fun setConnectCallback(callBack: IBleConnectCallback) {
        BleManager.getInstance()
        BleManager.getInstance()
        // The caller's callback is stored before the listener is installed, so events that arrive
        // right after installation already reach the new callback.
        this.mBleConnectCallback = callBack
        val manager = BleManager.getInstance()
        val connectionListener: ConnectionListener = mBleConnectCallBack
        Logger.i("setBleConnectCallBack : " + connectionListener.toString())
        // Replaces any listener previously set on the manager. Only one BleConnectImpl can receive
        // events at a time.
        manager.callback = connectionListener
    }

    //发送命令
    override fun sendCmd(value: String, flags: Flags) {
        // Builds the outgoing frame from the flag. DELETE_FILE appends the caller's value, so
        // "0A1B" gives "55AA0F0A0A1B". SYNC_TIME appends HexUtils.date2Hex(). For every other
        // flag, value is ignored.
        var cmd = when (flags) {
            Flags.SN_NUMBER -> "55AA0101"
            Flags.FILE_LIST -> {
                // Clearing here, before the request goes out, means the AA551305 replies rebuild
                // the list from empty rather than adding to the previous listing.
                mFileList.clear()
                "55AA0105"
            }
            Flags.STOP_TRANSFER -> "55AA0108"
            Flags.DELETE_FILE -> "55AA0F0A" + value
            Flags.RECORD_STATUS -> "55AA010F"
            Flags.VERSION -> "55AA0112"
            Flags.MEMORY -> "55AA010B"
            Flags.ELECTRICITY -> "55AA010E"
            Flags.ACTIVE -> "55AA0111"
            Flags.SYNC_TIME -> "55AA0f02" + HexUtils.date2Hex()
            Flags.FINISH_RECORD -> "55AA0104"
            Flags.STOP_RECORD -> "55AA0110"
            Flags.BTN_SETTING_DISABLE -> "55AA021900"
            Flags.BTN_SETTING_ENABLE -> "55AA021901"
            Flags.BTN_STATUS -> "55AA011A"
            // These flags map to an empty command string, which is passed to sendCommand like any
            // other.
            Flags.BTN_SETTING, Flags.START_TRANSFER_FILE, Flags.START_TRANSFER_FILE_COMPLETE -> ""
        }
        BleManager.getInstance().sendCommand(cmd)
    }
}
