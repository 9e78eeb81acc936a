/*
 * Carries an int code and a String msg across process boundaries as a Parcelable. Every parcel
 * read and write is handed to ParcelGson, so no field order is kept by hand here. The getters and
 * setters only expose the two public fields.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class ActionMsg implements Parcelable {
    public int code;
    public String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }


    /**
     * Leaves code at 0 and msg null until they are set or read from a parcel.
     */
    public ActionMsg() {
    }

    /**
     * Passes this same instance to ParcelGson.readInto, whereas CREATOR asks ParcelGson.read for a
     * new object.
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
     * Android calls this to rebuild instances; newArray(2) gives an array holding two nulls.
     */
    public static final Creator<ActionMsg> CREATOR = new Creator<ActionMsg>() {
        @Override
        public ActionMsg createFromParcel(Parcel in) {
            return ParcelGson.read(in, ActionMsg.class);
        }

        @Override
        public ActionMsg[] newArray(int size) {
            return new ActionMsg[size];
        }
    };
}
