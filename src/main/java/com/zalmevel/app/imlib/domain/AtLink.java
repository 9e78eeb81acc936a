/*
 * Marks one @ mention inside message text by its AtTarget and its start and end offsets, plus a
 * read status that starts at -1. It is Parcelable: writeToParcel writes target, start, end and
 * readStatus in that order, and the Parcel constructor reads them back in the same order, so the
 * two must change together.
 */
package com.zalmevel.app.imlib.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * description 单个@信息在content中的位置，start，end代表其开始和结束位置
 */

public class AtLink implements Parcelable {
    /**
     * target 被@的用户id，name等信息
     */
    public AtTarget atTarget;
    /**
     * start 在content中的开始位置
     */
    public int start;

    /**
     * end 在content中的结束位置
     */
    public int end;

    /**
     * readStatus 已读未读状态
     */
    public int readStatus = -1;


    /**
     * Leaves readStatus at -1; only the Parcel constructor restores another value.
     */
    public AtLink(AtTarget atTarget, int start, int end) {
        this.atTarget = atTarget;
        this.start = start;
        this.end = end;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.atTarget, flags);
        dest.writeInt(this.start);
        dest.writeInt(this.end);
        dest.writeInt(this.readStatus);
    }

    protected AtLink(Parcel in) {
        // Uses AtTarget's class loader so the nested Parcelable can be recreated; a null target
        // that was written comes back null.
        this.atTarget = in.readParcelable(AtTarget.class.getClassLoader());
        this.start = in.readInt();
        this.end = in.readInt();
        this.readStatus = in.readInt();
    }

    public static final Creator<AtLink> CREATOR = new Creator<AtLink>() {
        @Override
        public AtLink createFromParcel(Parcel source) {
            return new AtLink(source);
        }

        @Override
        public AtLink[] newArray(int size) {
            return new AtLink[size];
        }
    };
}
