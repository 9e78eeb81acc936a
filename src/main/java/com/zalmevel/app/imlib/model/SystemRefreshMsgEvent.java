/*
 * Holds a message id and a status, both as strings, with plain getters and setters, and crosses a
 * Parcel as one object through ParcelGson. No method checks or links the two fields, so pairing
 * them correctly is left to whoever fills them.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class SystemRefreshMsgEvent implements Parcelable {
    public String msgId;
    /**
     * status is a free String rather than a number or enum, so any text it is given is kept as is;
     * it is null when absent.
     */
    public String status;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    public SystemRefreshMsgEvent() {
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

    public static final Creator<SystemRefreshMsgEvent> CREATOR = new Creator<SystemRefreshMsgEvent>() {
        @Override
        public SystemRefreshMsgEvent createFromParcel(Parcel in) {
            return ParcelGson.read(in, SystemRefreshMsgEvent.class);
        }

        @Override
        public SystemRefreshMsgEvent[] newArray(int size) {
            return new SystemRefreshMsgEvent[size];
        }
    };
}
