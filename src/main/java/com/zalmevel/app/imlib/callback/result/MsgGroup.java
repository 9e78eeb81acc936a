/*
 * Describes one group, with a long id, int onoff, mark and ext_type values, a name, avatar, remark
 * and ext text, and a nested ExtInfo. It moves between processes as a Parcelable whose parcel
 * content is written and read entirely by ParcelGson. Each getter and setter only reads or assigns
 * its public field, so no range is checked.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class MsgGroup implements Parcelable {
    /**
     * A long that defaults to 0 until it is set or read.
     */
    public long id;
    /**
     * A plain int. Values are not limited or checked, so any int is kept as given.
     */
    public int onoff;
    public int mark;
    public String name;
    public String avatar;
    /**
     * The text ext sits beside the numeric ext_type and is stored independently of it; nothing
     * here keeps the two consistent.
     */
    public String ext;
    public int ext_type;
    public String remark;
    /**
     * ExtInfo is used without an import, so it resolves from this package. It is null until set or
     * read.
     */
    public ExtInfo gext;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getOnoff() {
        return onoff;
    }

    public void setOnoff(int onoff) {
        this.onoff = onoff;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public int getExt_type() {
        return ext_type;
    }

    public void setExt_type(int ext_type) {
        this.ext_type = ext_type;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public ExtInfo getGext() {
        return gext;
    }

    public void setGext(ExtInfo gext) {
        this.gext = gext;
    }


    public MsgGroup() {
    }

    /**
     * Passes this instance to ParcelGson.readInto, while CREATOR obtains a fresh MsgGroup from
     * ParcelGson.read.
     */
    public void readFromParcel(Parcel in) {
        ParcelGson.readInto(in, this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelGson.write(dest, this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls this to unparcel. newArray(5) returns five null slots.
     */
    public static final Creator<MsgGroup> CREATOR = new Creator<MsgGroup>() {
        @Override
        public MsgGroup createFromParcel(Parcel in) {
            return ParcelGson.read(in, MsgGroup.class);
        }

        @Override
        public MsgGroup[] newArray(int size) {
            return new MsgGroup[size];
        }
    };
}
