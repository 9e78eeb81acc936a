/*
 * Parcelable wrapper around a list of JoinGroup entries. writeToParcel and both readers handle
 * only this one typed list and use JoinGroup.CREATOR to rebuild each element.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.model.JoinGroup;

import java.util.List;

public class CheckJoinGroupResult implements Parcelable {
    public List<JoinGroup> datas;

    public CheckJoinGroupResult() {
    }

    protected CheckJoinGroupResult(Parcel in) {
        datas = in.createTypedArrayList(JoinGroup.CREATOR);
    }

    public static final Creator<CheckJoinGroupResult> CREATOR = new Creator<CheckJoinGroupResult>() {
        @Override
        public CheckJoinGroupResult createFromParcel(Parcel in) {
            return new CheckJoinGroupResult(in);
        }

        @Override
        public CheckJoinGroupResult[] newArray(int size) {
            return new CheckJoinGroupResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null datas is written as length -1 and read back as null, so receivers have to allow
        // for a null list as well as an empty one.
        dest.writeTypedList(this.datas);
    }

    public void readFromParcel(Parcel source) {
        this.datas = source.createTypedArrayList(JoinGroup.CREATOR);
    }
}
