/*
 * Holds a message type number, its text and the sending User, and passes them between processes as
 * a Parcelable. Every parcel read and write is delegated to ParcelGson. The accessors only read
 * and assign the three public fields, with no checks.
 */
package com.zalmevel.app.imlib.callback.result;

import com.zalmevel.app.imlib.model.User;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class CommMsgData implements Parcelable {
    /**
     * A plain int that defaults to 0, so a missing value and a zero one look alike.
     */
    public int msg_type;
    public String msg;
    /**
     * Holds the reference as given; getFuser returns that same object, not a copy.
     */
    public User fuser;

    public int getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public User getFuser() {
        return fuser;
    }

    public void setFuser(User fuser) {
        this.fuser = fuser;
    }


    public CommMsgData() {
    }

    /**
     * Passes this instance itself to ParcelGson.readInto, while CREATOR asks ParcelGson.read for a
     * new CommMsgData.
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
     * Android calls this to rebuild the object after a parcel hop; newArray(3) returns three null
     * slots.
     */
    public static final Creator<CommMsgData> CREATOR = new Creator<CommMsgData>() {
        @Override
        public CommMsgData createFromParcel(Parcel in) {
            return ParcelGson.read(in, CommMsgData.class);
        }

        @Override
        public CommMsgData[] newArray(int size) {
            return new CommMsgData[size];
        }
    };
}
