/*
 * Holds a flat set of seller, buyer, room, version and result-code values and lets Android pass
 * them between components as a Parcel. Instances are filled either through the no-arg constructor
 * and setters, or rebuilt by CREATOR, which calls the protected Parcel constructor. writeToParcel
 * and that constructor handle the fields in one fixed order, and that order is what keeps a round
 * trip intact. toString prints every field, which is useful for logging.
 */
package com.zalrevio.ykxjlib.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageInfo implements Parcelable {


    /**
     * Concatenates every field in declaration order and wraps string fields in single quotes. A
     * null string therefore prints as 'null' inside the quotes, while int fields are printed bare.
     */
    @Override
    public String toString() {
        return "MessageInfo{" +
                "callType=" + callType +
                ", noticeId='" + noticeId + '\'' +
                ", orgCode='" + orgCode + '\'' +
                ", projectId='" + projectId + '\'' +
                ", sellerId='" + sellerId + '\'' +
                ", sellerAvatar='" + sellerAvatar + '\'' +
                ", sellerName='" + sellerName + '\'' +
                ", buyerId='" + buyerId + '\'' +
                ", buyerCenterId='" + buyerCenterId + '\'' +
                ", buyerPhone='" + buyerPhone + '\'' +
                ", buyerAvatar='" + buyerAvatar + '\'' +
                ", buyerName='" + buyerName + '\'' +
                ", buyerGender=" + buyerGender +
                ", wsRoomId='" + wsRoomId + '\'' +
                ", rtcRoomId=" + rtcRoomId +
                ", version=" + version +
                ", h5Version='" + h5Version + '\'' +
                ", weappVersion='" + weappVersion + '\'' +
                ", code=" + code +
                '}';
    }

    private int callType;
    private String noticeId;
    private String orgCode;
    private String projectId;
    private String sellerId;
    private String sellerAvatar;
    private String sellerName;
    private String buyerId;
    private String buyerCenterId;
    private String buyerPhone;
    private String buyerAvatar;
    private String buyerName;
    private int buyerGender;
    private String wsRoomId;
    private int rtcRoomId;
    private int version;
    private String h5Version;
    private String weappVersion;
    /**
     * Starts at -1 for objects built with the no-arg constructor, so getCode returns -1 rather
     * than 0 until setCode is called. The Parcel constructor overwrites it with whatever value was
     * written.
     */
    private int code = -1;


    /**
     * Leaves every String field null and every int at 0, except code, which keeps its -1
     * initializer.
     */
    public MessageInfo() {
    }


    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getSellerAvatar() {
        return sellerAvatar;
    }

    public void setSellerAvatar(String sellerAvatar) {
        this.sellerAvatar = sellerAvatar;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public String getBuyerId() {
        return buyerId;
    }

    public void setBuyerId(String buyerId) {
        this.buyerId = buyerId;
    }

    public String getBuyerCenterId() {
        return buyerCenterId;
    }

    public void setBuyerCenterId(String buyerCenterId) {
        this.buyerCenterId = buyerCenterId;
    }

    public String getBuyerPhone() {
        return buyerPhone;
    }

    public void setBuyerPhone(String buyerPhone) {
        this.buyerPhone = buyerPhone;
    }

    public String getBuyerAvatar() {
        return buyerAvatar;
    }

    public void setBuyerAvatar(String buyerAvatar) {
        this.buyerAvatar = buyerAvatar;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public int getBuyerGender() {
        return buyerGender;
    }

    public void setBuyerGender(int buyerGender) {
        this.buyerGender = buyerGender;
    }

    public String getWsRoomId() {
        return wsRoomId;
    }

    public void setWsRoomId(String wsRoomId) {
        this.wsRoomId = wsRoomId;
    }

    public int getRtcRoomId() {
        return rtcRoomId;
    }

    public void setRtcRoomId(int rtcRoomId) {
        this.rtcRoomId = rtcRoomId;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getH5Version() {
        return h5Version;
    }

    public void setH5Version(String h5Version) {
        this.h5Version = h5Version;
    }

    public String getWeappVersion() {
        return weappVersion;
    }

    public void setWeappVersion(String weappVersion) {
        this.weappVersion = weappVersion;
    }

    /**
     * Returns 0 because no field is a file descriptor, so the Parcel carries no special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes ints and strings in exactly the order the Parcel constructor reads them. Adding,
     * removing or reordering a field on one side but not the other shifts every later read and
     * corrupts the rebuilt object. A null string is written as null and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.callType);
        dest.writeString(this.noticeId);
        dest.writeString(this.orgCode);
        dest.writeString(this.projectId);
        dest.writeString(this.sellerId);
        dest.writeString(this.sellerAvatar);
        dest.writeString(this.sellerName);
        dest.writeString(this.buyerId);
        dest.writeString(this.buyerCenterId);
        dest.writeString(this.buyerPhone);
        dest.writeString(this.buyerAvatar);
        dest.writeString(this.buyerName);
        dest.writeInt(this.buyerGender);
        dest.writeString(this.wsRoomId);
        dest.writeInt(this.rtcRoomId);
        dest.writeInt(this.version);
        dest.writeString(this.h5Version);
        dest.writeString(this.weappVersion);
        dest.writeInt(this.code);
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them, ending with code. Each read
     * consumes the next value in the Parcel, so this sequence must mirror the writer line for
     * line. Field initializers run first, so code is -1 only until the last read replaces it.
     */
    protected MessageInfo(Parcel in) {
        this.callType = in.readInt();
        this.noticeId = in.readString();
        this.orgCode = in.readString();
        this.projectId = in.readString();
        this.sellerId = in.readString();
        this.sellerAvatar = in.readString();
        this.sellerName = in.readString();
        this.buyerId = in.readString();
        this.buyerCenterId = in.readString();
        this.buyerPhone = in.readString();
        this.buyerAvatar = in.readString();
        this.buyerName = in.readString();
        this.buyerGender = in.readInt();
        this.wsRoomId = in.readString();
        this.rtcRoomId = in.readInt();
        this.version = in.readInt();
        this.h5Version = in.readString();
        this.weappVersion = in.readString();
        this.code = in.readInt();
    }

    /**
     * The Parcelable contract requires this static field. The framework looks it up by name and
     * uses it to rebuild MessageInfo objects and typed arrays of them.
     */
    public static final Creator<MessageInfo> CREATOR = new Creator<MessageInfo>() {
        @Override
        public MessageInfo createFromParcel(Parcel source) {
            return new MessageInfo(source);
        }

        @Override
        public MessageInfo[] newArray(int size) {
            return new MessageInfo[size];
        }
    };
}
