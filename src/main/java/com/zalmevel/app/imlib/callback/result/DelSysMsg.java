/*
 * Parcelable pair of a group id string and a list of message id strings. writeToParcel, the Parcel
 * constructor and readFromParcel all handle the two fields in that order.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

//一个群对应的消息
public class DelSysMsg implements Parcelable {

    public String group;
    public List<String> msg_ids;


    public DelSysMsg() {
    }

    protected DelSysMsg(Parcel in) {
        group = in.readString();
        msg_ids = in.createStringArrayList();
    }

    public static final Creator<DelSysMsg> CREATOR = new Creator<DelSysMsg>() {
        @Override
        public DelSysMsg createFromParcel(Parcel in) {
            return new DelSysMsg(in);
        }

        @Override
        public DelSysMsg[] newArray(int size) {
            return new DelSysMsg[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.group);
        // A null msg_ids list comes back as null, not as an empty list.
        dest.writeStringList(this.msg_ids);
    }

    public void readFromParcel(Parcel source) {
        this.group = source.readString();
        this.msg_ids = source.createStringArrayList();
    }
}
