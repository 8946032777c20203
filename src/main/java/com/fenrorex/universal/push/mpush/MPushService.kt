/*
 * Runs an MPush-backed push service that asks the server for configuration updates and applies the
 * answer. A check starts either on screen-on, when there is network and at least five seconds have
 * passed since the last one, or on an authenticated disconnect that carries json.
 * unregisterScreenReceiver then builds a RequestCfgBody describing each local config file on a new
 * thread, wraps it in an "iq" packet and sends it only while online. onCreate registers
 * ConfigReplyHandler under the same packet type and name, and it hands a reply with code 8000 to
 * ConfigUpdater.updateConfigs. A config_download.txt flag file can turn the request off.
 */
package com.fenrorex.universal.push.mpush

import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.os.SystemClock
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.fenrorex.universal.entity.config.RequestCfgBody
import com.fenrorex.universal.entity.config.RequestCfgItem
import com.fenrorex.universal.entity.config.RespondCfgBody
import com.fenrorex.universal.entity.http.BaseReply
import com.fenrorex.universal.entity.push.Packet
import com.fenrorex.universal.gson.GsonFactory
import com.fenrorex.universal.push.IPushService
import com.google.gson.reflect.TypeToken
import fenrorex.ConfigUpdater
import fenrorex.Constant
import fenrorex.CountryCodeResolver
import fenrorex.DeviceInfo2
import fenrorex.Logger
import fenrorex.MpushClient
import fenrorex.NetworkUtils
import fenrorex.PacketHandler
import fenrorex.PushClient
import fenrorex.PushRequestCallback
import fenrorex.PushState
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

class MPushService : IPushService() {

    /**
     * Set while a worker thread is building or sending a request, so overlapping triggers are
     * dropped rather than queued.
     */
    private val checking = AtomicBoolean(false)

    /**
     * Uptime of the last accepted screen-on check; starting at 0 means the first check passes once
     * uptime reaches 5000 ms.
     */
    private var lastCheckTime = 0L
    private val checkIntervalMs = 1000 * 5

    override fun onScreenOn() {
        super.onScreenOn()
        if (!NetworkUtils.isNetworkConnected(this)) {
            return
        }
        val ct = SystemClock.uptimeMillis()
        // Throttle example: last check at 7000 and screen on at 10000 gives 3000 < 5000, so this
        // call is skipped and lastCheckTime is left unchanged.
        if (ct - lastCheckTime < checkIntervalMs) {
            return
        }
        lastCheckTime = ct
        unregisterScreenReceiver()
    }

    private fun unregisterScreenReceiver() {
        val session = PushState.session()
        // No request is built without an enabled session, because the body fields come from it.
        if (session == null || !session.isEnabled) {
            return
        }
        // The request work runs off the calling thread, and a new thread is started for every call
        // that gets past the session check.
        Thread {
            // Only the thread that flips the flag from false to true does the work; a concurrent
            // caller finds it true and its thread ends without sending.
            if (checking.compareAndSet(false, true)) {
                val context = applicationContext
                if (isDownloadEnabled) {
                    val body = RequestCfgBody()
                    // The session is read again for each field, so if it becomes null meanwhile
                    // these fall back to 0, -1 and -1, and identification becomes null.
                    body.from = PushState.session()?.from()?: 0
                    body.deviceType = PushState.session()?.deviceType()?: -1
                    body.onlyMark = PushState.session()?.onlyMark()?: -1
                    body.identification = PushState.session()?.identification()
                    body.currentCode = CountryCodeResolver.getCountryIso(context)
                    body.language = DeviceInfo2.languageTag
                    // Each entry pairs a numeric type and a version string with the value
                    // ConfigUpdater.readConfigFile returns for the matching file, stored in md5.
                    val itemList = ArrayList<RequestCfgItem>()
                    var item = RequestCfgItem()
                    item.type = 2
                    item.version = "1.0.0"
                    item.md5 = ConfigUpdater.readConfigFile(context, "mono_flag_config.json")
                    itemList.add(item)
                    item = RequestCfgItem()
                    item.type = 1
                    item.version = "1.0.9"
                    item.md5 = ConfigUpdater.readConfigFile(context, "mono_language_config.json")
                    itemList.add(item)
                    item = RequestCfgItem()
                    item.type = 3
                    item.version = "1.0.1"
                    item.md5 = ConfigUpdater.readConfigFile(context, "mono_key_config.json")
                    itemList.add(item)
                    item = RequestCfgItem()
                    item.type = 4
                    item.version = "1.0.4"
                    item.md5 = ConfigUpdater.readConfigFile(context, "mono_ocr_config.json")
                    itemList.add(item)
                    item = RequestCfgItem()
                    item.type = 5
                    item.version = "1.0.2"
                    item.md5 = ConfigUpdater.readConfigFile(context, "mono_local_language.json")
                    itemList.add(item)
                    item = RequestCfgItem()
                    item.type = 6
                    item.version = "1.0.0"
                    item.md5 = ConfigUpdater.readConfigFile(context, "mono_translate_pair_config.json")
                    itemList.add(item)
                    item = RequestCfgItem()
                    item.type = 7
                    item.version = "1.0.0"
                    item.md5 = ConfigUpdater.readConfigFile(context, "mono_image_config.json")
                    itemList.add(item)
                    item = RequestCfgItem()
                    item.type = 8
                    item.version = "1.0.0"
                    item.md5 = ConfigUpdater.readConfigFile(context, "mono_shortcut_config.json")
                    itemList.add(item)
                    item = RequestCfgItem()
                    item.type = 10
                    item.version = "1.0.0"
                    item.md5 = ConfigUpdater.readConfigFile(context, "mono_language_iso_config.json")
                    itemList.add(item)
                    item = RequestCfgItem()
                    item.type = 11
                    item.version = "1.0.0"
                    item.md5 = ConfigUpdater.readConfigFile(context, "mono_module_config.json")
                    itemList.add(item)

                    body.requestList = itemList
                    // The type "iq" and this handler name are the same pair onCreate registers
                    // ConfigReplyHandler under.
                    val catPacket = Packet<RequestCfgBody>("iq", "com.fenrorex.mpush.plugins.translation.ConfigurationFileHandler",
                        null, userId, body = body
                    )
                    val text = GsonFactory.getGson().toJson(catPacket)
                    // When offline nothing is sent; state is set to 10002 and only logged, and no
                    // retry is scheduled here.
                    val state = if (isOnline) {
                        push.send(text.toByteArray(Constant.PUSH_ENCODE))
                    } else {
                        10002
                    }
                    Logger.info("check config, state = $state, json = $text")
                }
                // Reset only after the send, so a later trigger can start a new check.
                checking.set(false)
            }
        }.start()
    }

