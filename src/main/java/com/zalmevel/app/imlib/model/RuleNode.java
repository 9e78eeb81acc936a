/*
 * Three public String fields, id, sid and ext1, parcelled in that order. The Parcel constructor
 * repeats the reads of readFromParcel instead of calling it. A change to the field list therefore
 * has to be made in writeToParcel, in readFromParcel and in the constructor alike.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RuleNode implements Parcelable {
    public String id;
    public String sid;
    public String ext1;

    /**
     * Leaves all three fields null; writeString and readString carry a null through a round trip
     * unchanged.
     */
    public RuleNode() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.sid);
        dest.writeString(this.ext1);
    }

    public void readFromParcel(Parcel source) {
        this.id = source.readString();
        this.sid = source.readString();
        this.ext1 = source.readString();
    }

    protected RuleNode(Parcel in) {
        this.id = in.readString();
        this.sid = in.readString();
        this.ext1 = in.readString();
    }

    public static final Parcelable.Creator<RuleNode> CREATOR = new Parcelable.Creator<RuleNode>() {
        @Override
        public RuleNode createFromParcel(Parcel source) {
            return new RuleNode(source);
        }

        @Override
        public RuleNode[] newArray(int size) {
            return new RuleNode[size];
        }
    };
}
