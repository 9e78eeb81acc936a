/*
 * Holds two lists of User, partDatas and noPartDatas, and carries them through a Parcel as typed
 * lists, with partDatas first.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GroupSolitaireMembersData implements Parcelable {

    private List<User> partDatas;

    private List<User> noPartDatas;



    /**
     * Keeps the caller's list objects as given, so later changes to those lists show through the
     * getters.
     */
    public GroupSolitaireMembersData(List<User> partDatas,List<User> noPartDatas){
        this.partDatas = partDatas;
        this.noPartDatas = noPartDatas;
    }
    public List<User> getPartDatas() {
        return partDatas;
    }

    public void setPartDatas(List<User> partDatas) {
        this.partDatas = partDatas;
    }

    public List<User> getNoPartDatas() {
        return noPartDatas;
    }

    public void setNoPartDatas(List<User> noPartDatas) {
        this.noPartDatas = noPartDatas;
    }
    public static Creator<GroupSolitaireMembersData> getCREATOR() {
        return CREATOR;
    }
    protected GroupSolitaireMembersData(Parcel in) {
        readFromParcel(in);
    }
    /**
     * createTypedArrayList rebuilds each list into a new ArrayList using User.CREATOR, and a list
     * written as null comes back as null. The read order must match writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        partDatas = in.createTypedArrayList(User.CREATOR);
        noPartDatas = in.createTypedArrayList(User.CREATOR);
    }
    public static final Creator<GroupSolitaireMembersData> CREATOR = new Creator<GroupSolitaireMembersData>() {
        @Override
        public GroupSolitaireMembersData createFromParcel(Parcel in) {
            return new GroupSolitaireMembersData(in);
        }

        @Override
        public GroupSolitaireMembersData[] newArray(int size) {
            return new GroupSolitaireMembersData[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes the element count and then each User's own parcel form; a null
        // list is written as a count of -1.
        dest.writeTypedList(partDatas);
        dest.writeTypedList(noPartDatas);
    }
}
