/*
 * Carries the fields of a mini-program share card and can travel both as a Parcelable through
 * intents and bundles and through Java serialization. Every field is read and written through
 * plain getters and setters. Parceling writes the type as an int followed by six strings in a
 * fixed order, and the Parcel constructor reads them back in that same order through CREATOR.
 */
package com.cydetec.common.vr.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MiniProgramData implements Parcelable, Serializable {
    /**
     *  小程序类型
     */
    private int miniprogramType;
    /**
     * 小程序路径
     */
    private String path;
    /**
     * 小程序标题
     */
    private String title;
    /**
     * 小程序用户id
     */
    private String userName;
    /**
     * 小程序封面图
     */
    private String hdImageData;
    /**
     * 小程序用户头像
     */
    private String iconUrl;
    /**
     * 小程序用户名
     */
    private String iconName;

    /**
     * Reads must follow the exact order used in writeToParcel; swapping two string reads would
     * silently exchange their values, because a Parcel holds no field names.
     */
    protected MiniProgramData(Parcel in) {
        miniprogramType = in.readInt();
        path = in.readString();
        title = in.readString();
        userName = in.readString();
        hdImageData = in.readString();
        iconUrl = in.readString();
        iconName = in.readString();
    }

    public int getMiniprogramType() {
        return miniprogramType;
    }

    public void setMiniprogramType(int miniprogramType) {
        this.miniprogramType = miniprogramType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHdImageData() {
        return hdImageData;
    }

    public void setHdImageData(String hdImageData) {
        this.hdImageData = hdImageData;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    /**
     * Lists every field including hdImageData, so logging this prints the cover image data in
     * full.
     */
    @Override
    public String toString() {
        return "MiniProgramData{" +
                "miniprogramType=" + miniprogramType +
                ", path='" + path + '\'' +
                ", title='" + title + '\'' +
                ", userName='" + userName + '\'' +
                ", hdImageData='" + hdImageData + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", iconName='" + iconName + '\'' +
                '}';
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Adding a field means writing it here and reading it at the matching position in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.miniprogramType);
        dest.writeString(this.path);
        dest.writeString(this.title);
        dest.writeString(this.userName);
        dest.writeString(this.hdImageData);
        dest.writeString(this.iconUrl);
        dest.writeString(this.iconName);
    }

    /**
     * Required by Parcelable; the system calls createFromParcel to rebuild objects and newArray to
     * size typed arrays.
     */
    public static final Creator<MiniProgramData> CREATOR = new Creator<MiniProgramData>() {
        @Override
        public MiniProgramData createFromParcel(Parcel in) {
            return new MiniProgramData(in);
        }

        @Override
        public MiniProgramData[] newArray(int size) {
            return new MiniProgramData[size];
        }
    };
}
