/*
 * Pairs a User with a DevInfo and sends both through a Parcel as one object via ParcelGson. The
 * public fields and the getter/setter pairs reach the same storage, so code may use either form
 * interchangeably.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class Status implements Parcelable {
    public User user;
    public DevInfo devStatus;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public DevInfo getDevStatus() {
        return devStatus;
    }

    public void setDevStatus(DevInfo devStatus) {
        this.devStatus = devStatus;
    }


    public Status() {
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
        // Zero reports that the Parcel holds no special objects such as file descriptors.
        return 0;
    }

    public static final Creator<Status> CREATOR = new Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel in) {
            // Builds a fresh Status from the Parcel; readFromParcel is the path for refilling an
            // existing one.
            return ParcelGson.read(in, Status.class);
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };
}
