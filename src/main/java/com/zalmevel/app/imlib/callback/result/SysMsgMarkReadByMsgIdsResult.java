/*
 * Carries a long group, an ArrayList of SysGroupReadCount entries and an ArrayList of ModuleMsg
 * items, and passes them between processes as a Parcelable. ParcelGson reads and writes the whole
 * object. The accessors get and set the fields without copying.
 */
package com.zalmevel.app.imlib.callback.result;

import com.zalmevel.app.imlib.model.ModuleMsg;
import java.util.ArrayList;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class SysMsgMarkReadByMsgIdsResult implements Parcelable {
    public long group;
    /**
     * Declared as ArrayList rather than List, so setters accept only ArrayList instances.
     */
    public ArrayList<SysGroupReadCount> groupCount;
    /**
     * Holds ModuleMsg objects, not plain id strings, despite its name.
     */
    public ArrayList<ModuleMsg> msgid;

    public long getGroup() {
        return group;
    }

    public void setGroup(long group) {
        this.group = group;
    }

    public ArrayList<SysGroupReadCount> getGroupCount() {
        return groupCount;
    }

    public void setGroupCount(ArrayList<SysGroupReadCount> groupCount) {
        this.groupCount = groupCount;
    }

    public ArrayList<ModuleMsg> getMsgid() {
        return msgid;
    }

    public void setMsgid(ArrayList<ModuleMsg> msgid) {
        this.msgid = msgid;
    }


    public SysMsgMarkReadByMsgIdsResult() {
    }

    /**
     * Passes this instance to ParcelGson.readInto; CREATOR instead asks ParcelGson.read for a new
     * object.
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
     * Android calls this to unparcel; newArray(4) returns four null slots.
     */
    public static final Creator<SysMsgMarkReadByMsgIdsResult> CREATOR = new Creator<SysMsgMarkReadByMsgIdsResult>() {
        @Override
        public SysMsgMarkReadByMsgIdsResult createFromParcel(Parcel in) {
            return ParcelGson.read(in, SysMsgMarkReadByMsgIdsResult.class);
        }

        @Override
        public SysMsgMarkReadByMsgIdsResult[] newArray(int size) {
            return new SysMsgMarkReadByMsgIdsResult[size];
        }
    };
}