    // Downloads stay enabled unless the flag file holds something other than "1"
    private val isDownloadEnabled: Boolean
        get() {
            var reader: BufferedReader? = null
            try {
                val file = File(
                    Constant.getFilesDirPath(
                        this
                    ), "config_download.txt"
                )
                // A missing flag file counts as enabled.
                if (!file.exists()) {
                    return true
                }
                reader = BufferedReader(FileReader(file))
                // Only a first line of exactly "1" enables; an empty file gives a null line and so
                // disables.
                return "1" == reader.readLine()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                try {
                    reader?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            // Reached only after an IOException, which therefore also counts as enabled.
            return true
        }

    override fun createPush(): PushClient {
        return MpushClient(applicationContext)
    }

    override fun onBind(intent: Intent): IBinder {
        return MPushBinder()
    }

    inner class MPushBinder : Binder()


    override fun onCreate() {
        super.onCreate()
        /**
         * Registers the reply handler once, when the service is created.
         */
        sendWithHandler(
            "iq", "com.fenrorex.mpush.plugins.translation.ConfigurationFileHandler",
            ConfigReplyHandler(
                this
            )
        )
    }

    override fun onDisconnected(isAuth: Boolean, json: String?) {
        super.onDisconnected(isAuth, json)
        // An unauthenticated disconnect, or one with null or empty json, does not trigger a config
        // check.
        if (isAuth && !TextUtils.isEmpty(json)) {
            unregisterScreenReceiver()
        }
    }

    override fun getHeartbeatAction() = "com.fenrorex.universal.hearbeat.mpush"

    /**
     * Parses the server's answer to the config request and applies it only when it is present and
     * successful.
     */
    private class ConfigReplyHandler(private val service: MPushService) : PacketHandler {
        /**
         * Subclassing TypeToken keeps the generic BaseReply<RespondCfgBody> type available to Gson
         * at runtime.
         */
        class ConfigReplyType : TypeToken<BaseReply<RespondCfgBody>?>()

        override fun handle(packet: Packet<*>, push: PushRequestCallback) {
            Logger.info("check config reply packet = $packet")
            if (packet.body != null) {
                // The body arrives untyped, so it is turned back into a JSON string with fastjson
                // and then read by Gson into the typed reply.
                val json = JSON.toJSONString(packet.body!!)
                val reply =
                    GsonFactory.getGson().fromJson<BaseReply<RespondCfgBody>?>(
                        json,
                        ConfigReplyType().type
                    )
                if (reply == null) {
                    Logger.error("update config reply body is null")
                    return
                }
                val code = reply.code
                // Any code other than 8000, including a missing one, is logged and nothing is
                // applied.
                if (code == null || code != 8000) {
                    Logger.error("update config reply code = $code")
                    return
                }
                val resp = reply.body
                // A successful reply with no body is dropped without logging.
                if (resp == null) {
                    return
                }
                ConfigUpdater.updateConfigs(service.applicationContext, resp)
            } else {
                Logger.error("update config body is null")
            }
        }

    }
}
