/*
 * Packages the lookup values for a user-relation search into a Parcelable: a corp string, an int
 * flag and three candidate identifiers (mobile, email, account). All five values are written and
 * read in declaration order. Nothing in the class ties flag to which identifier is filled, so
 * callers must keep the two consistent themselves.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchUserRelationInfoParam implements Parcelable {

    private String corp;//用户所属企业ID账号
    private int flag;//确定查询参数是手机、邮箱还是账号
    private String mobile;//要添加用户的手机号
    private String email;//要添加用户的邮箱
    private String account;//要添加用户的账号

    public SearchUserRelationInfoParam() {}

    protected SearchUserRelationInfoParam(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads exactly the five values writeToParcel wrote, in the same order. Strings written as
     * null come back as null.
     */
    public void readFromParcel(Parcel in) {
        this.corp = in.readString();
        this.flag = in.readInt();
        this.mobile = in.readString();
        this.email = in.readString();
        this.account = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.corp);
        dest.writeInt(this.flag);
        dest.writeString(this.mobile);
        dest.writeString(this.email);
        dest.writeString(this.account);
    }

    public String getCorp() {
        return corp;
    }

    public void setCorp(String corp) {
        this.corp = corp;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Routes through the protected constructor, which delegates to readFromParcel.
     */
    public static final Creator<SearchUserRelationInfoParam> CREATOR = new Creator<SearchUserRelationInfoParam>() {
        @Override
        public SearchUserRelationInfoParam createFromParcel(Parcel in) {
            return new SearchUserRelationInfoParam(in);
        }

        @Override
        public SearchUserRelationInfoParam[] newArray(int size) {
            return new SearchUserRelationInfoParam[size];
        }
    };
}
