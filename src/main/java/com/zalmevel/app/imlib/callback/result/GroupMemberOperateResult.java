/*
 * Parcelable result of an operation on several group members, pairing each affected User with its
 * own Ret inside nested MemberResult entries. The outer class writes and reads type, group id,
 * time, limit and the result list in one fixed order. Each MemberResult in turn writes its user
 * and ret as nested parcelables. Rebuilding runs through both levels: createTypedArrayList calls
 * MemberResult.CREATOR for every element, and that CREATOR calls the entry's readFromParcel.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.model.User;

import java.util.List;

public class GroupMemberOperateResult implements Parcelable {

    private int type;
    private long group_id;
    private long time;
    private int limit_num;
    private List<MemberResult> results;

    protected GroupMemberOperateResult(Parcel in) {
        readFromParcel(in);
    }

    /**
     * The field order here must match writeToParcel: int, long, long, int, then the list. A new
     * field has to be added at the same position in both methods, or every value after it is
     * misread.
     */
    public void readFromParcel(Parcel in) {
        type = in.readInt();
        group_id = in.readLong();
        time = in.readLong();
        limit_num = in.readInt();
        // A null list written by writeTypedList reads back as null, and an empty one as an empty
        // ArrayList.
        results = in.createTypedArrayList(MemberResult.CREATOR);

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeLong(group_id);
        dest.writeLong(time);
        dest.writeInt(limit_num);
        dest.writeTypedList(results);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupMemberOperateResult> CREATOR = new Creator<GroupMemberOperateResult>() {
        @Override
        public GroupMemberOperateResult createFromParcel(Parcel in) {
            return new GroupMemberOperateResult(in);
        }

        @Override
        public GroupMemberOperateResult[] newArray(int size) {
            return new GroupMemberOperateResult[size];
        }
    };

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getLimit_num() {
        return limit_num;
    }

    public void setLimit_num(int limit_num) {
        this.limit_num = limit_num;
    }

    public List<MemberResult> getResults() {
        return results;
    }

    public void setResults(List<MemberResult> results) {
        this.results = results;
    }

    /**
     * One entry per member touched by the operation, holding the user and that member's own Ret
     * status.
     */
    public static class MemberResult implements Parcelable {

        private User user;
        private Ret ret;

        protected MemberResult(Parcel in) {
            readFromParcel(in);
        }

        /**
         * Each value is read with its own class's loader so the nested Parcelable type can be
         * resolved. A user or ret written as null by writeParcelable reads back as null. The order
         * must stay user then ret, as written.
         */
        public void readFromParcel(Parcel in) {
            user = in.readParcelable(User.class.getClassLoader());
            ret = in.readParcelable(Ret.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(user, flags);
            dest.writeParcelable(ret, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<MemberResult> CREATOR = new Creator<MemberResult>() {
            @Override
            public MemberResult createFromParcel(Parcel in) {
                return new MemberResult(in);
            }

            @Override
            public MemberResult[] newArray(int size) {
                return new MemberResult[size];
            }
        };

        public User getUser() {
            return user;
        }

        public void setUser(User user) {
            this.user = user;
        }

        public Ret getRet() {
            return ret;
        }

        public void setRet(Ret ret) {
            this.ret = ret;
        }


    }

}
