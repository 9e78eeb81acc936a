/*
 * Identifies a user by a cid and uid pair of strings, compares and hashes by that pair, and
 * parcels both strings. A set of predicates classifies the pair, either against the login identity
 * stored through SharedPreferencesUtil or against fixed literal values.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalmevel.app.imlib.utils.CommonUtils;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;

public class SimpleUser implements Parcelable{
    protected String cid;

    protected String uid;

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public SimpleUser() {
        super();
    }

    public SimpleUser(String cid, String uid) {
        this.cid = cid;
        this.uid = uid;
    }

    public String getCid() {
        return cid;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Reads the stored login values on every call, so the answer follows any change to them.
     * TextUtils.equals treats two nulls as equal.
     */
    public boolean isLoginUser() {
        return TextUtils.equals(cid, SharedPreferencesUtil.getLoginCid()) &&
                TextUtils.equals(uid, SharedPreferencesUtil.getLoginUid());
    }

    public boolean isSystemUser() {
        return "212121".equals(cid);
    }

    public boolean isHelper() {
        return TextUtils.equals(cid, "10000") && TextUtils.equals(uid, "10000");
    }

    public boolean isApprovalRobot() {
        return TextUtils.equals(cid, "10000") && TextUtils.equals(uid, "10004");
    }

    public boolean isRobot() {
        return TextUtils.equals(cid, "10003");
    }

    /**
     * Both parts must parse, through CommonUtils.parseLong, to a number above zero.
     */
    public boolean isValidate() {
        return CommonUtils.parseLong(cid) > 0 && CommonUtils.parseLong(uid) > 0;
    }

    /**
     * True when cid parses to 0 or to more than 20000. For example, cid "30000" gives true and
     * "10000" gives false.
     */
    public boolean isNormalUser() {
        return CommonUtils.parseLong(cid) == 0 || CommonUtils.parseLong(cid) > 20000;
    }

    public boolean isOtherTeamSession() {
        return TextUtils.equals(cid, "10000") && TextUtils.equals(uid, "10001");
    }

    public boolean isTopic() {
        return TextUtils.equals(cid, "10000") && TextUtils.equals(uid, "10002");
    }

    /**
     * Null-tolerant on both fields: two users with null cids and equal uids are equal. Because the
     * check uses instanceof, a subclass instance can equal a plain SimpleUser.
     */
    @Override
    public boolean equals(Object obj) {
        return (obj instanceof  SimpleUser) &&
                TextUtils.equals(cid, ((SimpleUser) obj).cid) &&
                TextUtils.equals(uid, ((SimpleUser) obj).uid);
    }

    @Override
    public String toString() {
        return "{cid:" + cid + ",uid:" + uid + "}";
    }

    /**
     * Hashes the concatenated pair, so equal pairs always hash alike. Different pairs such as
     * ("1","23") and ("12","3") share the hash "123", which the hashCode contract allows. A null
     * part contributes the text "null".
     */
    @Override
    public int hashCode() {
        return (cid + uid).hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cid);
        dest.writeString(this.uid);
    }

    protected SimpleUser(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        this.cid = in.readString();
        this.uid = in.readString();
    }

    public static final Creator<SimpleUser> CREATOR = new Creator<SimpleUser>() {
        @Override
        public SimpleUser createFromParcel(Parcel source) {
            return new SimpleUser(source);
        }

        @Override
        public SimpleUser[] newArray(int size) {
            return new SimpleUser[size];
        }
    };
}
