/*
 * Describes the archive state of one recording: device MAC, status, file name, transfer and upload
 * paths and size. It is not a Room entity itself; it travels inside ReceptionInfo's
 * record_archiveBean column via a converter. Equality and hash depend only on signId, so two beans
 * with the same id but different status or paths count as the same key in sets and maps.
 */
package com.zalrevio.ykxjlib.db.entity;

import android.arch.persistence.room.TypeConverters;
import android.support.annotation.NonNull;

import com.zalrevio.ykxjlib.db.converter.RecordParamsConverter;

import java.util.Objects;

@TypeConverters(RecordParamsConverter.class)
public class RecordArchiveBean {

    // 标识ID
    @NonNull
    public String signId;

    public String mac;
    public String archiveStatus;

    // 录音文件名
    public String fileName;
    public String transferFilePath;

    // 录音文件大小
    public int fileSize;
    public String toUploadFilePath;


    @Override
    public String toString() {
        return "RecordArchiveBean{" +
                "signId='" + signId + '\'' +
                ", mac='" + mac + '\'' +
                ", archiveStatus='" + archiveStatus + '\'' +
                ", fileName='" + fileName + '\'' +
                ", transferFilePath='" + transferFilePath + '\'' +
                ", fileSize=" + fileSize +
                ", toUploadFilePath='" + toUploadFilePath + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RecordArchiveBean that = (RecordArchiveBean) o;
        // signId must be non-null on this side, since equals is called on it directly. A null on
        // the other side simply yields false.
        return signId.equals(that.signId);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, which keeps the equals/hashCode
        // contract.
        return Objects.hash(signId);
    }
}
