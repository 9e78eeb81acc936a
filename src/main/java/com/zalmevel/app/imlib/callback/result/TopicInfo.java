/*
 * Wraps a list of GroupTag items and passes it between processes as a Parcelable, with ParcelGson
 * doing all parcel reading and writing. The accessors only get and set the list reference.
 */
package com.zalmevel.app.imlib.callback.result;

import com.zalmevel.app.imlib.model.GroupTag;
import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class TopicInfo implements Parcelable {
    /**
     * Null until set or read. getTags returns this same list, so edits through it change this
     * object.
     */
    public List<GroupTag> tags;

    public List<GroupTag> getTags() {
        return tags;
    }

    public void setTags(List<GroupTag> tags) {
        this.tags = tags;
    }


    public TopicInfo() {
    }

    /**
     * Passes this instance to ParcelGson.readInto, while CREATOR gets a new TopicInfo from
     * ParcelGson.read.
     */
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

    public static final Creator<TopicInfo> CREATOR = new Creator<TopicInfo>() {
        @Override
        public TopicInfo createFromParcel(Parcel in) {
            return ParcelGson.read(in, TopicInfo.class);
        }

        @Override
        public TopicInfo[] newArray(int size) {
            return new TopicInfo[size];
        }
    };
}
