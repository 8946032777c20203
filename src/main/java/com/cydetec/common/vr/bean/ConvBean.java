/*
 * Describes one chat conversation and carries it between Android components as a Parcelable. An
 * instance can be built empty, copied from a ConvInfo, or rebuilt from a Parcel. writeToParcel and
 * the protected Parcel constructor must handle the same fields in the same order, or every later
 * field is misread. The member list reference is fixed at construction, while the latest message
 * and the draft are nested Parcelables that may be null.
 */
package com.cydetec.common.vr.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.cydetec.common.vr.json.DataParseUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：会话
 */
public class ConvBean implements Parcelable {
    public long convId;                //会话id
    public int unReadCount;            //未读消息数量
    public int convType;               //会话类型

    public String name;                //会话标题
    public String avatarUrl;           //会话头像
    public String additionalInfo;      //会话附加信息

    /**
     * Both public constructors start this as an empty list; since the reference is final, callers
     * add members to it in place.
     */
    @NonNull
    public final List<ShortUserInfo> members;   //会话中的成员数据
    public MsgBean latestMsg;
    public DraftBean draftBean;
    public int flags;                        //会话类标识
    public String lastSenderId;
    public String lastSenderName;
    public int muted;        // 免打扰
    public int pinned;       // 置顶
    public long createTime;  // 会话创建时间
    public long updateTime;  // 会话更新时间

    public ConvBean() {
        members = new ArrayList<>();
    }

    /**
     * Copies the scalar fields from the ConvInfo and turns its latest message into a MsgBean
     * through DataParseUtil.fromJson; the member list starts empty and the draft stays null.
     */
    public ConvBean(@NonNull ConvInfo conv) {
        convId = conv.getConvId();
        convType = conv.getConvType();
        name = conv.getName();
        avatarUrl = conv.getAvatarUrl();
        members = new ArrayList<>();
        additionalInfo = conv.getAdditionalInfo();

        lastSenderId = conv.getLastSenderId();
        lastSenderName = conv.getLastSenderName();
        flags = conv.getFlags();
        unReadCount = conv.getUnReadCount();

        latestMsg = DataParseUtil.fromJson(conv.getLatestMsg(), MsgBean.class);
        muted = conv.getMuted();
        pinned = conv.getPinned();

        createTime = conv.getCreateTime();
        updateTime = conv.getUpdateTime();
    }

    @Override
    public String toString() {
        return "ConvBean{" +
                "convId=" + convId +
                ", unReadCount=" + unReadCount +
                ", convType=" + convType +
                ", name='" + name + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", additionalInfo='" + additionalInfo + '\'' +
                ", latestMsg=" + latestMsg +
                ", draftBean=" + draftBean +
                ", members=" + members +
                '}';
    }

    /**
     * Rebuilds instances through the protected Parcel constructor; newArray only allocates,
     * leaving every slot null.
     */
    public static final Creator<ConvBean> CREATOR = new Creator<ConvBean>() {

        @Override
        public ConvBean createFromParcel(Parcel source) {
            return new ConvBean(source);
        }

        @Override
        public ConvBean[] newArray(int size) {
            return new ConvBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(convId);
        dest.writeInt(unReadCount);

        dest.writeInt(convType);

        dest.writeString(name);
        dest.writeString(avatarUrl);
        dest.writeString(additionalInfo);

        dest.writeTypedList(members);

        // writeParcelable records the nested object's class name before its data, which lets a
        // null value through and is why the reader passes a class loader.
        dest.writeParcelable(latestMsg, flags);
        dest.writeParcelable(draftBean, flags);

        // The parameter named flags hides the field, so this.flags is needed to write the
        // conversation's own flags rather than the parcel write flags.
        dest.writeInt(this.flags);

        dest.writeString(lastSenderId);
        dest.writeString(lastSenderName);
        dest.writeInt(muted);
        dest.writeInt(pinned);
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
    }

    protected ConvBean(Parcel in) {
        this.convId = in.readLong();
        this.unReadCount = in.readInt();
        this.convType = in.readInt();
        this.name = in.readString();
        this.avatarUrl = in.readString();
        this.additionalInfo = in.readString();

        // Reads back the count and items that writeTypedList wrote, building each item with
        // ShortUserInfo.CREATOR.
        this.members = in.createTypedArrayList(ShortUserInfo.CREATOR);

        this.latestMsg = in.readParcelable(MsgBean.class.getClassLoader());
        this.draftBean = in.readParcelable(DraftBean.class.getClassLoader());

        this.flags = in.readInt();

        this.lastSenderId = in.readString();
        this.lastSenderName = in.readString();
        this.muted = in.readInt();
        this.pinned = in.readInt();
        this.createTime = in.readLong();
        this.updateTime = in.readLong();
    }
}
