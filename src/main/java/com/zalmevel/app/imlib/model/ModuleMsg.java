/*
 * Pairs a long type with a list of message id strings and carries both through Android Parcels,
 * writing the long and then the list; the Parcel constructor and CREATOR reuse readFromParcel.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ModuleMsg implements Parcelable {
    public long type;
    public List<String> msgid;

    /**
     * Stores the given list reference itself, so later changes to that list show through msgid.
     */
    public ModuleMsg(long type, List<String> msgid) {
        this.type = type;
        this.msgid = msgid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.type);
        dest.writeStringList(this.msgid);
    }

    protected ModuleMsg(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        this.type = in.readLong();
        // A null msgid list is written as a marker that createStringArrayList turns back into
        // null.
        this.msgid = in.createStringArrayList();
    }

    public static final Creator<ModuleMsg> CREATOR = new Creator<ModuleMsg>() {
        @Override
        public ModuleMsg createFromParcel(Parcel source) {
            return new ModuleMsg(source);
        }

        @Override
        public ModuleMsg[] newArray(int size) {
            return new ModuleMsg[size];
        }
    };
}
