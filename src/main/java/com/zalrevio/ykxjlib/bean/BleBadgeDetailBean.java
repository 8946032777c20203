/*
 * Holds a device's MAC, name, serial, memory, battery and version text, and carries it across
 * Android Parcels. writeToParcel writes the six strings in a fixed order, and both the Parcel
 * constructor used by CREATOR and readFromParcel read them back in that same order. Adding or
 * moving a field means changing all three places the same way, or values land in the wrong fields.
 * Equality and hashing use only the MAC, so in sets and maps two beans for one device with
 * different battery or version values count as one.
 */
package com.zalrevio.ykxjlib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class BleBadgeDetailBean implements Parcelable {

    public String mac;
    public String name;
    public String sn;
    public String memory;
    public String electricity;
    public String version;

    public BleBadgeDetailBean(String mac, String name, String sn, String memory, String electricity, String version) {
        this.mac = mac;
        this.name = name;
        this.sn = sn;
        this.memory = memory;
        this.electricity = electricity;
        this.version = version;
    }

    @Override
    public int describeContents() {
        // 0 because only strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mac);
        dest.writeString(this.name);
        dest.writeString(this.sn);
        dest.writeString(this.memory);
        dest.writeString(this.electricity);
        dest.writeString(this.version);
    }

    /**
     * Overwrites this instance from the parcel's current read position, in write order.
     */
    public void readFromParcel(Parcel source) {
        this.mac = source.readString();
        this.name = source.readString();
        this.sn = source.readString();
        this.memory = source.readString();
        this.electricity = source.readString();
        this.version = source.readString();
    }

    protected BleBadgeDetailBean(Parcel in) {
        this.mac = in.readString();
        this.name = in.readString();
        this.sn = in.readString();
        this.memory = in.readString();
        this.electricity = in.readString();
        this.version = in.readString();
    }

    /**
     * Used by Android to rebuild beans and arrays of them from a Parcel.
     */
    public static final Creator<BleBadgeDetailBean> CREATOR = new Creator<BleBadgeDetailBean>() {
        @Override
        public BleBadgeDetailBean createFromParcel(Parcel source) {
            return new BleBadgeDetailBean(source);
        }

        @Override
        public BleBadgeDetailBean[] newArray(int size) {
            return new BleBadgeDetailBean[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BleBadgeDetailBean that = (BleBadgeDetailBean) o;
        return Objects.equals(mac, that.mac);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mac);
    }

    @Override
    public String toString() {
        return "BleBadgeDetailBean{" +
                "mac='" + mac + '\'' +
                ", name='" + name + '\'' +
                ", sn='" + sn + '\'' +
                ", memory='" + memory + '\'' +
                ", electricity='" + electricity + '\'' +
                ", version='" + version + '\'' +
                '}';
    }
}
