/*
 * Identifies a user by the string pair cid and uid, plus an int u_type that travels with the pair
 * through a Parcel. Equality and hashing use only cid and uid. The boolean checks classify a user
 * by comparing the pair with fixed id strings, with the login ids kept by SharedPreferencesUtil,
 * or with numbers parsed through CommonUtils.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalmevel.app.imlib.utils.CommonUtils;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;

public class User implements Parcelable {
    protected String cid;
    protected String uid;
    private int u_type;

    public User() {

    }

    public User(String cid, String uid) {
        this.cid = cid;
        this.uid = uid;
    }

    public User(String cid, String uid, int u_type) {
        this.cid = cid;
        this.uid = uid;
        this.u_type = u_type;
    }

    public String getCid() {
        return cid;
    }

    public String getUid() {
        return uid;
    }

    /**
     * 是否是当前登录用户
     */
    public boolean isLoginUser() {
        // Both ids must match; TextUtils.equals treats two nulls as equal, so a null field matches
        // a null stored value.
        return TextUtils.equals(cid, SharedPreferencesUtil.getLoginCid()) && TextUtils.equals(uid, SharedPreferencesUtil.getLoginUid());
    }

    /**
     * 是否是系统用户
     */
    public boolean isSystemUser() {
        // Only cid is tested, so any uid passes; calling equals on the literal gives false for a
        // null cid.
        if ("212121".equals(cid)) return true;
        return false;
    }

    public boolean isHelper() {
        return TextUtils.equals(cid, "10000") && TextUtils.equals(uid, "10000");
    }

    public boolean isRobot() {
        // Only cid is tested here, and uid is ignored.
        return TextUtils.equals(cid, "10003");
    }

    /**
     * 审批助手
     */
    public boolean isApprovalRobot() {
        return TextUtils.equals(cid, "10000") && TextUtils.equals(uid, "10004");
    }

    /**
     * 文件助手
     */
    public boolean isFileAssistant() {
        return TextUtils.equals(cid, "10000") && TextUtils.equals(uid, "10005");
    }

    //数据分析助手
    public boolean isStatisticsAssistant() {
        return TextUtils.equals(cid, "10002") && TextUtils.equals(uid, "10007");
    }

    /**
     * 判断该id是否合法
     * (由cid和uid组成，cid和uid必须大于0)
     */
    public boolean isValidate() {
        // Both parsed values must be strictly above 0, so a zero in either id yields false.
        long cId = CommonUtils.parseLong(cid);
        long uId = CommonUtils.parseLong(uid);
        if (cId > 0 && uId > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否是普通用户：cid为0或大于20000
     */
    public boolean isNormalUser() {
        long cId = CommonUtils.parseLong(cid);
        // The bound is exclusive: a parsed cid of 20000 gives false, while 20001 gives true.
        return cId == 0 || cId > 20000L;
    }

    /**
     * 其他团队会话
     */
    public boolean isOtherTeamSession() {
        return TextUtils.equals(cid, "10000") && TextUtils.equals(uid, "10001");
    }

    /**
     * 判断是否是非跟进列表 (10000,10002)
     */
    public boolean isTopic() {
        return TextUtils.equals(cid, "10000") && TextUtils.equals(uid, "10002");
    }

    /**
     * u_type is not compared, so two users with the same ids and different types are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof User) {
            return TextUtils.equals(cid, ((User) obj).cid) && TextUtils.equals(uid, ((User) obj).uid);
        }
        return false;
    }

    @Override
    public String toString() {
        return "{cid:" + cid + ",uid:" + uid + "}";
    }

    @Override
    public int hashCode() {
        // Stays consistent with equals, since equal cid and uid give the same concatenation;
        // distinct pairs such as "1","23" and "12","3" share a hash but remain unequal.
        return (cid + uid).hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is cid, uid, u_type; the Parcel constructor delegates to readFromParcel, which reads
     * in that same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cid);
        dest.writeString(this.uid);
        dest.writeInt(this.u_type);
    }

    protected User(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel source) {
        this.cid = source.readString();
        this.uid = source.readString();
        this.u_type = source.readInt();
    }

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
