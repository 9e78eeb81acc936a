/*
 * Holds a long group, a String task_id, an int type and a list of message id strings, and passes
 * them between processes as a Parcelable, with ParcelGson doing all parcel reading and writing.
 * SysMsgDealStatusResult nests one of these as its info field.
 */
package com.zalmevel.app.imlib.callback.result;

import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class SysMsgDealStatusInfo implements Parcelable {
    /**
     * Defaults to 0 until it is set or read.
     */
    public long group;
    /**
     * Snake-case here, whereas SysMsgMarkReadByTaskIdResult names its task id field taskId.
     */
    public String task_id;
    public int type;
    /**
     * Null until set or read. Setter and getter pass the same list reference through, with no
     * copy.
     */
    public List<String> msg_ids;

    public long getGroup() {
        return group;
    }

    public void setGroup(long group) {
        this.group = group;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<String> getMsg_ids() {
        return msg_ids;
    }

    public void setMsg_ids(List<String> msg_ids) {
        this.msg_ids = msg_ids;
    }


    public SysMsgDealStatusInfo() {
    }

    /**
     * Passes this instance to ParcelGson.readInto; CREATOR uses ParcelGson.read for a new object.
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
     * Android calls this to unparcel; newArray(2) yields two nulls.
     */
    public static final Creator<SysMsgDealStatusInfo> CREATOR = new Creator<SysMsgDealStatusInfo>() {
        @Override
        public SysMsgDealStatusInfo createFromParcel(Parcel in) {
            return ParcelGson.read(in, SysMsgDealStatusInfo.class);
        }

        @Override
        public SysMsgDealStatusInfo[] newArray(int size) {
            return new SysMsgDealStatusInfo[size];
        }
    };
}
