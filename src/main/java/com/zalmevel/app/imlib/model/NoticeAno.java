/*
 * Bundles a notice payload (an id string, a list of RelatedItem, a v string, a list of Aus and a
 * group id) and moves it through an Android Parcel. writeToParcel, readFromParcel and the
 * protected constructor all handle the five fields in the same order, and they must stay in step.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.domain.RelatedItem;

import java.util.ArrayList;
import java.util.List;

public class NoticeAno implements Parcelable {
    private String aid;
    private List<RelatedItem> related;
    private String v;
    private ArrayList<Aus> aus;
    private String groupId;

    public NoticeAno() {
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public ArrayList<Aus> getAus() {
        return aus;
    }

    public void setAus(ArrayList<Aus> aus) {
        this.aus = aus;
    }

    public List<RelatedItem> getRelated() {
        return related;
    }

    public void setRelated(List<RelatedItem> related) {
        this.related = related;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public static final Creator<NoticeAno> CREATOR = new Creator<NoticeAno>() {
        @Override
        public NoticeAno createFromParcel(Parcel in) {
            return new NoticeAno(in);
        }

        @Override
        public NoticeAno[] newArray(int size) {
            return new NoticeAno[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(aid);
        // The order aid, related, v, aus, groupId is what both readers expect; each list is
        // written as a typed list, so a null list comes back as null.
        dest.writeTypedList(related);
        dest.writeString(v);
        dest.writeTypedList(aus);
        dest.writeString(groupId);
    }

    /**
     * Overwrites every field of this instance from the Parcel; it repeats the constructor's steps,
     * so a change to one must be made in the other.
     */
    public void readFromParcel(Parcel in) {
        aid = in.readString();
        related = in.createTypedArrayList(RelatedItem.CREATOR);
        v = in.readString();
        aus = in.createTypedArrayList(Aus.CREATOR);
        groupId = in.readString();
    }

    /**
     * Used by CREATOR; reads the related list with RelatedItem.CREATOR and the aus list with
     * Aus.CREATOR.
     */
    protected NoticeAno(Parcel in) {
        aid = in.readString();
        related = in.createTypedArrayList(RelatedItem.CREATOR);
        v = in.readString();
        aus = in.createTypedArrayList(Aus.CREATOR);
        groupId = in.readString();
    }

}
