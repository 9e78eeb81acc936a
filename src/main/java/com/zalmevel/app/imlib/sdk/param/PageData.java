/*
 * Paging data for engine queries: size, num and last_id, with accessors and Parcel support through
 * ParcelGson. All three start empty (0, 0, null) until set, which is what the page of a new
 * MsgAdvanceParam holds.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class PageData implements Parcelable {
    public int size;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int num;
    /**
     * A string id, not a number; null until a caller or a Parcel read sets it.
     */
    public String last_id;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getLast_id() {
        return last_id;
    }

    public void setLast_id(String last_id) {
        this.last_id = last_id;
    }


    public PageData() {
    }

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

    public static final Creator<PageData> CREATOR = new Creator<PageData>() {
        @Override
        public PageData createFromParcel(Parcel in) {
            return ParcelGson.read(in, PageData.class);
        }

        @Override
        public PageData[] newArray(int size) {
            return new PageData[size];
        }
    };
}
