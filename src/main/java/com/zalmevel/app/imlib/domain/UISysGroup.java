/*
 * Describes one system group: its id, icon, name, type and target URL, switches for cache
 * clearing, pinning, reminders and enablement, a mark defaulting to -1, and a list of type ids. It
 * is a Parcelable with two decoding paths, the protected constructor used by CREATOR and the
 * public readFromParcel. Both paths must read the fields in the same order writeToParcel writes
 * them.
 */
package com.zalmevel.app.imlib.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class UISysGroup implements Parcelable {
    public static final Creator<UISysGroup> CREATOR = new Creator<UISysGroup>() {
        @Override
        public UISysGroup createFromParcel(Parcel source) {
            return new UISysGroup(source);
        }

        @Override
        public UISysGroup[] newArray(int size) {
            return new UISysGroup[size];
        }
    };
    /**
     * 系统群id
     */
    public long id;
    /**
     * 系统群图标
     */
    public String avatar;
    /**
     * 系统群名称
     */
    public String name;
    /**
     * 系统群类型
     */
    public int type;
    /**
     * 系统群跳转地址
     */
    public String url;
    /**
     * 是否清除会话时缓存
     */
    public int clear;
    /**
     * 是否置顶
     */
    public int top;
    /**
     * 是否接收提醒
     */
    public int remind;
    /**
     * 是否启用
     */
    public int enable;
    /**
     * 标记，默认为-1
     */
    public int defmark = -1;

    /**
     * 类型id列表
     */
    public List<Integer> typesIds;

    public UISysGroup() {
    }

    /**
     * Decodes the parcel inline rather than through readFromParcel, so any field added to
     * writeToParcel needs the same read here and in readFromParcel.
     */
    protected UISysGroup(Parcel in) {
        this.id = in.readLong();
        this.avatar = in.readString();
        this.name = in.readString();
        this.type = in.readInt();
        this.url = in.readString();
        this.clear = in.readInt();
        this.top = in.readInt();
        this.remind = in.readInt();
        this.enable = in.readInt();
        this.defmark = in.readInt();
        // Creating the list first means typesIds is never null after reading; a null list written
        // by writeList comes back empty.
        this.typesIds = new ArrayList<>();
        in.readList(this.typesIds, Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.avatar);
        dest.writeString(this.name);
        dest.writeInt(this.type);
        dest.writeString(this.url);
        dest.writeInt(this.clear);
        dest.writeInt(this.top);
        dest.writeInt(this.remind);
        dest.writeInt(this.enable);
        dest.writeInt(this.defmark);
        // writeList stores each Integer with a type tag, and the reader rebuilds them with
        // Integer's class loader.
        dest.writeList(this.typesIds);
    }

    /**
     * Refills an existing instance and overwrites the -1 default of defmark with the parcelled
     * value.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readLong();
        this.avatar = source.readString();
        this.name = source.readString();
        this.type = source.readInt();
        this.url = source.readString();
        this.clear = source.readInt();
        this.top = source.readInt();
        this.remind = source.readInt();
        this.enable = source.readInt();
        this.defmark = source.readInt();
        this.typesIds = new ArrayList<>();
        source.readList(this.typesIds, Integer.class.getClassLoader());
    }
}
