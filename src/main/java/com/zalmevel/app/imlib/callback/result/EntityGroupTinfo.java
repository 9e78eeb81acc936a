/*
 * Parcelable detail record made of an int typeId followed by eight strings, the last of which is
 * i18nName. writeToParcel, the Parcel constructor and readFromParcel each walk the nine fields in
 * one fixed sequence. That sequence is the whole wire format, because a Parcel stores no field
 * names; reordering any one method would shift every later value into the wrong field.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

public class EntityGroupTinfo implements Parcelable {
    /**
     * typeId : 7052
     * typeName : 任务消息
     * imgid : 908646112240869376
     * lt :
     * lu :
     * ht :
     * url :
     * ext : {"a":"b"}
     */

    public int typeId;
    public String typeName;
    public String imgid;
    public String lt;
    public String lu;
    public String ht;
    public String url;
    public String ext;
    /**
     * Parceled last, after ext, in all three methods.
     */
    public String i18nName;

    public EntityGroupTinfo() {
    }

    protected EntityGroupTinfo(Parcel in) {
        // typeId is the only int and comes first; each of the eight readString calls that follow
        // returns null wherever null was written.
        typeId = in.readInt();
        typeName = in.readString();
        imgid = in.readString();
        lt = in.readString();
        lu = in.readString();
        ht = in.readString();
        url = in.readString();
        ext = in.readString();
        i18nName = in.readString();
    }

    public static final Creator<EntityGroupTinfo> CREATOR = new Creator<EntityGroupTinfo>() {
        @Override
        public EntityGroupTinfo createFromParcel(Parcel in) {
            return new EntityGroupTinfo(in);
        }

        @Override
        public EntityGroupTinfo[] newArray(int size) {
            return new EntityGroupTinfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.typeId);
        dest.writeString(this.typeName);
        dest.writeString(this.imgid);
        dest.writeString(this.lt);
        dest.writeString(this.lu);
        dest.writeString(this.ht);
        dest.writeString(this.url);
        dest.writeString(this.ext);
        // A field added after i18nName leaves existing positions unchanged, but it still has to be
        // written here and read in both readers.
        dest.writeString(this.i18nName);
    }

    public void readFromParcel(Parcel source) {
        this.typeId = source.readInt();
        this.typeName = source.readString();
        this.imgid = source.readString();
        this.lt = source.readString();
        this.lu = source.readString();
        this.ht = source.readString();
        this.url = source.readString();
        this.ext = source.readString();
        this.i18nName = source.readString();
    }
}
