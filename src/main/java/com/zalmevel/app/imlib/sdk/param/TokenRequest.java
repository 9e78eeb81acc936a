/*
 * Describes the IM token request as a url string and a body string. newInstance fills both for the
 * app's token API, and the object is parcelled through ParcelGson so it can be handed to the
 * engine.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class TokenRequest implements Parcelable {
    public String url;
    public String body;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }


    public TokenRequest() {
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

    public static final Creator<TokenRequest> CREATOR = new Creator<TokenRequest>() {
        @Override
        public TokenRequest createFromParcel(Parcel in) {
            return ParcelGson.read(in, TokenRequest.class);
        }

        @Override
        public TokenRequest[] newArray(int size) {
            return new TokenRequest[size];
        }
    };

    /** The IM token request of the app backend (the engine posts it at login). */
    public static TokenRequest newInstance() {
        TokenRequest request = new TokenRequest();
        // The address is AppCommonParams.NewAPIConst.getTokenAPI passed through Utils.formatUrl,
        // evaluated again on every newInstance call.
        request.url = com.zalmevel.app.util.utils.Utils.formatUrl(com.zalmevel.app.util.AppCommonParams.NewAPIConst.getTokenAPI);
        // A fixed JSON body with one field, dev, set to 1.
        request.body = "{\"dev\":1}";
        return request;
    }
}
