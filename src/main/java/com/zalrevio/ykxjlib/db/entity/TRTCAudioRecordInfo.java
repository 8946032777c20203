/*
 * Room entity for table trtc_audio_record_info, keyed by notice_id, holding what remains after a
 * TRTC session ends. It stores the message, storage config, start parameters, the seller, buyer
 * and merged audio paths, end time and type, track data and three URLs. MessageInfo, OSSConfig and
 * StartParams are each stored as one column through their converters. All other fields are plain
 * strings or numbers. Room reaches every private field through its getter and setter, so each
 * column needs a matching pair.
 */
package com.zalrevio.ykxjlib.db.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.arch.persistence.room.TypeConverters;
import android.support.annotation.NonNull;

import com.zalrevio.ykxjlib.bean.MessageInfo;
import com.zalrevio.ykxjlib.bean.OSSConfig;
import com.zalrevio.ykxjlib.bean.StartParams;
import com.zalrevio.ykxjlib.db.converter.MessageInfoConverter;
import com.zalrevio.ykxjlib.db.converter.OSSConfigParamsConverter;
import com.zalrevio.ykxjlib.db.converter.StartParamsConverter;

/**
 * @Description: TRTC协助的记录结束的数据记录
 * @Package com.zalrevio.ykxjlib.db.entity
 */
@Entity(tableName = "trtc_audio_record_info")
@TypeConverters({MessageInfoConverter.class, OSSConfigParamsConverter.class, StartParamsConverter.class})
public class TRTCAudioRecordInfo {
    // Primary key, NonNull in the column, the getter and the setter alike. A null passed in anyway
    // would make the insert fail.
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "notice_id")
    private String noticeId = "";
    @ColumnInfo(name = "message_info")
    private MessageInfo messageInfo;
    @ColumnInfo(name = "oss_config")
    private OSSConfig ossConfig;
    @ColumnInfo(name = "start_params")
    private StartParams startParams;
    // The three paths are stored only as strings; nothing here checks that the files exist or that
    // mergePath derives from the other two.
    @ColumnInfo(name = "seller_path")
    private String sellerPath;
    @ColumnInfo(name = "buyer_path")
    private String buyerPath;
    @ColumnInfo(name = "merge_path")
    private String mergePath;
    // Defaults to -1 until setEndTime runs, so a row saved before that holds -1 instead of a real
    // time.
    @ColumnInfo(name = "end_time")
    private long endTime = -1;
    // Defaults to 2 unless setEndType is called.
    @ColumnInfo(name = "end_type")
    private int endType = 2;
    // Stored as a raw string with no converter; any structure inside it is up to the callers.
    @ColumnInfo(name = "vr_tracks")
    private String vrTracks;

    // The column names match the underscore field names. Room pairs getAudio_url and setAudio_url
    // with the field by name, and track_url and uptime_url follow the same pattern.
    @ColumnInfo(name = "audio_url")
    private String audio_url;
    @ColumnInfo(name = "track_url")
    private String track_url;
    @ColumnInfo(name = "uptime_url")
    private String uptime_url;

    @NonNull
    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(@NonNull String noticeId) {
        this.noticeId = noticeId;
    }

    public MessageInfo getMessageInfo() {
        return messageInfo;
    }

    public void setMessageInfo(MessageInfo messageInfo) {
        this.messageInfo = messageInfo;
    }

    public String getSellerPath() {
        return sellerPath;
    }

    public void setSellerPath(String sellerPath) {
        this.sellerPath = sellerPath;
    }

    public String getBuyerPath() {
        return buyerPath;
    }

    public void setBuyerPath(String buyerPath) {
        this.buyerPath = buyerPath;
    }

    public String getMergePath() {
        return mergePath;
    }

    public void setMergePath(String mergePath) {
        this.mergePath = mergePath;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getEndType() {
        return endType;
    }

    public void setEndType(int endType) {
        this.endType = endType;
    }

    public String getVrTracks() {
        return vrTracks;
    }

    public void setVrTracks(String vrTracks) {
        this.vrTracks = vrTracks;
    }

    public OSSConfig getOssConfig() {
        return ossConfig;
    }

    public void setOssConfig(OSSConfig ossConfig) {
        this.ossConfig = ossConfig;
    }

    public StartParams getStartParams() {
        return startParams;
    }

    public void setStartParams(StartParams startParams) {
        this.startParams = startParams;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public String getTrack_url() {
        return track_url;
    }

    public void setTrack_url(String track_url) {
        this.track_url = track_url;
    }

    public String getUptime_url() {
        return uptime_url;
    }

    public void setUptime_url(String uptime_url) {
        this.uptime_url = uptime_url;
    }

    // Prints only the key, message, paths and end fields. The storage config, start parameters,
    // tracks and URLs do not appear.
    @Override
    public String toString() {
        return "TRTCAudioRecordInfo{" +
                "noticeId='" + noticeId + '\'' +
                ", messageInfo=" + messageInfo +
                ", sellerPath='" + sellerPath + '\'' +
                ", buyerPath='" + buyerPath + '\'' +
                ", mergePath='" + mergePath + '\'' +
                ", endTime=" + endTime +
                ", endType=" + endType +
                '}';
    }
}
