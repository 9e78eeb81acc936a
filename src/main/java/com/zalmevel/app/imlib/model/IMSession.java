/*
 * Describes one conversation entry. The outer IMSession holds text and media fields such as
 * avatar, name and remark, while the nested Info holds the session's identifiers, counters and
 * flags. Both classes are Parcelable. The outer writeToParcel nests Info with writeParcelable, so
 * unparceling an IMSession also rebuilds its Info through Info.CREATOR. Every field is public and
 * mutable, and in each class the write and read methods must keep their fields in the same order
 * and types.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.callback.result.ExtInfo;

public class IMSession implements Parcelable{
    public Info info;
    public String avatar;
    public String name;
    public String team_name;
    public String task_id;
    public int mask;
    public String remark;
    public ExtInfo ext;
    public String title;
    public String sub_title;
    /**
     * Parcelable block of per-session values. Its fields are written and read in declaration
     * order, from session_type through order, with fuser nested as a Parcelable.
     */
    public static class Info implements Parcelable{

        public int session_type;

        public User fuser;

        public String tcid;
        public String tuid;
        public int delta_flag;
        public String session_id;
        public long group;
        public long group_id;
        public int unread_count;
        public long update_tm;

        public int remind_flag;
        public String remind_msgid;
        public String last_msgid;
        public String title;
        public int top_status;
        public int reminder;
        public int read_flag;
        public int secret;

        /*是否为接龙 1:to 2:not*/
        public int topic;
        /*代表会话的来源，服务端内部状态*/
        public int source;

        public int order;
        /**
         * Writes twenty-one values in a fixed order. group and group_id are separate longs and
         * stay distinct in the parcel. Any change here needs the same change in readFromParcel.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(session_type);
            dest.writeParcelable(fuser,flags);
            dest.writeString(tcid);
            dest.writeString(tuid);
            dest.writeInt(delta_flag);
            dest.writeString(session_id);
            dest.writeLong(group);
            dest.writeLong(group_id);
            dest.writeInt(unread_count);
            dest.writeLong(update_tm);
            dest.writeInt(remind_flag);
            dest.writeString(remind_msgid);
            dest.writeString(last_msgid);
            dest.writeString(title);
            dest.writeInt(top_status);
            dest.writeInt(reminder);
            dest.writeInt(read_flag);
            dest.writeInt(secret);
            dest.writeInt(topic);
            dest.writeInt(source);
            dest.writeInt(order);

        }

        public Info(){

        }
        protected Info(Parcel in) {
            readFromParcel(in);
        }
        @Override
        public int describeContents() {
            return 0;
        }
        /**
         * Mirrors writeToParcel entry for entry. fuser is resolved with User's class loader and is
         * null if none was written.
         */
        public void readFromParcel(Parcel in) {
            session_type = in.readInt();
            fuser = in.readParcelable(User.class.getClassLoader());
            tcid = in.readString();
            tuid = in.readString();
            delta_flag = in.readInt();
            session_id = in.readString();
            group = in.readLong();
            group_id = in.readLong();
            unread_count = in.readInt();
            update_tm = in.readLong();
            remind_flag = in.readInt();
            remind_msgid = in.readString();
            last_msgid = in.readString();
            title = in.readString();
            top_status = in.readInt();
            reminder = in.readInt();
            read_flag = in.readInt();
            secret = in.readInt();
            topic = in.readInt();
            source = in.readInt();
            order = in.readInt();
        }

        /**
         * Used by readParcelable when an IMSession unparcels its info, and by any code that
         * unparcels an Info directly.
         */
        public static final Creator<Info> CREATOR = new Creator<Info>() {
            @Override
            public Info createFromParcel(Parcel in) {
                return new Info(in);
            }

            @Override
            public Info[] newArray(int size) {
                return new Info[size];
            }
        };


    }

    public static final Creator<IMSession> CREATOR =  new Creator<IMSession>(){
        @Override
        public IMSession createFromParcel(Parcel source) {
            return new IMSession(source);
        }

        @Override
        public IMSession[] newArray(int size) {
            return new IMSession[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * info and ext are nested with writeParcelable, which stores each one's class name and allows
     * null. The strings and mask sit between them, in the order readFromParcel reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(info, flags);
        dest.writeString(avatar);
        dest.writeString(name);
        dest.writeString(team_name);
        dest.writeString(task_id);
        dest.writeInt(mask);
        dest.writeString(remark);
        dest.writeParcelable(ext, flags);
    }
    /**
     * Leaves info and ext null; callers fill the public fields directly.
     */
    public IMSession(){}
    protected IMSession(Parcel in) {
        readFromParcel(in);
    }
    public void readFromParcel(Parcel in) {
        // Info's class loader lets readParcelable resolve the nested class; a null info written
        // earlier reads back as null.
        info = in.readParcelable(Info.class.getClassLoader());
        avatar = in.readString();
        name = in.readString();
        team_name = in.readString();
        task_id = in.readString();
        mask = in.readInt();
        remark = in.readString();
        ext = in.readParcelable(ExtInfo.class.getClassLoader());
    }


}
