/*
 * Pairs one RelInfoSource with a list of RelInfoData and parcels them as a nullable Parcelable
 * followed by an untyped list. readFromParcel and the Parcel constructor each read the same two
 * steps separately.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RelGroupInfo implements Parcelable {
    public RelInfoSource source;
    public List<RelInfoData> datas;

    public RelGroupInfo() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.source, flags);
        // writeList writes each element through writeValue, tagging it with its type, so the
        // readers need a class loader that can see RelInfoData. A null list is read back as an
        // empty list.
        dest.writeList(this.datas);
    }

    public void readFromParcel(Parcel source) {
        this.source = source.readParcelable(RelInfoSource .class.getClassLoader());
        // readList appends to the list it is given, so a fresh list is created first to drop any
        // earlier contents.
        this.datas = new ArrayList<>();
        source.readList(datas,RelInfoData.class.getClassLoader());
    }

    protected RelGroupInfo(Parcel in) {
        this.source = in.readParcelable(RelInfoSource .class.getClassLoader());
        this.datas = new ArrayList<>();
        in.readList(datas,RelInfoData.class.getClassLoader());
    }

    public static final Parcelable.Creator<RelGroupInfo> CREATOR = new Parcelable.Creator<RelGroupInfo>() {
        @Override
        public RelGroupInfo createFromParcel(Parcel source) {
            return new RelGroupInfo(source);
        }

        @Override
        public RelGroupInfo[] newArray(int size) {
            return new RelGroupInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
