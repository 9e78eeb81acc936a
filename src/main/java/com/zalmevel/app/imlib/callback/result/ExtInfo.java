/*
 * Parcelable extra information: a numeric group id, a nested RelInfoSource, a description, an int
 * status, a result string and two long time values. writeToParcel, the Parcel constructor and
 * readFromParcel all write or read the fields in declaration order.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 任务日程返回的附加信息
 */
public class ExtInfo implements Parcelable {


    /**
     * group_id : 911124969199034368
     * source : {"app":"task_schedule_v2","type":"7050","id":"911124428099920384","tm":17904637199360}
     * desc : 尽快下载！！！
     * status : 1
     * result : 测试
     * create_tm : 17904836616960
     * update_tm : 17913353281536
     */

    public long group_id;
    /**
     * Nested Parcelable restored with RelInfoSource's class loader; a null value round-trips as
     * null.
     */
    public RelInfoSource source;
    public String desc;
    public int status; //任务状态  0:"草稿",1：” 待认领”,2:"进行中",3:"待确认",4:"已完成",5:"已取消"
    public String result;
    /**
     * create_tm and update_tm are both longs written back to back, so swapping them in only one
     * method would silently exchange their values without any error.
     */
    public long create_tm;
    public long update_tm;

    public ExtInfo() {
    }

    protected ExtInfo(Parcel in) {
        group_id = in.readLong();
        source = in.readParcelable(RelInfoSource.class.getClassLoader());
        desc = in.readString();
        status = in.readInt();
        result = in.readString();
        create_tm = in.readLong();
        update_tm = in.readLong();
    }

    public static final Creator<ExtInfo> CREATOR = new Creator<ExtInfo>() {
        @Override
        public ExtInfo createFromParcel(Parcel in) {
            return new ExtInfo(in);
        }

        @Override
        public ExtInfo[] newArray(int size) {
            return new ExtInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.group_id);
        dest.writeParcelable(this.source, flags);
        dest.writeString(this.desc);
        dest.writeInt(this.status);
        dest.writeString(this.result);
        dest.writeLong(this.create_tm);
        dest.writeLong(this.update_tm);
    }

    public void readFromParcel(Parcel source) {
        this.group_id = source.readLong();
        // Inside this method the parameter named source hides the field, so source.readParcelable
        // reads from the Parcel and the field is reached only through this.source.
        this.source = source.readParcelable(RelInfoSource.class.getClassLoader());
        this.desc = source.readString();
        this.status = source.readInt();
        this.result = source.readString();
        this.create_tm = source.readLong();
        this.update_tm = source.readLong();
    }
}
