/*
 * Bundles a group with a user name, a team name and an int join flag, parceled in that order. The
 * only constructor is protected and takes a Parcel. Outside this package and its subclasses, an
 * instance therefore comes only from CREATOR, and the setters then adjust its fields.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.model.Group;

public class SearchGroupResult implements Parcelable {
    private Group group_info;
    private String user_name;
    private String team_name;
    private int flag_join;

    protected SearchGroupResult(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads group, user name, team name and flag in the order writeToParcel writes them. A change
     * on one side must be made on the other, or later values are read from the wrong positions.
     */
    public void readFromParcel(Parcel in) {
        group_info = in.readParcelable(Group.class.getClassLoader());
        user_name = in.readString();
        team_name = in.readString();
        flag_join = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(group_info, flags);
        dest.writeString(user_name);
        dest.writeString(team_name);
        dest.writeInt(flag_join);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SearchGroupResult> CREATOR = new Creator<SearchGroupResult>() {
        @Override
        public SearchGroupResult createFromParcel(Parcel in) {
            return new SearchGroupResult(in);
        }

        @Override
        public SearchGroupResult[] newArray(int size) {
            return new SearchGroupResult[size];
        }
    };

    public Group getGroup_info() {
        return group_info;
    }

    public void setGroup_info(Group group_info) {
        this.group_info = group_info;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public int getFlag_join() {
        return flag_join;
    }

    public void setFlag_join(int flag_join) {
        this.flag_join = flag_join;
    }
}
