/*
 * Holds an unsent draft for one conversation and moves it across Android parcels. Its fields are
 * private, with plain getters and setters. writeToParcel and the protected Parcel constructor use
 * one order: convId, msgType, content, attr, time. Both sides must stay in step.
 */
package com.cydetec.common.vr.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DraftBean implements Parcelable {
    private long convId;
    private int msgType;
    private String content;
    private String attr;
    private long time;

    public DraftBean() {
    }

    public long getConvId() {
        return convId;
    }

    public void setConvId(long convId) {
        this.convId = convId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }

    public String getAttr() {
        return attr;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "DraftBean{" +
                "convId=" + convId +
                ", msgType=" + msgType +
                ", content='" + content + '\'' +
                ", time=" + time +
                '}';
    }

    /**
     * Android finds this static field to rebuild a draft, which it does through the protected
     * Parcel constructor; newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<DraftBean> CREATOR = new Parcelable.Creator<DraftBean>() {
        @Override
        public DraftBean createFromParcel(Parcel source) {
            return new DraftBean(source);
        }

        @Override
        public DraftBean[] newArray(int size) {
            return new DraftBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each write pairs with a read of the same type and position in the Parcel constructor;
     * changing one side alone shifts every later value into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.convId);
        dest.writeInt(this.msgType);
        dest.writeString(this.content);
        dest.writeString(attr);
        dest.writeLong(this.time);
    }

    protected DraftBean(Parcel in) {
        this.convId = in.readLong();
        this.msgType = in.readInt();
        this.content = in.readString();
        attr = in.readString();
        this.time = in.readLong();
    }
}
