/*
 * Pairs a text string with a TxtAttri and copies both through an Android Parcel, writing the text
 * first and then the attribute object as a Parcelable. There is no readFromParcel here; rebuilding
 * goes only through CREATOR and the protected constructor.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RangeTxt implements Parcelable {
    private String txt;
    private TxtAttri attri;

    public RangeTxt() {
    }

    protected RangeTxt(Parcel in) {
        txt = in.readString();
        // writeParcelable stores the object's class name ahead of its data, and the class loader
        // passed here lets readParcelable find TxtAttri to rebuild it; a null attri is written as
        // null and read back as null.
        attri = in.readParcelable(TxtAttri.class.getClassLoader());
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public TxtAttri getAttri() {
        return attri;
    }

    public void setAttri(TxtAttri attri) {
        this.attri = attri;
    }

    public static final Creator<RangeTxt> CREATOR = new Creator<RangeTxt>() {
        @Override
        public RangeTxt createFromParcel(Parcel in) {
            return new RangeTxt(in);
        }

        @Override
        public RangeTxt[] newArray(int size) {
            return new RangeTxt[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(txt);
        dest.writeParcelable(attri, flags);
    }
}
