/*
 * Holds the description of one group as public fields and moves it across a Parcel. writeToParcel
 * writes every field in declaration order, ending with the nested TopicInfo and ExtInfo objects.
 * readFromParcel and the Parcel constructor read them back in that same order as two separate
 * copies. The format stores no field names, so every read must use the same order and the same
 * int, long or String type as the write. RelGroupListResult and RelGroupInfo hold lists of these
 * objects.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

public class RelInfoData implements Parcelable {
    public long group_id;
    public String name;
    public String announce;
    public long create_time;
    public long destroy_time;
    public int type;
    public int state;
    /**
     * host_cid and host_uid are Strings, while real_host_cid and real_host_uid further down are
     * longs. Each is parcelled with its own type, so changing a field's type means changing its
     * writer and both readers.
     */
    public String host_cid;
    public String host_uid;
    public long last_time;
    public int user_list_uc;
    public int user_num;
    public int exist;
    public int create_source;
    public String avatar;
    public int rs_onoff;
    public int join_flag;
    public String task_id;
    public int mask;
    public int on_off;
    public int robot_number;
    public String gcid;
    public String corp_id;
    public String module;
    public int history;
    public int vcode;
    public String tmsgid;
    /**
     * max_num is a String, not an int like user_num, and is written and read with writeString and
     * readString.
     */
    public String max_num;
    public long real_host_cid;
    public long real_host_uid;
    public int top;
    public TopicInfo topic;
    public ExtInfo ext;

    public RelInfoData() {
    }

    /**
     * Primitive fields cannot be null and always write a fixed width; String fields may be null
     * and round-trip as null.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.group_id);
        dest.writeString(this.name);
        dest.writeString(this.announce);
        dest.writeLong(this.create_time);
        dest.writeLong(this.destroy_time);
        dest.writeInt(this.type);
        dest.writeInt(this.state);
        dest.writeString(this.host_cid);
        dest.writeString(this.host_uid);
        dest.writeLong(this.last_time);
        dest.writeInt(this.user_list_uc);
        dest.writeInt(this.user_num);
        dest.writeInt(this.exist);
        dest.writeInt(this.create_source);
        dest.writeString(this.avatar);
        dest.writeInt(this.rs_onoff);
        dest.writeInt(this.join_flag);
        dest.writeString(this.task_id);
        dest.writeInt(this.mask);
        dest.writeInt(this.on_off);
        dest.writeInt(this.robot_number);
        dest.writeString(this.gcid);
        dest.writeString(this.corp_id);
        dest.writeString(this.module);
        dest.writeInt(this.history);
        dest.writeInt(this.vcode);
        dest.writeString(this.tmsgid);
        dest.writeString(this.max_num);
        dest.writeLong(this.real_host_cid);
        dest.writeLong(this.real_host_uid);
        dest.writeInt(this.top);
        // writeParcelable stores the object's class name before its data, or a null marker, so
        // topic and ext may be null and come back as null.
        dest.writeParcelable(this.topic, flags);
        dest.writeParcelable(this.ext, flags);
    }

    /**
     * Overwrites every field of this instance from the Parcel, following writeToParcel step by
     * step. A missing or extra read here shifts every later field.
     */
    public void readFromParcel(Parcel source) {
        this.group_id = source.readLong();
        this.name = source.readString();
        this.announce = source.readString();
        this.create_time = source.readLong();
        this.destroy_time = source.readLong();
        this.type = source.readInt();
        this.state = source.readInt();
        this.host_cid = source.readString();
        this.host_uid = source.readString();
        this.last_time = source.readLong();
        this.user_list_uc = source.readInt();
        this.user_num = source.readInt();
        this.exist = source.readInt();
        this.create_source = source.readInt();
        this.avatar = source.readString();
        this.rs_onoff = source.readInt();
        this.join_flag = source.readInt();
        this.task_id = source.readString();
        this.mask = source.readInt();
        this.on_off = source.readInt();
        this.robot_number = source.readInt();
        this.gcid = source.readString();
        this.corp_id = source.readString();
        this.module = source.readString();
        this.history = source.readInt();
        this.vcode = source.readInt();
        this.tmsgid = source.readString();
        this.max_num = source.readString();
        this.real_host_cid = source.readLong();
        this.real_host_uid = source.readLong();
        this.top = source.readInt();
        // The class loaders of TopicInfo and ExtInfo resolve the class names that writeParcelable
        // stored.
        this.topic = source.readParcelable(TopicInfo.class.getClassLoader());
        this.ext = source.readParcelable(ExtInfo.class.getClassLoader());
    }

    /**
     * Duplicates readFromParcel line for line rather than calling it. Any change to the field list
     * must therefore be made in writeToParcel, in readFromParcel and here.
     */
    protected RelInfoData(Parcel in) {
        this.group_id = in.readLong();
        this.name = in.readString();
        this.announce = in.readString();
        this.create_time = in.readLong();
        this.destroy_time = in.readLong();
        this.type = in.readInt();
        this.state = in.readInt();
        this.host_cid = in.readString();
        this.host_uid = in.readString();
        this.last_time = in.readLong();
        this.user_list_uc = in.readInt();
        this.user_num = in.readInt();
        this.exist = in.readInt();
        this.create_source = in.readInt();
        this.avatar = in.readString();
        this.rs_onoff = in.readInt();
        this.join_flag = in.readInt();
        this.task_id = in.readString();
        this.mask = in.readInt();
        this.on_off = in.readInt();
        this.robot_number = in.readInt();
        this.gcid = in.readString();
        this.corp_id = in.readString();
        this.module = in.readString();
        this.history = in.readInt();
        this.vcode = in.readInt();
        this.tmsgid = in.readString();
        this.max_num = in.readString();
        this.real_host_cid = in.readLong();
        this.real_host_uid = in.readLong();
        this.top = in.readInt();
        this.topic = in.readParcelable(TopicInfo.class.getClassLoader());
        this.ext = in.readParcelable(ExtInfo.class.getClassLoader());
    }

    /**
     * Used directly by createTypedArrayList in RelGroupListResult, and by readList in RelGroupInfo
     * once the stored class name is resolved.
     */
    public static final Parcelable.Creator<RelInfoData> CREATOR = new Parcelable.Creator<RelInfoData>() {
        @Override
        public RelInfoData createFromParcel(Parcel source) {
            return new RelInfoData(source);
        }

        @Override
        public RelInfoData[] newArray(int size) {
            return new RelInfoData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
