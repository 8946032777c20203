/*
 * Notice with an action code, convId, VR link, description and time that Android can carry between
 * components as a Parcel.
 */
package com.cydetec.common.vr.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VrNoticeBean implements Parcelable {

  public int action;
  public long convId;
  public String vrUrl;
  public String desc;
  public long actionTime;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.action);
    dest.writeLong(this.convId);
    dest.writeString(this.vrUrl);
    dest.writeString(this.desc);
    dest.writeLong(this.actionTime);
  }

  public VrNoticeBean() {
  }

  protected VrNoticeBean(Parcel in) {
    this.action = in.readInt();
    this.convId = in.readLong();
    this.vrUrl = in.readString();
    this.desc = in.readString();
    this.actionTime = in.readLong();
  }

  /**
   * CREATOR is the static field Android looks up to rebuild instances from a Parcel.
   */
  public static final Parcelable.Creator<VrNoticeBean> CREATOR =
      new Parcelable.Creator<VrNoticeBean>() {
        @Override
        public VrNoticeBean createFromParcel(Parcel source) {
          return new VrNoticeBean(source);
        }

        @Override
        public VrNoticeBean[] newArray(int size) {
          return new VrNoticeBean[size];
        }
      };

  @Override
  public String toString() {
    return "VRNoticeBean{" +
        "action=" + action +
        ", conv_id=" + convId +
        ", vr_url='" + vrUrl + '\'' +
        ", desc='" + desc + '\'' +
        ", action_time=" + actionTime +
        '}';
  }
}
