/*
 * Holds an image's name, source, byte size, float width and hight, and a string t. It is parcelled
 * through ParcelGson.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class ExpImage implements Parcelable {
    public String t;
    public String name;
    public String src;
    public long size;
    /**
     * width and hight are floats rather than ints, so fractional values are kept as given.
     */
    public float width;
    /**
     * The field is spelled hight, so under Gson's default naming it binds to a JSON key spelled
     * the same way.
     */
    public float hight;

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHight() {
        return hight;
    }

    public void setHight(float hight) {
        this.hight = hight;
    }


    /**
     * The no-arg constructor lets Gson create instances; absent keys leave numbers at 0 and
     * strings null.
     */
    public ExpImage() {
    }

    /**
     * Fills this existing instance in place.
     */
    public void readFromParcel(Parcel in) {
        ParcelGson.readInto(in, this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags are ignored; the whole object goes through ParcelGson.
        ParcelGson.write(dest, this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExpImage> CREATOR = new Creator<ExpImage>() {
        @Override
        public ExpImage createFromParcel(Parcel in) {
            return ParcelGson.read(in, ExpImage.class);
        }

        @Override
        public ExpImage[] newArray(int size) {
            return new ExpImage[size];
        }
    };
}
