/*
 * Names one message by msg_id and its group by group_id for the IM engine's repeat-message sync,
 * and is parcelled through ParcelGson. Both ids are strings and stay null until set.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class SyncRepeatMsgParam implements Parcelable {
    public String msg_id;
    /**
     * A String here, while other params in this package, such as SyncGroupTopMsgParam, keep
     * group_id as a long, so a long id has to be turned into text first.
     */
    public String group_id;

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }


    public SyncRepeatMsgParam() {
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

    public static final Creator<SyncRepeatMsgParam> CREATOR = new Creator<SyncRepeatMsgParam>() {
        @Override
        public SyncRepeatMsgParam createFromParcel(Parcel in) {
            return ParcelGson.read(in, SyncRepeatMsgParam.class);
        }

        @Override
        public SyncRepeatMsgParam[] newArray(int size) {
            return new SyncRepeatMsgParam[size];
        }
    };
}
