/*
 * Holds the settings IPushService needs to start the push client, sent to it in the "push_config"
 * intent extra. Fields are written to and read from a Parcel in the order url, account, devid,
 * tags.
 */
package com.fenrorex.universal.push

import android.os.Parcel
import android.os.Parcelable

/**
 * @Desc 推送启动依赖对象
 */
data class PushConfig(
        /**服务器地址 */
        @JvmField var url: String?,
        /**客户唯一账号 */
        @JvmField var account: String?,
        /**设备id */
        @JvmField var devid: String?,
        /**标签*/
        @JvmField var tags: String?) : Parcelable {

    private constructor():this(url = null, account = null, devid = null, tags = null)

    /**
     * The read order must match writeToParcel. A null parcel gives a config with every field null.
     */
    constructor(parcel: Parcel?):this(url = parcel?.readString(), account = parcel?.readString(),
            devid = parcel?.readString(), tags = parcel?.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel?.writeString(url)
        parcel?.writeString(account)
        parcel?.writeString(devid)
        parcel?.writeString(tags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PushConfig> {
            override fun createFromParcel(parcel: Parcel): PushConfig {
                return PushConfig(parcel)
            }

            // Returns an array of nulls that the Parcel code fills in.
            override fun newArray(size: Int): Array<PushConfig?> {
                return arrayOfNulls(size)
            }
        }
    }
}
