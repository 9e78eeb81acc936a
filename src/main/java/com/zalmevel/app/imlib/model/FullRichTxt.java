/*
 * Holds two nullable parts, rTxt and rImg, and moves them across a Parcel by handing the whole
 * object to ParcelGson in both directions.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class FullRichTxt implements Parcelable {
    /**
     * Either part may be null, and nothing here requires one, both or neither to be set.
     */
    public RangeTxt rTxt;
    public RangeImg rImg;

    public RangeTxt getRTxt() {
        return rTxt;
    }

    public void setRTxt(RangeTxt rTxt) {
        this.rTxt = rTxt;
    }

    public RangeImg getRImg() {
        return rImg;
    }

    public void setRImg(RangeImg rImg) {
        this.rImg = rImg;
    }


    public FullRichTxt() {
    }

    /**
     * Refills this existing instance from the parcel instead of allocating a new one, which is
     * what CREATOR does.
     */
    public void readFromParcel(Parcel in) {
        ParcelGson.readInto(in, this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelGson.write(dest, this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds a fresh instance from a parcel; it must read exactly what writeToParcel wrote, so
     * both sides go through ParcelGson.
     */
    public static final Creator<FullRichTxt> CREATOR = new Creator<FullRichTxt>() {
        @Override
        public FullRichTxt createFromParcel(Parcel in) {
            return ParcelGson.read(in, FullRichTxt.class);
        }

        @Override
        public FullRichTxt[] newArray(int size) {
            return new FullRichTxt[size];
        }
    };
}
