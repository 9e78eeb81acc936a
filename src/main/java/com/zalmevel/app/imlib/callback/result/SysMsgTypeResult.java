/*
 * Holds a list of SysGroup entries and a list of SysType entries, and passes them between
 * processes as a Parcelable. ParcelGson writes and reads the whole object. The getters and setters
 * only pass the list references through, with no copies or checks.
 */
package com.zalmevel.app.imlib.callback.result;

import com.zalmevel.app.imlib.model.SysGroup;
import com.zalmevel.app.imlib.model.SysType;
import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class SysMsgTypeResult implements Parcelable {
    /**
     * Null until set or read. getGroups returns this same list object.
     */
    public List<SysGroup> groups;
    /**
     * Kept separate from groups; nothing here links a type to its group.
     */
    public List<SysType> types;

    public List<SysGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<SysGroup> groups) {
        this.groups = groups;
    }

    public List<SysType> getTypes() {
        return types;
    }

    public void setTypes(List<SysType> types) {
        this.types = types;
    }


    public SysMsgTypeResult() {
    }

    /**
     * Passes this instance to ParcelGson.readInto; CREATOR instead gets a new SysMsgTypeResult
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

    /**
     * Android calls this to unparcel; newArray(2) yields two nulls.
     */
    public static final Creator<SysMsgTypeResult> CREATOR = new Creator<SysMsgTypeResult>() {
        @Override
        public SysMsgTypeResult createFromParcel(Parcel in) {
            return ParcelGson.read(in, SysMsgTypeResult.class);
        }

        @Override
        public SysMsgTypeResult[] newArray(int size) {
            return new SysMsgTypeResult[size];
        }
    };
}
