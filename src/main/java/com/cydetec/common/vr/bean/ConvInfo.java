package com.cydetec.common.vr.bean;

/**
 * A conversation as the IM layer stores it; ConvBean is built from it. The latest message is kept
 * as JSON text.
 */
public class ConvInfo {
    private long convId;
    private int convType;
    private String name;
    private String avatarUrl;
    private String additionalInfo;
    private String lastSenderId;
    private String lastSenderName;
    private int flags;
    private int unReadCount;
    private String latestMsg;
    private int muted;
    private int pinned;
    private long createTime;
    private long updateTime;

    public long getConvId() { return convId; }
    public int getConvType() { return convType; }
    public String getName() { return name; }
    public String getAvatarUrl() { return avatarUrl; }
    public String getAdditionalInfo() { return additionalInfo; }
    public String getLastSenderId() { return lastSenderId; }
    public String getLastSenderName() { return lastSenderName; }
    public int getFlags() { return flags; }
    public int getUnReadCount() { return unReadCount; }
    public String getLatestMsg() { return latestMsg; }
    public int getMuted() { return muted; }
    public int getPinned() { return pinned; }
    public long getCreateTime() { return createTime; }
    public long getUpdateTime() { return updateTime; }
}
