/*
 * Holds six values (org code, pid, sign id, gender, family name and device id) and can travel
 * between Android components as a Parcel. writeToParcel and the Parcel constructor must keep one
 * field order. equals and hashCode use the same six fields, so equal objects hash alike and
 * instances work as keys in hash maps and sets.
 */
package com.zalrevio.ykxjlib.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RecordParams implements Parcelable {
    private String orgCode;
    private String pid;
    private String signId;
    private int gender;
    private String familyName;
    private String devId;


    @Override
    public String toString() {
        return "RecordParams{" +
                "orgCode='" + orgCode + '\'' +
                ", pid='" + pid + '\'' +
                ", signId='" + signId + '\'' +
                ", gender=" + gender +
                ", familyName='" + familyName + '\'' +
                ", devId='" + devId + '\'' +
                '}';
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getSignId() {
        return signId;
    }

    public void setSignId(String signId) {
        this.signId = signId;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly; gender is the only int and sits
     * fourth.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orgCode);
        dest.writeString(this.pid);
        dest.writeString(this.signId);
        dest.writeInt(this.gender);
        dest.writeString(this.familyName);
        dest.writeString(this.devId);
    }

    public RecordParams() {
    }

    /**
     * Reads in writeToParcel's order; a mismatch would shift every later value into the wrong
     * field.
     */
    protected RecordParams(Parcel in) {
        this.orgCode = in.readString();
        this.pid = in.readString();
        this.signId = in.readString();
        this.gender = in.readInt();
        this.familyName = in.readString();
        this.devId = in.readString();
    }

    /**
     * The Parcelable contract requires this static field, which rebuilds instances and typed
     * arrays of them.
     */
    public static final Creator<RecordParams> CREATOR = new Creator<RecordParams>() {
        @Override
        public RecordParams createFromParcel(Parcel source) {
            return new RecordParams(source);
        }

        @Override
        public RecordParams[] newArray(int size) {
            return new RecordParams[size];
        }
    };

    /**
     * Compares all six fields, treating two nulls as equal and null versus non-null as different.
     * It uses instanceof, so a subclass instance can compare equal to a RecordParams with the same
     * values.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RecordParams)) return false;

        RecordParams that = (RecordParams) o;

        if (getGender() != that.getGender()) return false;
        if (getOrgCode() != null ? !getOrgCode().equals(that.getOrgCode()) : that.getOrgCode() != null) return false;
        if (getPid() != null ? !getPid().equals(that.getPid()) : that.getPid() != null) return false;
        if (getSignId() != null ? !getSignId().equals(that.getSignId()) : that.getSignId() != null) return false;
        if (getFamilyName() != null ? !getFamilyName().equals(that.getFamilyName()) : that.getFamilyName() != null)
            return false;
        return getDevId() != null ? getDevId().equals(that.getDevId()) : that.getDevId() == null;
    }

    /**
     * Folds the same six fields with the multiplier 31, counting a null string as 0. For example,
     * with all strings null and gender 1: after orgCode, pid and signId the result is 0, gender
     * makes it 1, familyName makes it 31, and devId makes it 961.
     */
    @Override
    public int hashCode() {
        int result = getOrgCode() != null ? getOrgCode().hashCode() : 0;
        result = 31 * result + (getPid() != null ? getPid().hashCode() : 0);
        result = 31 * result + (getSignId() != null ? getSignId().hashCode() : 0);
        result = 31 * result + getGender();
        result = 31 * result + (getFamilyName() != null ? getFamilyName().hashCode() : 0);
        result = 31 * result + (getDevId() != null ? getDevId().hashCode() : 0);
        return result;
    }
}
