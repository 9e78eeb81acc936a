/*
 * Parcelable settings holder of int fields, an avatar string and a list of Rules. writeToParcel,
 * readFromParcel and the Parcel constructor share one field order that ends with the rules list.
 * Rules.CREATOR rebuilds each list element on read.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Attr implements Parcelable {
    protected int mask;
    protected String avatar;
    protected int num;
    protected int onoff;
    protected int rsonoff;
    protected int history;

    /**
     * May be null; writeTypedList writes a null marker for it, and createTypedArrayList then
     * returns null rather than an empty list.
     */
    private ArrayList<Rules> rules ;

    /**
     * Sets only num and mask. The other ints stay 0, and avatar and rules stay null until set.
     */
    public Attr(int num, int mask) {
        this.num = num;
        this.mask = mask;
    }

    public Attr() {
    }

    public ArrayList<Rules> getRules() {
        return rules;
    }

    public void setRules(ArrayList<Rules> rules) {
        this.rules = rules;
    }

    public int getMask() {
        return mask;
    }

    public void setMask(int mask) {
        this.mask = mask;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getOnoff() {
        return onoff;
    }

    public void setOnoff(int onoff) {
        this.onoff = onoff;
    }

    public int getRsonoff() {
        return rsonoff;
    }

    public void setRsonoff(int rsonoff) {
        this.rsonoff = rsonoff;
    }

    public int getHistory() {
        return history;
    }

    public void setHistory(int history) {
        this.history = history;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mask);
        dest.writeString(this.avatar);
        dest.writeInt(this.num);
        dest.writeInt(this.onoff);
        dest.writeInt(this.rsonoff);
        dest.writeInt(this.history);
        // The list must stay last. It is written element by element without class names, so
        // readers must use Rules.CREATOR to rebuild it.
        dest.writeTypedList(this.rules);
    }

    public void readFromParcel(Parcel source) {
        this.mask = source.readInt();
        this.avatar = source.readString();
        this.num = source.readInt();
        this.onoff = source.readInt();
        this.rsonoff = source.readInt();
        this.history = source.readInt();
        this.rules  = source.createTypedArrayList(Rules.CREATOR);
    }

    /**
     * Does the same reads as readFromParcel instead of calling it. Keep both in step with
     * writeToParcel when fields change.
     */
    protected Attr(Parcel in) {
        this.mask = in.readInt();
        this.avatar = in.readString();
        this.num = in.readInt();
        this.onoff = in.readInt();
        this.rsonoff = in.readInt();
        this.history = in.readInt();
        this.rules  = in.createTypedArrayList(Rules.CREATOR);
    }

    public static final Parcelable.Creator<Attr> CREATOR = new Parcelable.Creator<Attr>() {
        @Override
        public Attr createFromParcel(Parcel source) {
            return new Attr(source);
        }

        @Override
        public Attr[] newArray(int size) {
            return new Attr[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
