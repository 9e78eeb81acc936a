/*
 * Immutable Parcelable value telling the user picker where to take people from: a source code, an
 * optional sourceId and a group role filter. The static factories fill sourceId only for
 * department and group, and role only for group. The Parcel constructor reads the three fields in
 * the order writeToParcel writes them.
 */
package com.zalmevel.app.businesskit.module.employee.select.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where the user picker takes its people from: 0 everyone, 1 a department (sourceId), 2 a group
 * (sourceId), 3 followers, 4 colleagues of other teams, 5 my subordinates, 6 outer contacts.
 */
public class UserSourceType implements Parcelable {
    public static final int ALL = 0;
    public static final int DEPARTMENT = 1;
    public static final int GROUP = 2;
    public static final int FANS = 3;
    public static final int OTHER_ATTEND = 4;
    public static final int SUBORDINATES = 5;
    public static final int OUTER_CONTACT = 6;

    public final int userSourceType;
    public final String sourceId;
    /** Group member role filter (for GROUP). */
    public final int role;

    /**
     * Nothing ties userSourceType to the constants or requires sourceId for DEPARTMENT and GROUP,
     * so callers may build combinations that the factories never make.
     */
    public UserSourceType(int userSourceType, String sourceId, int role) {
        this.userSourceType = userSourceType;
        this.sourceId = sourceId;
        this.role = role;
    }

    public static UserSourceType getAllUser() {
        return new UserSourceType(ALL, null, 0);
    }

    public static UserSourceType getUserByDepartmentId(String departmentId) {
        return new UserSourceType(DEPARTMENT, departmentId, 0);
    }

    public static UserSourceType getUserByGroupId(String groupId, int role) {
        return new UserSourceType(GROUP, groupId, role);
    }

    public static UserSourceType getFans() {
        return new UserSourceType(FANS, null, 0);
    }

    public static UserSourceType getOtherAttendUser() {
        return new UserSourceType(OTHER_ATTEND, null, 0);
    }

    public static UserSourceType getSubordinates() {
        return new UserSourceType(SUBORDINATES, null, 0);
    }

    public static UserSourceType getOuterContact() {
        return new UserSourceType(OUTER_CONTACT, null, 0);
    }

    /**
     * The read order must match writeToParcel: int, string, int. A change to one needs the same
     * change in the other, or the fields come back shifted.
     */
    protected UserSourceType(Parcel in) {
        userSourceType = in.readInt();
        sourceId = in.readString();
        role = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userSourceType);
        dest.writeString(sourceId);
        dest.writeInt(role);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so this returns 0.
        return 0;
    }

    /**
     * CREATOR lets Android rebuild instances from a Parcel through the protected constructor.
     */
    public static final Creator<UserSourceType> CREATOR = new Creator<UserSourceType>() {
        @Override
        public UserSourceType createFromParcel(Parcel in) {
            return new UserSourceType(in);
        }

        @Override
        public UserSourceType[] newArray(int size) {
            return new UserSourceType[size];
        }
    };
}
