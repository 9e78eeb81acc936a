/*
 * Extends the one-to-one message request with a secret_token, which is written after all parent
 * fields and read back in the same position. The setter substitutes
 * WeaverIMClient.getDefaultAuthToken() for a null or empty token. readFromParcel stores whatever
 * string the parcel holds.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalmevel.app.imlib.WeaverIMClient;

/**
 * 发送单聊密聊params
 */
public class SendSingleSecretMsgParam extends SendSingleMsgParam implements Parcelable {

    /**
     * 基础配置参数
     */
    private String secret_token; //密聊动态密钥标识

    public SendSingleSecretMsgParam() {}

    /**
     * secret_token must stay without a field initializer. An initializer would run after super(in)
     * and wipe the token already read there.
     */
    protected SendSingleSecretMsgParam(Parcel in) {
        // the overridden readFromParcel, called by super, already reads secret_token
        super(in);
    }

    public String getSecret_token() {
        return secret_token;
    }

    public void setSecret_token(String secret_token) {
        this.secret_token = secret_token;
        // TextUtils.isEmpty treats both null and "" as empty, so either one triggers the default
        // token.
        if(TextUtils.isEmpty(this.secret_token)) {
            this.secret_token = WeaverIMClient.getDefaultAuthToken();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent values first, token last; readFromParcel reads in this same order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.secret_token);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        this.secret_token = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SendSingleSecretMsgParam> CREATOR = new Creator<SendSingleSecretMsgParam>() {
        @Override
        public SendSingleSecretMsgParam createFromParcel(Parcel in) {
            return new SendSingleSecretMsgParam(in);
        }

        @Override
        public SendSingleSecretMsgParam[] newArray(int size) {
            return new SendSingleSecretMsgParam[size];
        }
    };
}
