/*
 * Room entity for table record_duration, keyed by sign_id, storing a session's total and valid
 * durations. The same class is also mapped by Gson, where the two durations use the JSON names
 * durationSec and validSec. signId is marked to be left out of both serialization and
 * deserialization. That Expose marking only takes effect with a Gson instance built to honour
 * Expose annotations.
 */
package com.zalrevio.ykxjlib.db.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * @Description: 远程协助的时长信息，运行中的时长
 * @Package com.zalrevio.ykxjlib.db.entity
 */
@Entity(tableName = "record_duration")
public class RecordDuration {
    @PrimaryKey
    @NonNull
    @Expose(serialize = false, deserialize = false) // 数据库表主键字段，不参与序列化
    @ColumnInfo(name = "sign_id")
    private String signId = "";
    /**
     * A long, so large counts pose no overflow risk when stored or parsed.
     */
    @SerializedName("durationSec") // 总的通话时长
    @ColumnInfo(name = "total_duration")
    private long totalDuration;
    @SerializedName("validSec") // 有效通话时长
    @ColumnInfo(name = "valid_duration")
    private long validDuration;

    public String getSignId() {
        return signId;
    }

    public void setSignId(String signId) {
        this.signId = signId;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }

    public long getValidDuration() {
        return validDuration;
    }

    public void setValidDuration(long validDuration) {
        this.validDuration = validDuration;
    }
}
