/*
 * Describes an image item by media id, path, width, height and length, all kept as strings, and
 * copies it through an Android Parcel. writeToParcel, readFromParcel and the protected constructor
 * all use the order mediaid, path, w, h, length.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RangeImg implements Parcelable {
    private String mediaid;
    private String path;
    /**
     * Width and height are kept as text and are not parsed or checked here, so callers must
     * convert them before doing arithmetic.
     */
    private String w;
    private String h;
    private String length;

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public RangeImg() {
    }

    public String getMediaid() {
        return mediaid;
    }

    public String getW() {
        return w;
    }

    public void setW(String w) {
        this.w = w;
    }

    public String getH() {
        return h;
    }

    public void setH(String h) {
        this.h = h;
    }

    public void setMediaid(String mediaid) {
        this.mediaid = mediaid;
    }


    public static final Creator<RangeImg> CREATOR = new Creator<RangeImg>() {
        @Override
        public RangeImg createFromParcel(Parcel in) {
            return new RangeImg(in);
        }

        @Override
        public RangeImg[] newArray(int size) {
            return new RangeImg[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match both readers below; each field is a string, so a null value comes
     * back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaid);
        dest.writeString(path);
        dest.writeString(w);
        dest.writeString(h);
        dest.writeString(length);
    }

    public void readFromParcel(Parcel in) {
        mediaid = in.readString();
        path = in.readString();
        w = in.readString();
        h = in.readString();
        length = in.readString();
    }

    /**
     * Repeats readFromParcel's steps instead of calling it, so a change to the field order has to
     * be made in both places.
     */
    protected RangeImg(Parcel in) {
        mediaid = in.readString();
        path = in.readString();
        w = in.readString();
        h = in.readString();
        length = in.readString();
    }
}
