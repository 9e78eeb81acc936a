/*
 * Three public String fields, parcelled in the order c, u, key, which differs from their
 * declaration order. readFromParcel and the Parcel constructor each repeat those three reads.
 * Writer, reader and constructor must keep the same sequence, or the values land in the wrong
 * fields.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SKVUser implements Parcelable{
    public String c; /*系统会话*/
    public String key;
    public String u; /*会话名称*/

    public SKVUser() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.c);
        dest.writeString(this.u);
        dest.writeString(this.key);
    }

    public void readFromParcel(Parcel source) {
        this.c = source.readString();
        this.u = source.readString();
        this.key = source.readString();
    }

    protected SKVUser(Parcel in) {
        this.c = in.readString();
        this.u = in.readString();
        this.key = in.readString();
    }

    public static final Parcelable.Creator<SKVUser> CREATOR = new Parcelable.Creator<SKVUser>() {
        @Override
        public SKVUser createFromParcel(Parcel source) {
            return new SKVUser(source);
        }

        @Override
        public SKVUser[] newArray(int size) {
            return new SKVUser[size];
        }
    };
}
