/*
 * Extends the group message request with a secret_token, which is appended after all parent fields
 * in the parcel. The setter replaces a null or empty token with
 * WeaverIMClient.getDefaultAuthToken(). Unparcelling assigns the token directly, without that
 * fallback.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalmevel.app.imlib.WeaverIMClient;

/**
 * 发送群密聊消息 params
 */
public class SendGroupSecretMsgParam extends SendGroupMsgParam implements Parcelable {

    /**
     * 基础配置参数
     */
    private String secret_token; //密聊动态密钥标识

    public SendGroupSecretMsgParam() {}

    /**
     * secret_token must keep having no field initializer. Java runs field initializers after
     * super(in) returns, so an initializer would overwrite the token that readFromParcel set
     * during the parent constructor.
     */
    protected SendGroupSecretMsgParam(Parcel in) {
        // the overridden readFromParcel, called by super, already reads secret_token
        super(in);
    }

    public String getSecret_token() {
        return secret_token;
    }

    public void setSecret_token(String secret_token) {
        this.secret_token = secret_token;
        // TextUtils.isEmpty is true for both null and "", so either input falls back to the
        // default token.
        if(TextUtils.isEmpty(this.secret_token)) {
            this.secret_token = WeaverIMClient.getDefaultAuthToken();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first and the token last, mirroring readFromParcel.
        super.writeToParcel(dest, flags);
        dest.writeString(this.secret_token);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        this.secret_token = in.readString();
    }

    public static final Creator<SendGroupSecretMsgParam> CREATOR = new Creator<SendGroupSecretMsgParam>() {
        @Override
        public SendGroupSecretMsgParam createFromParcel(Parcel in) {
            return new SendGroupSecretMsgParam(in);
        }

        @Override
        public SendGroupSecretMsgParam[] newArray(int size) {
            return new SendGroupSecretMsgParam[size];
        }
    };
}
