package com.zalrevio.ykxjlib.db.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.arch.persistence.room.TypeConverters;

import com.zalrevio.ykxjlib.bean.OSSConfig;
import com.zalrevio.ykxjlib.bean.RecordParams;
import com.zalrevio.ykxjlib.db.converter.OSSConfigParamsConverter;
import com.zalrevio.ykxjlib.db.converter.RecordParamsConverter;
import com.zalrevio.ykxjlib.recorder.callback.IRecorder;

/**
 * @Description: 远程协助中录音数据
 * @Package com.zalrevio.ykxjlib.db.entity
 */
@Entity(tableName = "record_info")
@TypeConverters({RecordParamsConverter.class, OSSConfigParamsConverter.class})
public class RecordInfo {
    // With autoGenerate, inserting with id 0 lets SQLite assign the next row id; rows read back
    // carry that assigned value.
    @PrimaryKey(autoGenerate = true)
    private long id;
    @ColumnInfo(name = "record_params")
    private RecordParams recordParams;
    @ColumnInfo(name = "oss_config")
    private OSSConfig ossConfig;
    // Has no ColumnInfo, so the column takes the field name; this string is what Room persists for
    // the recording type.
    private String recordTypeStr;
    // The byte array is stored directly in the row as a BLOB.
    @ColumnInfo(typeAffinity = ColumnInfo.BLOB)
    private byte[] data;

    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    // The empty constructor lets Room create the object and then fill each column through the
    // setters.
    public RecordInfo() {
    }

    // Built on demand from the stored string. valueOf throws NullPointerException when
    // recordTypeStr is null, and IllegalArgumentException when the string matches no constant.
    public IRecorder.RecodeType getRecordType() {
        return IRecorder.RecodeType.valueOf(recordTypeStr);
    }

    // Stores name(), so setRecordType(X) followed by getRecordType() returns X. A null type throws
    // here.
    public void setRecordType(IRecorder.RecodeType type) {
        this.recordTypeStr = type.name();
    }

    // Room fills the column through this raw setter, which does no check against the enum.
    public void setRecordTypeStr(String recordTypeStr) {
        this.recordTypeStr = recordTypeStr;
    }

    public String getRecordTypeStr() {
        return recordTypeStr;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public RecordParams getRecordParams() {
        return recordParams;
    }

    public void setRecordParams(RecordParams recordParams) {
        this.recordParams = recordParams;
    }

    public OSSConfig getOssConfig() {
        return ossConfig;
    }

    public void setOssConfig(OSSConfig ossConfig) {
        this.ossConfig = ossConfig;
    }

    // Leaves out the data bytes, so logging does not dump the raw recording.
    @Override
    public String toString() {
        return "RecordInfo{" +
                "id=" + id +
                ", recordParams=" + recordParams +
                ", ossConfig=" + ossConfig +
                ", recordTypeStr='" + recordTypeStr + '\'' +
                ", filePath='" + filePath + '\'' +
                '}';
    }
}
