/*
 * Carries an error number and message, and is Parcelable so it can pass between Android components
 * in a Bundle or Intent.
 */
package com.cydetec.common.vr.net.result;

import android.os.Parcel;
import android.os.Parcelable;

public class ApiResult implements Parcelable {
    public int errno;
    public String error;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor, int then String, or the fields read back
        // swapped or garbled.
        dest.writeInt(this.errno);
        dest.writeString(this.error);
    }

    public ApiResult() {
    }

    protected ApiResult(Parcel in) {
        this.errno = in.readInt();
        this.error = in.readString();
    }

    /**
     * Android needs this static CREATOR field to rebuild ApiResult objects from a Parcel.
     */
    public static final Parcelable.Creator<ApiResult> CREATOR = new Parcelable.Creator<ApiResult>() {
        @Override
        public ApiResult createFromParcel(Parcel source) {
            return new ApiResult(source);
        }

        @Override
        public ApiResult[] newArray(int size) {
            return new ApiResult[size];
        }
    };
}
