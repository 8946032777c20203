/*
 * Holds title bar text, font size and background color string, with defaults, and passes them
 * between Android components as a Parcel.
 */
package com.zalrevio.ykxjlib.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TitleParams implements Parcelable {

    /**
     * These defaults apply only to the no-arg constructor: an empty title, font size 18 and color
     * #5BA5FE. The Parcel constructor replaces all three with the written values.
     */
    private String title = "";
    private int fontSize = 18;
    private String navBgColor = "#5BA5FE";

    public TitleParams() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public String getNavBgColor() {
        return navBgColor;
    }

    public void setNavBgColor(String navBgColor) {
        this.navBgColor = navBgColor;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes title, fontSize and navBgColor in the order the Parcel constructor reads them. A null
     * title set through setTitle comes back null, not empty.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeInt(this.fontSize);
        dest.writeString(this.navBgColor);
    }

    protected TitleParams(Parcel in) {
        this.title = in.readString();
        this.fontSize = in.readInt();
        this.navBgColor = in.readString();
    }

    public static final Creator<TitleParams> CREATOR = new Creator<TitleParams>() {
        @Override
        public TitleParams createFromParcel(Parcel source) {
            return new TitleParams(source);
        }

        @Override
        public TitleParams[] newArray(int size) {
            return new TitleParams[size];
        }
    };
}
