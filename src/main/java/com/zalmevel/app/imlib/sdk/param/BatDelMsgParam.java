package com.zalmevel.app.imlib.sdk.param;

import com.zalmevel.app.imlib.model.User;
import java.util.ArrayList;
import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class BatDelMsgParam implements Parcelable {
    public BatDelMsgSource source;

    public BatDelMsgSource getSource() {
        return source;
    }

    public void setSource(BatDelMsgSource source) {
        this.source = source;
    }

    public int flag;
    public User user;
    public long group_id;
    public ArrayList<String> msgids;
    public List<BatDelMsgSource> sources;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public ArrayList<String> getMsgids() {
        return msgids;
    }

    public void setMsgids(ArrayList<String> msgids) {
        this.msgids = msgids;
    }

    public List<BatDelMsgSource> getSources() {
        return sources;
    }

    public void setSources(List<BatDelMsgSource> sources) {
        this.sources = sources;
    }


    public BatDelMsgParam() {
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

    public static final Creator<BatDelMsgParam> CREATOR = new Creator<BatDelMsgParam>() {
        @Override
        public BatDelMsgParam createFromParcel(Parcel in) {
            return ParcelGson.read(in, BatDelMsgParam.class);
        }

        @Override
        public BatDelMsgParam[] newArray(int size) {
            return new BatDelMsgParam[size];
        }
    };
}
