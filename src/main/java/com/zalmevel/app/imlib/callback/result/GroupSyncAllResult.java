/*
 * Parcelable page of a full group sync: a list of RelInfoData entries plus end_flag, next_pos and
 * total. The list is parcelled first, then the three ints.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GroupSyncAllResult implements  Parcelable{

    public List<RelInfoData>  datas;

    public int end_flag;

    public int next_pos;

    public int total; /*本次同步的数据总个数*/

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(datas);
        dest.writeInt(end_flag);
        dest.writeInt(next_pos);
        dest.writeInt(total);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Performs the same reads as the protected constructor. Both must follow writeToParcel's
     * order, list first, so the three ints line up.
     */
    public void readFromParcel(Parcel in) {
        // A null list comes back null, and an empty one as an empty ArrayList built by
        // RelInfoData.CREATOR.
        datas = in.createTypedArrayList(RelInfoData.CREATOR);
        end_flag = in.readInt();
        next_pos = in.readInt();
        total = in.readInt();
    }

    public static final Creator<GroupSyncAllResult> CREATOR = new Creator<GroupSyncAllResult>() {
        @Override
        public GroupSyncAllResult createFromParcel(Parcel in) {
            return new GroupSyncAllResult(in);
        }

        @Override
        public GroupSyncAllResult[] newArray(int size) {
            return new GroupSyncAllResult[size];
        }
    };

    public GroupSyncAllResult() {
    }

    protected GroupSyncAllResult(Parcel in) {
        datas = in.createTypedArrayList(RelInfoData.CREATOR);
        end_flag = in.readInt();
        next_pos = in.readInt();
        total = in.readInt();
    }
}
