/*
 * Holds an int type and a list of RuleNode, parcelled as the type first and then the list.
 * writeList tags each element with its class, and the read side passes RuleNode's class loader to
 * resolve that tag. Both readFromParcel and the Parcel constructor rebuild the list from scratch.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Rules implements Parcelable {
    public int type;
    public ArrayList<RuleNode> rules;

    public Rules() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeList(this.rules);
    }

    public void readFromParcel(Parcel source) {
        this.type = source.readInt();
        // readList appends to the list it is given, so a fresh list keeps old entries from mixing
        // in. A null list written as length -1 comes back as an empty one.
        this.rules = new ArrayList<>();
        source.readList(this.rules, RuleNode.class.getClassLoader());
    }

    protected Rules(Parcel in) {
        this.type = in.readInt();
        this.rules = new ArrayList<>();
        in.readList(this.rules, RuleNode.class.getClassLoader());
    }

    public static final Parcelable.Creator<Rules> CREATOR = new Parcelable.Creator<Rules>() {
        @Override
        public Rules createFromParcel(Parcel source) {
            return new Rules(source);
        }

        @Override
        public Rules[] newArray(int size) {
            return new Rules[size];
        }
    };
}
