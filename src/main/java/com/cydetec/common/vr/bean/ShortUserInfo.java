package com.cydetec.common.vr.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A conversation member: user id and avatar.
 */
public class ShortUserInfo implements Parcelable {
    public String ucid;
    public String avatar;
    public String name;

    public ShortUserInfo() {
    }

    protected ShortUserInfo(Parcel in) {
        ucid = in.readString();
        avatar = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ucid);
        dest.writeString(avatar);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShortUserInfo> CREATOR = new Creator<ShortUserInfo>() {
        @Override
        public ShortUserInfo createFromParcel(Parcel in) {
            return new ShortUserInfo(in);
        }

        @Override
        public ShortUserInfo[] newArray(int size) {
            return new ShortUserInfo[size];
        }
    };
}
