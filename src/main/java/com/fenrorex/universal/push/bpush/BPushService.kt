/*
 * Supplies a BpushClient as this service's push client, a plain Binder for binding, and its own
 * heartbeat action string.
 */
package com.fenrorex.universal.push.bpush

import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.fenrorex.universal.push.IPushService
import fenrorex.BpushClient
import fenrorex.PushClient

class BPushService : IPushService() {

    override fun createPush(): PushClient {
        return BpushClient(applicationContext)
    }

    override fun onBind(intent: Intent?): IBinder {
        return BPushBinder()
    }

    inner class BPushBinder : Binder()

    override fun getHeartbeatAction() = "com.fenrorex.universal.hearbeat.bpush"

}
