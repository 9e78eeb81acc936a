/*
 * Groups the matches of a session search into the users, groups and sysgroups lists and carries
 * them through a Parcel as three typed lists in that order. The only constructor is the protected
 * Parcel one, which delegates to readFromParcel. The setters can replace the lists afterwards.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.model.SearchSessionGroupResult;
import com.zalmevel.app.imlib.model.SearchSessionSystemResult;
import com.zalmevel.app.imlib.model.SearchSessionUserResult;

import java.util.List;

public class RawSearchSessionResult implements Parcelable {
    private List<SearchSessionUserResult> users;
    private List<SearchSessionGroupResult> groups;
    private List<SearchSessionSystemResult> sysgroups;

    protected RawSearchSessionResult(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Each list is rebuilt with its element type's CREATOR, in the same order writeToParcel wrote
     * them. A list written as null is read back as null rather than as an empty list.
     */
    public void readFromParcel(Parcel in) {
        this.users = in.createTypedArrayList(SearchSessionUserResult.CREATOR);
        this.groups = in.createTypedArrayList(SearchSessionGroupResult.CREATOR);
        this.sysgroups = in.createTypedArrayList(SearchSessionSystemResult.CREATOR);
    }

    /**
     * Element class names are not written, so changing a list's element type needs the matching
     * CREATOR change in readFromParcel.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.users);
        dest.writeTypedList(this.groups);
        dest.writeTypedList(this.sysgroups);
    }

    public static final Parcelable.Creator<RawSearchSessionResult> CREATOR = new Parcelable.Creator<RawSearchSessionResult>() {
        @Override
        public RawSearchSessionResult createFromParcel(Parcel source) {
            return new RawSearchSessionResult(source);
        }

        @Override
        public RawSearchSessionResult[] newArray(int size) {
            return new RawSearchSessionResult[size];
        }
    };

    public List<SearchSessionUserResult> getUsers() {
        return users;
    }

    public void setUsers(List<SearchSessionUserResult> users) {
        this.users = users;
    }

    public List<SearchSessionGroupResult> getGroups() {
        return groups;
    }

    public void setGroups(List<SearchSessionGroupResult> groups) {
        this.groups = groups;
    }

    public List<SearchSessionSystemResult> getSysgroups() {
        return sysgroups;
    }

    public void setSysgroups(List<SearchSessionSystemResult> sysgroups) {
        this.sysgroups = sysgroups;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
