/*
 * Turns a connection result code into manager actions. Code 0 stores the MAC in BleManager.sMac,
 * starts and binds the service, then reports success, while -1 reports failure and -7 a timeout.
 * The main callback is notified before each extra callback; other codes do nothing.
 */
package fenrorex

class ConnectStatusCallback(val FlipManager: BleManager, private val mac:String) : ConnectListener {

    override fun onResult(code: Int, data: Any) {
        Logger.info("设备连接状态... $code")
        when (code) {
            0 -> {
                BleManager.sMac = mac
                FlipManager.startBleService()
                FlipManager.callback?.success(mac)
                for ((_,callback) in FlipManager.extraCallbacks){
                    callback.success(mac)
                }
            }
            -1 -> {
                FlipManager.callback?.fail()
                for ((_,callback) in FlipManager.extraCallbacks){
                    callback.fail()
                }
            }
            -7 -> {
                FlipManager.callback?.timeout()
                for ((_,callback) in FlipManager.extraCallbacks){
                    callback.timeout()
                }
            }
        }
    }

}
