package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.ParcelGson;

import java.util.List;

/** Token part of the IM login reply (the app backend's token answer as the engine passes it on). */
public class TokenData {
    public int code;
    public String msg;
    public DataBean data;

    /** Token data: the IM host and the accounts of this person in other teams. */
    public static class DataBean implements Parcelable {
        public String token;
        public String host;
        public List<User> users;

        public DataBean() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            ParcelGson.write(dest, this);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return ParcelGson.read(in, DataBean.class);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
