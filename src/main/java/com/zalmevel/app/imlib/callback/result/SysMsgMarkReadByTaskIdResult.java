/*
 * Carries a String taskId and an ArrayList of SysGroupReadCount entries, and passes them between
 * processes as a Parcelable with ParcelGson doing all parcel work. A two-argument constructor
 * fills both fields at once, alongside the empty one.
 */
package com.zalmevel.app.imlib.callback.result;

import java.util.ArrayList;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class SysMsgMarkReadByTaskIdResult implements Parcelable {
    /**
     * Camel-case, whereas SysMsgDealStatusInfo calls the same kind of value task_id.
     */
    public String taskId;
    public ArrayList<SysGroupReadCount> groupCount;

    /**
     * Stores the given list itself, not a copy; a null argument leaves groupCount null.
     */
    public SysMsgMarkReadByTaskIdResult(String taskId, ArrayList<SysGroupReadCount> groupCount) {
        this.taskId = taskId;
        this.groupCount = groupCount;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public ArrayList<SysGroupReadCount> getGroupCount() {
        return groupCount;
    }

    public void setGroupCount(ArrayList<SysGroupReadCount> groupCount) {
        this.groupCount = groupCount;
    }


    /**
     * The empty form leaves both fields null until they are set or read.
     */
    public SysMsgMarkReadByTaskIdResult() {
    }

    /**
     * Passes this instance to ParcelGson.readInto, while CREATOR builds a new object via
     * ParcelGson.read.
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

    public static final Creator<SysMsgMarkReadByTaskIdResult> CREATOR = new Creator<SysMsgMarkReadByTaskIdResult>() {
        @Override
        public SysMsgMarkReadByTaskIdResult createFromParcel(Parcel in) {
            return ParcelGson.read(in, SysMsgMarkReadByTaskIdResult.class);
        }

        @Override
        public SysMsgMarkReadByTaskIdResult[] newArray(int size) {
            return new SysMsgMarkReadByTaskIdResult[size];
        }
    };
}
