/*
 * Carries the fields of one parsed notify object and passes them between components as a
 * Parcelable. RemindMsg.getRemindDataValueFromJSONObject fills it field by field. writeToParcel,
 * readFromParcel and the Parcel constructor each handle the same fifteen fields in one fixed
 * order, ending with method and content. Adding or moving a field therefore means editing all
 * three.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

public class RemindDataValue implements Parcelable {

    public String id;
    public int pa;
    public String ps;
    public int ha;
    public String hs;
    public int v;
    public int s;
    public int sa;
    public RemindPush push;
    public int type;
    public int op_type;
    public String etype;
    public String me;
    public String method;
    public String content;

    /**
     * Only method has a getter and setter. Every field is also public, and RemindMsg sets them
     * directly.
     */
    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.pa);
        dest.writeString(this.ps);
        dest.writeInt(this.ha);
        dest.writeString(this.hs);
        dest.writeInt(this.v);
        dest.writeInt(this.s);
        dest.writeInt(this.sa);
        // push is written as a nested Parcelable, so RemindPush's own writeToParcel supplies its
        // contents. Reading it back needs RemindPush's class loader, and a null push reads back as
        // null.
        dest.writeParcelable(this.push, flags);
        dest.writeInt(this.type);
        dest.writeInt(this.op_type);
        dest.writeString(this.etype);
        dest.writeString(this.me);
        dest.writeString(this.method);
        dest.writeString(this.content);
    }

    public void readFromParcel(Parcel source) {
        this.id = source.readString();
        this.pa = source.readInt();
        this.ps = source.readString();
        this.ha = source.readInt();
        this.hs = source.readString();
        this.v = source.readInt();
        this.s = source.readInt();
        this.sa = source.readInt();
        this.push = source.readParcelable(RemindPush.class.getClassLoader());
        this.type = source.readInt();
        this.op_type = source.readInt();
        this.etype = source.readString();
        this.me = source.readString();
        this.method = source.readString();
        this.content = source.readString();
    }

    public RemindDataValue() {
    }

    /**
     * Duplicates readFromParcel line for line instead of calling it. The two must stay identical
     * and match writeToParcel, or every later field is read from the wrong position.
     */
    protected RemindDataValue(Parcel in) {
        this.id = in.readString();
        this.pa = in.readInt();
        this.ps = in.readString();
        this.ha = in.readInt();
        this.hs = in.readString();
        this.v = in.readInt();
        this.s = in.readInt();
        this.sa = in.readInt();
        this.push = in.readParcelable(RemindPush.class.getClassLoader());
        this.type = in.readInt();
        this.op_type = in.readInt();
        this.etype = in.readString();
        this.me = in.readString();
        this.method = in.readString();
        this.content = in.readString();
    }

    public static final Creator<RemindDataValue> CREATOR = new Creator<RemindDataValue>() {
        @Override
        public RemindDataValue createFromParcel(Parcel source) {
            return new RemindDataValue(source);
        }

        @Override
        public RemindDataValue[] newArray(int size) {
            return new RemindDataValue[size];
        }
    };
}
