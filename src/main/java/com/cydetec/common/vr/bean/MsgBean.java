/*
 * Holds one chat message and carries it between Android components as a Parcelable. Fields are
 * private behind plain getters and setters, except the public msgUnreadDelta, which the long
 * constructor leaves at zero. writeToParcel and the protected Parcel constructor handle all
 * seventeen fields in one fixed order that both sides must keep. toString prints them all for
 * logging.
 */
package com.cydetec.common.vr.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述：消息实体类
 */
public class MsgBean implements Parcelable {
    /**
     * A string id kept apart from the numeric msgId and localMsgId; the three are set and
     * parcelled independently of each other.
     */
    private String id;
    private long msgId;             //服务端返回的消息id
    private long localMsgId;
    private long convId;            //收到消息的会话id
    /**
     * sendTime, receiptTime and markReadedTime are longs stored as given; nothing in this class
     * converts or compares them.
     */
    private long sendTime;
    private String msgContent;
    private String msgFrom;
    private int msgType;
    private long receiptTime;
    private String filePath;        //本地路径
    private long markReadedTime;
    private int status;
    private int hidden;

    /**
     * msgAttr and msgSummary are free-form strings; this class never parses them.
     */
    private String msgAttr;
    private String msgSummary;
    private String errorPrompt;
    /**
     * Though outside the long constructor, this field is still parcelled: it is written last and
     * read last.
     */
    public int msgUnreadDelta;

    /**
     * Leaves strings null and numbers zero, so every field has to be filled through setters.
     */
    public MsgBean() {
    }

    /**
     * Takes every private field in declaration order; msgUnreadDelta is not a parameter and stays
     * zero.
     */
    public MsgBean(String id, long msgId, long localMsgId, long convId, long sendTime, String msgContent, String msgFrom, int msgType,
                   long receiptTime, String filePath, long markReadedTime, int status, int hidden, String msgAttr, String msgSummary, String errorPrompt) {
        this.id = id;
        this.msgId = msgId;
        this.localMsgId = localMsgId;
        this.convId = convId;
        this.sendTime = sendTime;
        this.msgContent = msgContent;
        this.msgFrom = msgFrom;
        this.msgType = msgType;
        this.receiptTime = receiptTime;
        this.filePath = filePath;
        this.markReadedTime = markReadedTime;
        this.status = status;
        this.hidden = hidden;
        this.msgAttr = msgAttr;
        this.msgSummary = msgSummary;
        this.errorPrompt = errorPrompt;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getLocalMsgId() {
        return localMsgId;
    }

    public void setLocalMsgId(long localMsgId) {
        this.localMsgId = localMsgId;
    }

    public long getConvId() {
        return convId;
    }

    public void setConvId(long convId) {
        this.convId = convId;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMsgFrom() {
        return msgFrom;
    }

    public void setMsgFrom(String msgFrom) {
        this.msgFrom = msgFrom;
    }

    /**
     * HouseCardHelper.bindCard checks this value for 1 before binding a card's buttons.
     */
    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public long getReceiptTime() {
        return receiptTime;
    }

    public void setReceiptTime(long receiptTime) {
        this.receiptTime = receiptTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getMarkReadedTime() {
        return markReadedTime;
    }

    public void setMarkReadedTime(long markReadedTime) {
        this.markReadedTime = markReadedTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getHidden() {
        return hidden;
    }

    public void setHidden(int hidden) {
        this.hidden = hidden;
    }

    public String getMsgAttr() {
        return msgAttr;
    }

    public void setMsgAttr(String msgAttr) {
        this.msgAttr = msgAttr;
    }

    public String getErrorPrompt() {
        return errorPrompt;
    }

    public void setErrorPrompt(String errorPrompt) {
        this.errorPrompt = errorPrompt;
    }

    public String getMsgSummary() {
        return msgSummary;
    }

    public void setMsgSummary(String msgSummary) {
        this.msgSummary = msgSummary;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field to rebuild a message, here through the protected Parcel
     * constructor; newArray returns an array of nulls.
     */
    public static final Creator<MsgBean> CREATOR = new Creator<MsgBean>() {
        @Override
        public MsgBean createFromParcel(Parcel source) {
            return new MsgBean(source);
        }

        @Override
        public MsgBean[] newArray(int size) {
            return new MsgBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeLong(this.msgId);
        dest.writeLong(this.localMsgId);
        dest.writeLong(this.convId);
        dest.writeLong(this.sendTime);
        dest.writeString(this.msgContent);
        dest.writeString(this.msgFrom);
        dest.writeInt(this.msgType);
        dest.writeLong(this.receiptTime);
        dest.writeString(this.filePath);
        dest.writeLong(this.markReadedTime);
        dest.writeInt(this.status);
        dest.writeInt(this.hidden);
        dest.writeString(this.msgAttr);
        dest.writeString(this.msgSummary);
        dest.writeString(this.errorPrompt);
        dest.writeInt(this.msgUnreadDelta);
    }

    /**
     * Reads each value with the same type and in the same position it was written: strings with
     * readString, longs with readLong, ints with readInt.
     */
    protected MsgBean(Parcel in) {
        this.id = in.readString();
        this.msgId = in.readLong();
        this.localMsgId = in.readLong();
        this.convId = in.readLong();
        this.sendTime = in.readLong();
        this.msgContent = in.readString();
        this.msgFrom = in.readString();
        this.msgType = in.readInt();
        this.receiptTime = in.readLong();
        this.filePath = in.readString();
        this.markReadedTime = in.readLong();
        this.status = in.readInt();
        this.hidden = in.readInt();
        this.msgAttr = in.readString();
        this.msgSummary = in.readString();
        this.errorPrompt = in.readString();
        this.msgUnreadDelta = in.readInt();
    }

    @Override
    public String toString() {
        return "Msg{" +
                "id='" + id + '\'' +
                ", msgId=" + msgId +
                ", localMsgId=" + localMsgId +
                ", convId=" + convId +
                ", sendTime=" + sendTime +

                ", msgContent='" + msgContent + '\'' +
                ", msgFrom='" + msgFrom + '\'' +
                ", msgType=" + msgType +
                ", receiptTime=" + receiptTime +
                ", filePath='" + filePath + '\'' +
                ", markReadedTime=" + markReadedTime +
                ", status=" + status +
                ", hidden=" + hidden +
                ", msgAttr='" + msgAttr + '\'' +
                ", msgSummary='" + msgSummary + '\'' +
                ", errorPrompt='" + errorPrompt + '\'' +
                ", msgUnreadDelta=" + msgUnreadDelta +
                '}';
    }
}
