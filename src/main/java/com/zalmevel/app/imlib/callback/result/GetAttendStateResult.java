/*
 * Carries a list of Data entries, each pairing a User with a list of integer types, and moves it
 * across an Android Parcel after the fields BaseResult serializes. writeToParcel and
 * readFromParcel both call the superclass first, so the parent's fields lead the parcel and the
 * list follows. Each Data writes its integer list before its User and reads them back in that same
 * order.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.model.User;

import java.util.ArrayList;

public class GetAttendStateResult extends BaseResult implements Parcelable {
    public static final Creator<GetAttendStateResult> CREATOR = new Creator() {
        public GetAttendStateResult createFromParcel(Parcel parcel) {
            return new GetAttendStateResult(parcel);
        }

        public GetAttendStateResult[] newArray(int i) {
            return new GetAttendStateResult[i];
        }
    };
    public ArrayList<Data> datas;

    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // writeList stores each Data as a Parcelable along with its class name, which is why
        // readList is given Data's class loader.
        parcel.writeList(this.datas);
    }

    public GetAttendStateResult() {
    }

    protected GetAttendStateResult(Parcel parcel) {
        readFromParcel(parcel);
    }

    public void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        // A fresh list is created because readList fills a list it is given rather than returning
        // one. On a reused instance this also drops the earlier entries instead of appending to
        // them.
        this.datas = new ArrayList();
        parcel.readList(this.datas, Data.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    public static class Data implements Parcelable {
        public static final Creator<Data> CREATOR = new Creator<Data>() {
            public Data createFromParcel(Parcel parcel) {
                return new Data(parcel);
            }

            public Data[] newArray(int i) {
                return new Data[i];
            }
        };
        public ArrayList<Integer> types;
        public User user;

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeList(this.types);
            parcel.writeParcelable(this.user, i);
        }

        public Data() {
        }

        protected Data(Parcel parcel) {
            readFromParcel(parcel);
        }

        public void readFromParcel(Parcel parcel) {
            this.types = new ArrayList();
            parcel.readList(this.types, Integer.class.getClassLoader());
            // Read after the types list to match the write order. A null user written by
            // writeParcelable comes back as null.
            this.user = (User) parcel.readParcelable(User.class.getClassLoader());
        }
    }
}
