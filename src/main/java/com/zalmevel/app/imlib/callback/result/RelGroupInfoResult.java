/*
 * Holds a page of RelGroupInfo entries together with end and total counters, parcelled as an
 * untyped list followed by two ints.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RelGroupInfoResult implements Parcelable {
    public List<RelGroupInfo> datas;
    public int end;
    public int total;

    public RelGroupInfoResult() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Each RelGroupInfo goes through writeValue with its class tag and is rebuilt on read
        // through RelGroupInfo's class loader.
        dest.writeList(this.datas);
        dest.writeInt(this.end);
        dest.writeInt(this.total);
    }

    public void readFromParcel(Parcel source) {
        // A new list is made on each read because readList adds to whatever list it receives. end
        // and total follow the list, so they must be read after it.
        this.datas = new ArrayList<>();
        source.readList(datas, RelGroupInfo.class.getClassLoader());
        this.end = source.readInt();
        this.total = source.readInt();
    }

    protected RelGroupInfoResult(Parcel in) {
        this.datas = new ArrayList<>();
        in.readList(datas, RelGroupInfo.class.getClassLoader());
        this.end = in.readInt();
        this.total = in.readInt();
    }

    public static final Parcelable.Creator<RelGroupInfoResult> CREATOR = new Parcelable.Creator<RelGroupInfoResult>() {
        @Override
        public RelGroupInfoResult createFromParcel(Parcel source) {
            return new RelGroupInfoResult(source);
        }

        @Override
        public RelGroupInfoResult[] newArray(int size) {
            return new RelGroupInfoResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
