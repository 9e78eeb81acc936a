/*
 * Three public String fields, color, id and content, parcelled in declaration order. The Parcel
 * constructor repeats the three reads of readFromParcel instead of calling it, so writer, reader
 * and constructor must change together.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectGroupTag implements Parcelable {
    public String color;
    public String id;
    public String content;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.color);
        dest.writeString(this.id);
        dest.writeString(this.content);
    }

    public void readFromParcel(Parcel source) {
        this.color = source.readString();
        this.id = source.readString();
        this.content = source.readString();
    }

    /**
     * Leaves all three fields null; writeString and readString carry nulls through a round trip
     * unchanged.
     */
    public SelectGroupTag() {
    }

    protected SelectGroupTag(Parcel in) {
        this.color = in.readString();
        this.id = in.readString();
        this.content = in.readString();
    }

    public static final Parcelable.Creator<SelectGroupTag> CREATOR = new Parcelable.Creator<SelectGroupTag>() {
        @Override
        public SelectGroupTag createFromParcel(Parcel source) {
            return new SelectGroupTag(source);
        }

        @Override
        public SelectGroupTag[] newArray(int size) {
            return new SelectGroupTag[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
