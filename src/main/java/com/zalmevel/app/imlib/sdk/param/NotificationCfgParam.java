/*
 * Groups notification settings for the IM engine: user says whose settings they are, etype gives a
 * string kind, and cfg lists the NotificationCfg type and value pairs. The object is parcelled
 * through ParcelGson, and the list entries travel inside it.
 */
package com.zalmevel.app.imlib.sdk.param;

import com.zalmevel.app.imlib.model.User;
import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class NotificationCfgParam implements Parcelable {
    public User user;
    public String etype;
    /**
     * Null until set; getCfg returns this list itself, so changes to the returned list change this
     * object.
     */
    public List<NotificationCfg> cfg;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getEtype() {
        return etype;
    }

    public void setEtype(String etype) {
        this.etype = etype;
    }

    public List<NotificationCfg> getCfg() {
        return cfg;
    }

    public void setCfg(List<NotificationCfg> cfg) {
        this.cfg = cfg;
    }


    public NotificationCfgParam() {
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

    public static final Creator<NotificationCfgParam> CREATOR = new Creator<NotificationCfgParam>() {
        @Override
        public NotificationCfgParam createFromParcel(Parcel in) {
            return ParcelGson.read(in, NotificationCfgParam.class);
        }

        @Override
        public NotificationCfgParam[] newArray(int size) {
            return new NotificationCfgParam[size];
        }
    };
}
