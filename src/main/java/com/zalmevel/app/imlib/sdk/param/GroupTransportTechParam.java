/*
 * Holds a group id as a long, a content string and an int type. There is no builder, and
 * marshalling in both directions is left to ParcelGson.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class GroupTransportTechParam implements Parcelable {
    public long group_id;
    /**
     * content is stored as given; its size and format are not checked here.
     */
    public String content;
    /**
     * If never set, type is 0; no range of values is enforced.
     */
    public int type;

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public GroupTransportTechParam() {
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

    public static final Creator<GroupTransportTechParam> CREATOR = new Creator<GroupTransportTechParam>() {
        @Override
        public GroupTransportTechParam createFromParcel(Parcel in) {
            // Returns a new instance; readFromParcel is the variant that fills an existing one.
            return ParcelGson.read(in, GroupTransportTechParam.class);
        }

        @Override
        public GroupTransportTechParam[] newArray(int size) {
            return new GroupTransportTechParam[size];
        }
    };
}
