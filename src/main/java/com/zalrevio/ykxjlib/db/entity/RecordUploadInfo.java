/*
 * Room entity for table record_upload_info that tracks, per sign_id, how many recording files are
 * to be uploaded and how many are done. Nothing here keeps uploadedCount at or below totalCount;
 * callers set both through the setters.
 */
package com.zalrevio.ykxjlib.db.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * @Description: 远程协助的上传录音文件的数据信息
 * @Package com.zalrevio.ykxjlib.db.entity
 */
@Entity(tableName = "record_upload_info")
public class RecordUploadInfo {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "sign_id")
    private String signId = "";
    /**
     * Both counts are ints that stay 0 until set, so a new row reads as zero of zero uploaded.
     */
    @ColumnInfo(name = "total_count")
    private int totalCount;
    @ColumnInfo(name = "uploaded_count")
    private int uploadedCount;

    public String getSignId() {
        return signId;
    }

    public void setSignId(String signId) {
        this.signId = signId;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getUploadedCount() {
        return uploadedCount;
    }

    public void setUploadedCount(int uploadedCount) {
        this.uploadedCount = uploadedCount;
    }
}
