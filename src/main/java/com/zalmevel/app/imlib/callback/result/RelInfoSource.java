/*
 * Holds a type, two SimpleUser objects (user and tuser), a group_id, the strings mid, smid and
 * minfo, and a flag. It is parcelled as the nested source of RelGroupInfo. writeToParcel sets the
 * field order, and readFromParcel and the Parcel constructor each repeat it.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

public class RelInfoSource implements Parcelable {
    public int type;
    public SimpleUser user;
    public SimpleUser tuser;
    public long group_id;
    public String mid;
    public String smid;
    public String minfo;
    public int flag;

    public RelInfoSource() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        // Both SimpleUser fields go through writeParcelable, which records their class name or a
        // null marker, so either may be null. On read they are resolved through SimpleUser's class
        // loader.
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.tuser, flags);
        dest.writeLong(this.group_id);
        dest.writeString(this.mid);
        dest.writeString(this.smid);
        dest.writeString(this.minfo);
        dest.writeInt(this.flag);
    }

    public void readFromParcel(Parcel source) {
        this.type = source.readInt();
        this.user = source.readParcelable(SimpleUser.class.getClassLoader());
        this.tuser = source.readParcelable(SimpleUser.class.getClassLoader());
        this.group_id = source.readLong();
        this.mid = source.readString();
        this.smid = source.readString();
        this.minfo = source.readString();
        this.flag = source.readInt();
    }

    /**
     * Reads the same sequence as readFromParcel; the two copies and writeToParcel must change
     * together.
     */
    protected RelInfoSource(Parcel in) {
        this.type = in.readInt();
        this.user = in.readParcelable(SimpleUser.class.getClassLoader());
        this.tuser = in.readParcelable(SimpleUser.class.getClassLoader());
        this.group_id = in.readLong();
        this.mid = in.readString();
        this.smid = in.readString();
        this.minfo = in.readString();
        this.flag = in.readInt();
    }

    public static final Parcelable.Creator<RelInfoSource> CREATOR = new Parcelable.Creator<RelInfoSource>() {
        @Override
        public RelInfoSource createFromParcel(Parcel source) {
            return new RelInfoSource(source);
        }

        @Override
        public RelInfoSource[] newArray(int size) {
            return new RelInfoSource[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
