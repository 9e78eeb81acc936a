/*
 * Parcelable login response carrying the Ret status, server address and timing values,
 * identifiers, token data and a list of users. Gson also maps this class, as the SerializedName
 * annotation on extend shows. writeToParcel and readFromParcel handle 21 values in one fixed
 * order. CREATOR goes through the protected constructor into readFromParcel, and the public
 * no-argument constructor suits Gson and direct field assignment.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zalmevel.app.imlib.model.OtherDeviceLoginData;
import com.zalmevel.app.imlib.model.User;

import java.util.List;

public class LoginResult implements Parcelable {

    public Ret ret;
    public long ip;
    public long port;
    public long ser_time;
    public OtherDeviceLoggedInData infos;
    public String gcid;
    public String cid;
    public String uid;
    public String uuid;
    public String im_server_host;
    public int im_server_port;
    public String corp_account;
    /**
     * The JSON key is the Java reserved word extends, so the field is named extend and Gson maps
     * it through this annotation. The parcel methods use only the field.
     */
    @SerializedName("extends")
    public String extend;

    public String imei;

    public int session_timeout;

    public int status; // 1为php兼容模式与sdk通信，否则使用protobuffer与sdk通信

    public int dev; // 配置信息，1为测试环境带后台，2为测试环境无后台，3为staging环境，否则为正式环境

    public List<User> other_corp_users;

    public String sid;

    public String token;

    public TokenData.DataBean tokenData;

    protected LoginResult(Parcel in) {
        readFromParcel(in);
    }

    public LoginResult() {
    }

    /**
     * The order and types must match writeToParcel one for one, 21 values in all. The nested
     * parcelables ret, infos and tokenData are each read with a supplied class loader, and any
     * written as null come back null.
     */
    public void readFromParcel(Parcel in) {
        ret = in.readParcelable(Ret.class.getClassLoader());
        ip = in.readLong();
        port = in.readLong();
        ser_time = in.readLong();
        infos = in.readParcelable(OtherDeviceLoginData.class.getClassLoader());
        gcid = in.readString();
        cid = in.readString();
        uid = in.readString();
        uuid = in.readString();
        im_server_host = in.readString();
        im_server_port = in.readInt();
        corp_account = in.readString();
        extend = in.readString();
        imei = in.readString();
        session_timeout = in.readInt();
        status = in.readInt();
        dev = in.readInt();
        // A null list comes back null, and an empty one as an empty ArrayList built by
        // User.CREATOR.
        other_corp_users = in.createTypedArrayList(User.CREATOR);
        sid = in.readString();
        token = in.readString();
        tokenData = in.readParcelable(TokenData.DataBean.class.getClassLoader());
    }

    /**
     * Mirrors readFromParcel field for field. Adding a field means inserting it at the same
     * position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(ret, flags);
        dest.writeLong(ip);
        dest.writeLong(port);
        dest.writeLong(ser_time);
        dest.writeParcelable(infos, flags);
        dest.writeString(gcid);
        dest.writeString(cid);
        dest.writeString(uid);
        dest.writeString(uuid);
        dest.writeString(im_server_host);
        dest.writeInt(im_server_port);
        dest.writeString(corp_account);
        dest.writeString(extend);
        dest.writeString(imei);
        dest.writeInt(session_timeout);
        dest.writeInt(status);
        dest.writeInt(dev);
        dest.writeTypedList(other_corp_users);
        dest.writeString(sid);
        dest.writeString(token);
        dest.writeParcelable(tokenData, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Creator<LoginResult> CREATOR = new Creator<LoginResult>() {
        @Override
        public LoginResult createFromParcel(Parcel in) {
            return new LoginResult(in);
        }

        @Override
        public LoginResult[] newArray(int size) {
            return new LoginResult[size];
        }
    };
}
