/*
 * Carries an int share_type plus nine String fields: a group id and name with token, three
 * Invitee_ fields and three u_ fields. It has only plain accessors. No method reads share_type to
 * decide which fields apply, and transfer through a parcel is handed whole to ParcelGson.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class MsgShareData implements Parcelable {
    /**
     * Defaults to 0 when unset; no range or allowed set of values is checked here.
     */
    public int share_type;
    public String s_groupId;
    public String s_groupName;
    /**
     * Stored and returned unchanged; no accessor alters, checks or clears it.
     */
    public String token;
    /**
     * The capitalised Invitee_ names are matched exactly by getInvitee_cid and the other
     * accessors, so renaming a field means renaming its getter and setter by hand.
     */
    public String Invitee_cid;
    public String Invitee_name;
    public String Invitee_uid;
    /**
     * The u_ trio mirrors the Invitee_ trio field for field: cid, name, uid.
     */
    public String u_cid;
    public String u_name;
    public String u_uid;

    public int getShare_type() {
        return share_type;
    }

    public void setShare_type(int share_type) {
        this.share_type = share_type;
    }

    public String getS_groupId() {
        return s_groupId;
    }

    public void setS_groupId(String s_groupId) {
        this.s_groupId = s_groupId;
    }

    public String getS_groupName() {
        return s_groupName;
    }

    public void setS_groupName(String s_groupName) {
        this.s_groupName = s_groupName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getInvitee_cid() {
        return Invitee_cid;
    }

    /**
     * The parameter shadows the field, so the this. prefix is required; without it, the assignment
     * would set the parameter to itself and leave the field untouched.
     */
    public void setInvitee_cid(String Invitee_cid) {
        this.Invitee_cid = Invitee_cid;
    }

    public String getInvitee_name() {
        return Invitee_name;
    }

    public void setInvitee_name(String Invitee_name) {
        this.Invitee_name = Invitee_name;
    }

    public String getInvitee_uid() {
        return Invitee_uid;
    }

    public void setInvitee_uid(String Invitee_uid) {
        this.Invitee_uid = Invitee_uid;
    }

    public String getU_cid() {
        return u_cid;
    }

    public void setU_cid(String u_cid) {
        this.u_cid = u_cid;
    }

    public String getU_name() {
        return u_name;
    }

    public void setU_name(String u_name) {
        this.u_name = u_name;
    }

    public String getU_uid() {
        return u_uid;
    }

    public void setU_uid(String u_uid) {
        this.u_uid = u_uid;
    }


    /**
     * All String fields start null and share_type starts at 0.
     */
    public MsgShareData() {
    }

    public void readFromParcel(Parcel in) {
        ParcelGson.readInto(in, this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelGson.write(dest, this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds a new object from the parcel; it stays the counterpart of writeToParcel because
     * both go through ParcelGson.
     */
    public static final Creator<MsgShareData> CREATOR = new Creator<MsgShareData>() {
        @Override
        public MsgShareData createFromParcel(Parcel in) {
            return ParcelGson.read(in, MsgShareData.class);
        }

        @Override
        public MsgShareData[] newArray(int size) {
            return new MsgShareData[size];
        }
    };
}
