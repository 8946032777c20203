/*
 * Holds the icon URL, icon name and URL that ShareEntity keeps as its copyData, and can travel
 * inside a Parcel or through Java serialization.
 */
package com.cydetec.common.vr.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CopyData implements Parcelable, Serializable {
    private String iconUrl;
    private String iconName;
    private String url;

    /**
     * The only constructor rebuilds from a Parcel, reading the three strings in the same order
     * writeToParcel writes them; changing one order without the other swaps the fields.
     */
    protected CopyData(Parcel in) {
        iconUrl = in.readString();
        iconName = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(iconUrl);
        dest.writeString(iconName);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Setters return this so calls can be chained, e.g. setIconUrl(a).setIconName(b).setUrl(c).
     */
    public CopyData setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public String getIconName() {
        return iconName;
    }

    public CopyData setIconName(String iconName) {
        this.iconName = iconName;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public CopyData setUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    public String toString() {
        return "CopyData{" +
                "iconUrl='" + iconUrl + '\'' +
                ", iconName='" + iconName + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    /**
     * Used by Parcel readers such as ShareEntity, which calls readParcelable with this class's
     * loader.
     */
    public static final Creator<CopyData> CREATOR = new Creator<CopyData>() {
        @Override
        public CopyData createFromParcel(Parcel in) {
            return new CopyData(in);
        }

        @Override
        public CopyData[] newArray(int size) {
            return new CopyData[size];
        }
    };
}
