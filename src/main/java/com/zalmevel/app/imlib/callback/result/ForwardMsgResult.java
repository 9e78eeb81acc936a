/*
 * Wraps a list of Message objects so they can pass between processes as one Parcelable. Writing
 * and reading the parcel are both handed to ParcelGson, and the accessors only get and set the
 * list.
 */
package com.zalmevel.app.imlib.callback.result;

import com.zalmevel.app.imlib.model.Message;
import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class ForwardMsgResult implements Parcelable {
    /**
     * Null until set or read. getMsgs returns this same list, so changes made through it show up
     * in this object.
     */
    public List<Message> msgs;

    public List<Message> getMsgs() {
        return msgs;
    }

    public void setMsgs(List<Message> msgs) {
        this.msgs = msgs;
    }


    public ForwardMsgResult() {
    }

    /**
     * Fills this existing instance through ParcelGson.readInto; CREATOR instead gets a new one
     * from ParcelGson.read.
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

    public static final Creator<ForwardMsgResult> CREATOR = new Creator<ForwardMsgResult>() {
        @Override
        public ForwardMsgResult createFromParcel(Parcel in) {
            return ParcelGson.read(in, ForwardMsgResult.class);
        }

        @Override
        public ForwardMsgResult[] newArray(int size) {
            return new ForwardMsgResult[size];
        }
    };
}
