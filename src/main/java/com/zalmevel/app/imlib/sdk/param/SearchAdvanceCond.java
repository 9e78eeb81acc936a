/*
 * Gathers the conditions of an advanced search: a keyword, labels, several user lists, three
 * OpertaionDate values and some integer fields. The constructor prepares every list and date
 * object so callers can fill them at once. The parcel methods then write and read the fourteen
 * fields in one shared order, and the Parcel constructor reuses readFromParcel.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.model.User;

import java.util.ArrayList;
import java.util.List;

public class SearchAdvanceCond implements Parcelable {

    public int mask;
    public int type;
    public String key;
    public List<String> labels;
    public List<User> members;
    public int precise;
    public List<User> owners;
    public List<User> creators;
    public List<User> managers;
    public OpertaionDate create;
    public OpertaionDate active;
    public int kind;
    public List<User> senders;
    public OpertaionDate send_tm;

    /**
     * key is the only reference field left null. Every list and date field starts empty, so a
     * fresh instance parcels empty lists rather than nulls.
     */
    public SearchAdvanceCond() {
        this.members = new ArrayList<>();
        this.creators = new ArrayList<>();
        this.managers = new ArrayList<>();
        this.owners = new ArrayList<>();
        this.create = new OpertaionDate();
        this.active = new OpertaionDate();
        this.labels = new ArrayList<>();
        this.senders = new ArrayList<>();
        this.send_tm = new OpertaionDate();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mask);
        dest.writeInt(this.type);
        dest.writeString(this.key);
        // labels uses the string-list calls, while the user lists use typed-list calls with
        // User.CREATOR. Swapping one pair for the other would break reading.
        dest.writeStringList(this.labels);
        dest.writeTypedList(this.members);
        dest.writeInt(this.precise);
        dest.writeTypedList(this.owners);
        dest.writeTypedList(this.creators);
        dest.writeTypedList(this.managers);
        dest.writeParcelable(this.create, flags);
        dest.writeParcelable(this.active, flags);
        dest.writeInt(this.kind);
        dest.writeTypedList(this.senders);
        dest.writeParcelable(this.send_tm, flags);
    }

    public void readFromParcel(Parcel source) {
        this.mask = source.readInt();
        this.type = source.readInt();
        this.key = source.readString();
        this.labels = source.createStringArrayList();
        this.members = source.createTypedArrayList(User.CREATOR);
        this.precise = source.readInt();
        this.owners = source.createTypedArrayList(User.CREATOR);
        this.creators = source.createTypedArrayList(User.CREATOR);
        this.managers = source.createTypedArrayList(User.CREATOR);
        // Each OpertaionDate is a nested Parcelable that needs its class loader. The three date
        // reads sit between int and list fields, so their positions must match writeToParcel
        // exactly.
        this.create = source.readParcelable(OpertaionDate.class.getClassLoader());
        this.active = source.readParcelable(OpertaionDate.class.getClassLoader());
        this.kind = source.readInt();
        this.senders = source.createTypedArrayList(User.CREATOR);
        this.send_tm = source.readParcelable(OpertaionDate.class.getClassLoader());
    }

    protected SearchAdvanceCond(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<SearchAdvanceCond> CREATOR = new Creator<SearchAdvanceCond>() {
        @Override
        public SearchAdvanceCond createFromParcel(Parcel source) {
            return new SearchAdvanceCond(source);
        }

        @Override
        public SearchAdvanceCond[] newArray(int size) {
            return new SearchAdvanceCond[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
