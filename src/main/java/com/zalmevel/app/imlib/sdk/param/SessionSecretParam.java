/*
 * Extends the session description with a token for temporary secret conversations, and
 * fromChatTarget creates it for type 9. Its parcel layout is the base fields followed by
 * secret_token.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.text.TextUtils;

import com.zalmevel.app.imlib.WeaverIMClient;

public class SessionSecretParam extends SessionParam {

    //临时会话token
    private String secret_token ;

    public String getSecret_token() {
        return secret_token;
    }

    /**
     * A null or empty token is replaced by the client's default auth token, so after this call the
     * field holds that default instead of the empty value.
     */
    public void setSecret_token(String secret_token) {
        this.secret_token = secret_token;

        if(TextUtils.isEmpty(secret_token)){
            this.secret_token = WeaverIMClient.getDefaultAuthToken();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(secret_token);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // Assigned directly, so the setter's default-token fallback does not apply to values read
        // from a parcel.
        secret_token = in.readString();
    }


    public SessionSecretParam(){
        super();
    }

    // the super constructor calls the overridden readFromParcel, which already reads secret_token
    protected SessionSecretParam(Parcel in) {
        super(in);
    }

    /**
     * This CREATOR hides the base one. readParcelable picks a CREATOR by the class name that
     * writeParcelable recorded, so a written subclass comes back as the subclass.
     */
    public static final Creator<SessionSecretParam> CREATOR = new Creator<SessionSecretParam>() {
        @Override
        public SessionSecretParam createFromParcel(Parcel in) {
            return new SessionSecretParam(in);
        }

        @Override
        public SessionSecretParam[] newArray(int size) {
            return new SessionSecretParam[size];
        }
    };

}
