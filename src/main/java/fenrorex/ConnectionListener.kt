/*
 * Callbacks for BLE connection state, connection outcome, timeout and received command strings.
 */
package fenrorex

interface ConnectionListener {

    fun connectStatus(mac: String, isConnect: Boolean)

    fun onServiceConnectStatus(status: Boolean)

    fun success(mac: String)

    fun fail()

    fun timeout()

    fun cmdReceive(cmd: String)
}
