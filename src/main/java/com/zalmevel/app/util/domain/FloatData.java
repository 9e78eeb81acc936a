/*
 * A Parcelable holder of a shortcut's id, text and address. A new instance gets a random UUID as
 * its id, while one read from a Parcel keeps the id that was written. This way the id survives
 * being passed between screens.
 */
package com.zalmevel.app.util.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

/**
 * A web page kept as a floating shortcut: an id, the text shown and the address.
 */
public class FloatData implements Parcelable {
    private String id;
    private String content;
    private String url;

    public FloatData() {
        id = UUID.randomUUID().toString();
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; changing one order without the
     * other mixes up the fields.
     */
    protected FloatData(Parcel in) {
        id = in.readString();
        content = in.readString();
        url = in.readString();
    }

    /**
     * Needed by Parcelable to rebuild single instances and arrays from a Parcel; newArray only
     * allocates, so every slot starts null.
     */
    public static final Creator<FloatData> CREATOR = new Creator<FloatData>() {
        @Override
        public FloatData createFromParcel(Parcel in) {
            return new FloatData(in);
        }

        @Override
        public FloatData[] newArray(int size) {
            return new FloatData[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(content);
        dest.writeString(url);
    }
}
