/*
 * Carries a page of read-state results: unread and read counts, an end flag and a list of
 * ReadStatus entries. The Parcel form writes the list first and then the three ints. The protected
 * constructor and readFromParcel read in that same order.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ReadStatusDetail implements Parcelable {
    public int unread_count;
    public int read_count;
    public int end_flag;
    /**
     * Starts as an empty list; after a Parcel read it is null if a null list was written.
     */
    public List<ReadStatus> datas = new ArrayList<>();

    public static final Creator<ReadStatusDetail> CREATOR = new Creator<ReadStatusDetail>() {
        @Override
        public ReadStatusDetail createFromParcel(Parcel in) {
            return new ReadStatusDetail(in);
        }

        @Override
        public ReadStatusDetail[] newArray(int size) {
            return new ReadStatusDetail[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list goes first, and both readers rely on it; each entry is written through
        // ReadStatus.writeToParcel.
        dest.writeTypedList(datas);
        dest.writeInt(unread_count);
        dest.writeInt(read_count);
        dest.writeInt(end_flag);
    }

    /**
     * Same steps as readFromParcel, repeated here rather than called, so both must change
     * together.
     */
    protected ReadStatusDetail(Parcel in) {
        datas = in.createTypedArrayList(ReadStatus.CREATOR);
        unread_count = in.readInt();
        read_count = in.readInt();
        end_flag = in.readInt();
    }

    public ReadStatusDetail() {
    }

    public void readFromParcel(Parcel in) {
        datas = in.createTypedArrayList(ReadStatus.CREATOR);
        unread_count = in.readInt();
        read_count = in.readInt();
        end_flag = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
