/*
 * Parcelable wrapper around a list of AttentionItem entries, parcelled as a single typed list.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GroupUserAttentionResult implements Parcelable{

    public List<AttentionItem> data;



    public GroupUserAttentionResult() {
    }

    /**
     * Reads the same single list as the protected constructor. A null list comes back null, and an
     * empty one as an empty ArrayList built by AttentionItem.CREATOR.
     */
    public void readFromParcel(Parcel in) {
        data = in.createTypedArrayList(AttentionItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupUserAttentionResult> CREATOR = new Creator<GroupUserAttentionResult>() {
        @Override
        public GroupUserAttentionResult createFromParcel(Parcel in) {
            return new GroupUserAttentionResult(in);
        }

        @Override
        public GroupUserAttentionResult[] newArray(int size) {
            return new GroupUserAttentionResult[size];
        }
    };

    protected GroupUserAttentionResult(Parcel in) {
        data = in.createTypedArrayList(AttentionItem.CREATOR);
    }

}
