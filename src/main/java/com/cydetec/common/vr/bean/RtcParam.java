/*
 * Bundles account and server settings for the chat service and passes them between components as a
 * Parcelable. The public constructor fills every field except timeDifference, which stays 0 until
 * assigned. writeToParcel and the Parcel constructor share one field order. The static marshall
 * and toParcel helpers turn any Parcelable into bytes, and bytes back into a Parcel that a CREATOR
 * can read.
 */
package com.cydetec.common.vr.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

/**
 * 描述：账号和IM服务器相关的参数
 */

public class RtcParam implements Parcelable {
    public String ucid;                 //账号
    public boolean debugEnv;            //是否是测试环境
    public int serverEnv;               //区分生产环境和测试环境
    public String ua;
    public String appId;                //开发者ID
    public String appKey;               //开发者密钥
    public String token;                //业务系统提供的身份识别口令
    public String deviceId;             //设备id
    public long timeDifference;

    /**
     * @param ucid     账号
     * @param debugEnv 是否为开发环境
     */
    public RtcParam(@NonNull String ucid, boolean debugEnv, int serverEnv, @NonNull String token,
                    @NonNull String appId, @NonNull String appKey, @NonNull String ua, @NonNull String deviceId) {
        this.ucid = ucid;
        this.debugEnv = debugEnv;
        this.serverEnv = serverEnv;
        this.token = token;
        this.appId = appId;
        this.appKey = appKey;
        this.ua = ua;
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        return "RtcParam{" +
                "ucid='" + ucid + '\'' +
                ", isDebugEnv=" + debugEnv +
                ", serverEnv=" + serverEnv +
                ", ua='" + ua + '\'' +
                ", appId='" + appId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", token='" + token + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", timeDifference=" + timeDifference +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ucid);
        // The flag is stored as one byte, 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte(this.debugEnv ? (byte) 1 : (byte) 0);
        dest.writeInt(this.serverEnv);
        dest.writeString(this.ua);
        dest.writeString(this.appId);
        dest.writeString(this.appKey);
        dest.writeString(this.token);
        dest.writeString(this.deviceId);
        dest.writeLong(this.timeDifference);
    }

    public static final Creator<RtcParam> CREATOR = new Creator<RtcParam>() {
        @Override
        public RtcParam createFromParcel(Parcel source) {
            return new RtcParam(source);
        }

        @Override
        public RtcParam[] newArray(int size) {
            return new RtcParam[size];
        }
    };

    public RtcParam(Parcel in) {
        this.ucid = in.readString();
        this.debugEnv = in.readByte() != 0;
        this.serverEnv = in.readInt();
        this.ua = in.readString();
        this.appId = in.readString();
        this.appKey = in.readString();
        this.token = in.readString();
        this.deviceId = in.readString();
        this.timeDifference = in.readLong();
    }

    /**
     * Writes the object into a pooled Parcel, copies out its bytes and recycles the Parcel; a null
     * argument yields null rather than an empty array.
     */
    public static byte[] marshall(Parcelable parcelable) {
        if (parcelable == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        parcelable.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    /**
     * Null or empty input gives null; otherwise a new rewound Parcel comes back for the caller to
     * read, as in CREATOR.createFromParcel(toParcel(marshall(param))), and then recycle.
     */
    public static Parcel toParcel(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // Without rewinding, reads would start at the end of the unmarshalled data and find
        // nothing.
        parcel.setDataPosition(0);
        return parcel;
    }
}
