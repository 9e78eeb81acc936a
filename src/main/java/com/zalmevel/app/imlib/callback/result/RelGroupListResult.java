/*
 * Carries a list of RelInfoData plus end and total counters across a Parcel, using a typed list so
 * that no per-item class names are written.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RelGroupListResult implements Parcelable {
    public List<RelInfoData> infos;
    public int end;
    public int total;

    public RelGroupListResult() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.infos);
        dest.writeInt(this.end);
        dest.writeInt(this.total);
    }

    public void readFromParcel(Parcel source) {
        // Needs RelInfoData.CREATOR because the typed list holds only the count and the item
        // fields. A null list written as count -1 comes back as null, unlike the readList-based
        // results, which return an empty list.
        this.infos = source.createTypedArrayList(RelInfoData.CREATOR);
        this.end = source.readInt();
        this.total = source.readInt();
    }

    protected RelGroupListResult(Parcel in) {
        this.infos = in.createTypedArrayList(RelInfoData.CREATOR);
        this.end = in.readInt();
        this.total = in.readInt();
    }

    public static final Parcelable.Creator<RelGroupListResult> CREATOR = new Parcelable.Creator<RelGroupListResult>() {
        @Override
        public RelGroupListResult createFromParcel(Parcel source) {
            return new RelGroupListResult(source);
        }

        @Override
        public RelGroupListResult[] newArray(int size) {
            return new RelGroupListResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
