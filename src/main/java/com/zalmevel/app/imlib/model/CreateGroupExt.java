package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.callback.result.RelInfoSource;

/**
 * Parcelable record for a group: an id, a nested RelInfoSource, a description, a status, result
 * text, and create and update times. writeToParcel, readFromParcel and the Parcel constructor all
 * use one order. The nested source is written with writeParcelable, so its own parcel code runs
 * between group_id and desc.
 */
public class CreateGroupExt implements Parcelable {
    private long group_id;
    private RelInfoSource source;
    private String desc;
    private int status;
    private String result;
    private long create_tm;
    private long update_tm;

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public RelInfoSource getSource() {
        return source;
    }

    public void setSource(RelInfoSource source) {
        this.source = source;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public long getCreate_tm() {
        return create_tm;
    }

    public void setCreate_tm(long create_tm) {
        this.create_tm = create_tm;
    }

    public long getUpdate_tm() {
        return update_tm;
    }

    public void setUpdate_tm(long update_tm) {
        this.update_tm = update_tm;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.group_id);
        // writeParcelable stores the class name, which readParcelable then uses with
        // RelInfoSource's class loader. A null source writes a null marker and reads back as null.
        dest.writeParcelable(this.source, flags);
        dest.writeString(this.desc);
        dest.writeInt(this.status);
        dest.writeString(this.result);
        dest.writeLong(this.create_tm);
        dest.writeLong(this.update_tm);
    }

    /**
     * Here the Parcel parameter is named source and hides the field. this.source is the field,
     * while the bare source.read calls go to the Parcel.
     */
    public void readFromParcel(Parcel source) {
        this.group_id = source.readLong();
        this.source = source.readParcelable(RelInfoSource.class.getClassLoader());
        this.desc = source.readString();
        this.status = source.readInt();
        this.result = source.readString();
        this.create_tm = source.readLong();
        this.update_tm = source.readLong();
    }

    public CreateGroupExt() {
    }

    /**
     * Does the same reads as readFromParcel instead of calling it. Any field change must be made
     * here, in readFromParcel and in writeToParcel, at the same position.
     */
    protected CreateGroupExt(Parcel in) {
        this.group_id = in.readLong();
        this.source = in.readParcelable(RelInfoSource.class.getClassLoader());
        this.desc = in.readString();
        this.status = in.readInt();
        this.result = in.readString();
        this.create_tm = in.readLong();
        this.update_tm = in.readLong();
    }

    public static final Parcelable.Creator<CreateGroupExt> CREATOR = new Parcelable.Creator<CreateGroupExt>() {
        @Override
        public CreateGroupExt createFromParcel(Parcel source) {
            return new CreateGroupExt(source);
        }

        @Override
        public CreateGroupExt[] newArray(int size) {
            return new CreateGroupExt[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
